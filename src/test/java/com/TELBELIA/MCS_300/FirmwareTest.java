/*
 * Runs the app against one simulated device that serves several thermostats for the whole class,
 * and starts each test on the rooms screen found through the device's discovery. Accepting the
 * firmware offer is expected to write the image only to the thermostats that are older and
 * writable, while the rooms show the progress and are polled again at the end. Refusing it leaves
 * Hall on its older firmware with its sensor screen closed.
 */
package com.TELBELIA.MCS_300;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.Libraries.Regulator.Protocol;
import com.TELBELIA.MCS_300.Libraries.Regulator.Termostat;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Thermostats older than the app's firmware (109): Living room at 103, Hall at 102, and Attic at
 * 102 but read-only; Bedroom has 109.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest
{
    private static Phone.Device Device;
    private Activity_Fragments Activity_;

    @BeforeClass
    public static void Devices() throws Exception
    {
        // The numbers after @ match Device.Host(1), Host(3) and Host(4) in the asserts. The Attic,
        // marked ro, has an older version but must not be written.
        Device = new Phone.Device("@1:6350:v=103:name=Living room", "@3:6350:v=102:name=Hall", "@4:6350:ro:v=102:name=Attic");
    }

    @AfterClass
    public static void Stop()
    {
        // The device is shared by all tests of the class and closed once, after the last one.
        Device.close();
    }

    @Before
    public void Before() throws InterruptedException
    {
        Protocol.TIMEOUT = 300;
        // Each test begins with the firmware offer already open, which both tests read or answer
        // first.
        Activity_ = Phone.Rooms(Device.Discovery);
    }

    @After
    public void After() throws InterruptedException
    {
        Phone.Finish();
    }

    @Test
    public void Firmware_UploadedToOlderThermostats()
    {
        assertEquals("New firmware is available. Update the thermostats?", Phone.Texts(Phone.Dialog().getWindow().getDecorView()).get(0));
        Phone.Dialog().findViewById(R.id.Button_Dialog_Yes).performClick();
        // After Yes the dialog turns into progress. The wait below ends when two "firmware end"
        // lines are logged, one for each thermostat being updated.
        assertEquals("Updating the firmware…", Phone.Texts(Phone.Dialog().getWindow().getDecorView()).get(0));
        // the image goes to the device block by block; the rooms show how far
        Phone.WaitUntil(() -> Device.Logged("W F firmware end") && Device.Log().stream().filter(Line -> Line.contains("W F firmware end")).count() == 2);
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local_Rooms.getVisibility());
        // After 2000 ms the two updated rooms show 100%, and Bedroom, which gets no firmware,
        // shows 0%.
        Phone.IdleFor(2000);
        assertEquals("Living room 100%", Phone.Room("Living room").getContentDescription().toString());
        assertEquals("Hall 100%", Phone.Room("Hall").getContentDescription().toString());
        assertEquals("Bedroom 0%", Phone.Room("Bedroom").getContentDescription().toString());

        // done: the progress dialog goes, the rooms are polled again
        Phone.WaitUntil(() -> !Termostat.isFirmware);
        assertNull(Phone.Dialog());
        // Both updated thermostats receive the whole image of 1300 bytes.
        assertTrue(Device.Logged(Device.Host(1) + ":6350 W F firmware end: complete, 1300 bytes written"));
        assertTrue(Device.Logged(Device.Host(3) + ":6350 W F firmware end: complete, 1300 bytes written"));
        // Hosts 2 and 4 get no write at all.
        assertFalse(Device.Logged(Device.Host(2) + ":6350 W F"));
        assertFalse(Device.Logged(Device.Host(4) + ":6350 W F"));
        Phone.IdleFor(2000);
        // Once the update is over, Living room shows a temperature again instead of a percentage.
        Phone.WaitUntil(() -> Phone.Room("Living room").getContentDescription().toString().equals("Living room 21°"));
    }

    @Test
    public void Settings_SensorLockedBelow103() throws InterruptedException
    {
        // No is answered, so Hall keeps its older firmware for the rest of the test.
        Phone.Dialog().findViewById(R.id.Button_Dialog_No).performClick();
        Phone.Tap(Phone.Room("Hall"));
        Phone.Finish();
        Button_Mode_Settings.performClick();
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Settings_Sensor));
        // For Hall the sensor row does not open its screen, while the Wi-Fi row still opens its
        // own.
        assertEquals(View.GONE, LayoutFragment_Menu_Center_Sensor.getVisibility());
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Settings_WiFi));
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_WiFi.getVisibility());
    }
}
