/*
 * Tests of the local-network screens against a device process with four thermostats configured
 * here, beside the ones it runs by default. Before starts the app on Wi-Fi through Phone.Rooms and
 * waits for the search and the first poll. The tests then open a room with Open and act on its
 * mode, settings, clock and Wi-Fi screens through the static views of Activity_Fragments. To check
 * what the app sent, they wait for lines in the device's log (WaitLog, Logged) or read the
 * thermostat back over a new Termostat connection. After joins the app's worker threads so that
 * none reaches into the next test.
 */
package com.TELBELIA.MCS_300;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs on the local network, against the stand-in's thermostats: Living room and Bedroom
 * (its defaults), Attic (read-only), Cellar (sensor fault), Garage (clock an hour ahead), Study.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTest
{
    /**
     * Started once for the class, so writes made by one test (a name, a mode, a clock) stay
     * visible to later tests.
     */
    private static Phone.Device Device;
    private Activity_Fragments Activity_;
    private View Screen;

    @BeforeClass
    public static void Devices() throws Exception
    {
        // "@n" becomes Host(n): Attic is Host(3), Cellar Host(4), Garage Host(5) and Study
        // Host(6); the tests treat Host(1) as Living room and Host(2) as Bedroom.
        Device = new Phone.Device("@3:6350:ro:name=Attic", "@4:6350:fault:name=Cellar", "@5:6350:clock=3600:name=Garage", "@6:6350:name=Study");
    }

    @AfterClass
    public static void Stop()
    {
        Device.close();
    }

    @Before
    public void Before() throws InterruptedException
    {
        Protocol.TIMEOUT = 300;
        // Phone.Rooms runs Launch, which resets Protocol.BROADCAST to the discovery address, so a
        // change to it made by one test lasts only for that test.
        Activity_ = Phone.Rooms(Device.Discovery);
        Screen = Activity_.getWindow().getDecorView();
    }

    @After
    public void After() throws InterruptedException
    {
        Phone.Finish();
    }

    /**
     * The device's address and port, as its log lines begin.
     */
    private static String Id(int n)
    {
        return Device.Host(n) + ":6350 ";
    }

    /**
     * Opens a room's mode screen and waits for its connection and clock check.
     */
    private void Open(String Room) throws InterruptedException
    {
        Phone.Tap(Phone.Room(Room));
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Mode.getVisibility());
        assertEquals(Room, TextView_Mode_Title.getText().toString());
        // Finish joins the connection and clock-check threads; IdleFor(0) then runs the UI work
        // they posted.
        Phone.Finish();
        Phone.IdleFor(0);
    }

    private static String State()
    {
        return ((TextView) LayoutFragment_Menu_Center_Mode_Change.findViewById(R.id.TextView_Change_State)).getText().toString();
    }

    @Test
    public void LocalSearch_ThermostatsByName()
    {
        List<String> Rooms = Phone.Rooms();
        assertEquals(Rooms.toString(), 6, Rooms.size());
        List<String> Sorted = new ArrayList<>(Rooms);
        // Sorting a copy and comparing it proves the list is already in String order.
        Sorted.sort(null);
        assertEquals(Sorted, Rooms);
        assertTrue(Rooms.contains("Living room 22°"));
        assertTrue(Rooms.toString(), Rooms.contains("Attic 21°"));
        // the device that is no thermostat is not listed
        assertFalse(Rooms.toString().contains("AC:00:00:00:00:01"));

        // The discovery lines are counted before Refresh so that a higher count afterwards shows
        // Refresh sent a new search.
        long Searches = Device.Log().stream().filter(Line -> Line.startsWith("discovery: I")).count();
        Button_Local_Refresh.performClick();
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local_Search.getVisibility());
        Phone.Searched();
        assertEquals(6, Phone.Rooms().size());
        assertTrue(Device.Log().stream().filter(Line -> Line.startsWith("discovery: I")).count() > Searches);
    }

    @Test
    public void Rooms_PolledEveryTenSeconds() throws Exception
    {
        // A thermostat with a sensor fault is described as "error" instead of by its temperature.
        assertEquals("Cellar error", Phone.Room("Cellar").getContentDescription().toString());
        // WaitLog makes sure the device took the new value before the app polls; IdleFor then
        // moves the looper clock 10 s to fire the poll, and WaitUntil runs the UI until the reply
        // shows.
        Device.Send(Id(6).trim() + " temperature 24");
        Device.WaitLog("temperature now 24");
        Phone.IdleFor(10000);
        Phone.WaitUntil(() -> Phone.Room("Study").getContentDescription().toString().equals("Study 24°"));
        Device.Send(Id(6).trim() + " temperature 25");
        Device.WaitLog("temperature now 25");
        Phone.IdleFor(10000);
        Phone.WaitUntil(() -> Phone.Room("Study").getContentDescription().toString().equals("Study 25°"));

        // off Wi-Fi the local list is left for a new search, and with no saved server that is the demo
        Phone.Network(ConnectivityManager.TYPE_MOBILE);
        // A second of looper time passes before waiting for the new search to end.
        Phone.IdleFor(1000);
        Phone.Searched();
        assertEquals("Demo", TextView_Local_Title.getText().toString());
    }

    @Test
    public void Mode_ToggleWritesTheDevice() throws Exception
    {
        Open("Living room");
        // Each Toggle waits for the write and the "Saved" toast before the next click, so the
        // writes reach the device in order.
        Toggle(R.id.ToggleButton_Change_Programm, "Program", "W S status on mode C");
        Toggle(R.id.ToggleButton_Change_Holiday, "Holiday", "W S status on mode V");
        Toggle(R.id.ToggleButton_Change_Constant, "Constant", "W S status on mode U");
        // A new connection reads the mode back from the device itself, not from the app's screen.
        Termostat Read = new Termostat(Device.Host(1), 6350);
        assertEquals(Termostat.Int_ModeConstant, Read.GetMode());
        Read.Disconnect();
        // the checked toggle again: off
        Toggle(R.id.ToggleButton_Change_Constant, "Off", "W S status off mode U");
        Read = new Termostat(Device.Host(1), 6350);
        assertEquals(Termostat.Int_ModeOff, Read.GetMode());
        Read.Disconnect();
    }

    private void Toggle(int Id, String State, String Written)
    {
        // The log line is looked up under Id(1), so this helper works only on the Living room
        // screen.
        LayoutFragment_Menu_Center_Mode_Change.findViewById(Id).performClick();
        assertEquals(State, State());
        Device.WaitLog(Id(1) + Written);
        Phone.WaitUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is cleared so that the next wait for "Saved" cannot pass on this one.
        ShadowToast.reset();
    }

    @Test
    public void Mode_ScreenOfAThermostat() throws Exception
    {
        Open("Study");
        assertEquals("Constant", State());
        assertTrue(((ToggleButton) LayoutFragment_Menu_Center_Mode_Change.findViewById(R.id.ToggleButton_Change_Constant)).isChecked());
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Mode_Change.findViewById(R.id.imageView1).getVisibility());

        // the dial's slider dragged to the top is 25 degrees, sent on release
        Phone.Frames(Screen);
        View Dial = ViewCircleSeekBar_Change;
        int Offset = Phone.Field(Dial, "Int_Offsetsize"), Size = Phone.Field(Dial, "Int_Size");
        // The press starts on the slider itself: its drawn position plus the dial's offset.
        Phone.Touch(Dial, MotionEvent.ACTION_DOWN, Offset + Phone.Field(Dial, "Int_Slider_x"), Offset + Phone.Field(Dial, "Int_Slider_y"));
        Phone.Touch(Dial, MotionEvent.ACTION_MOVE, Size / 2f, Size / 4f);
        Phone.Touch(Dial, MotionEvent.ACTION_UP, Size / 2f, Size / 4f);
        Device.WaitLog(Id(6) + "W S status on mode U constant 25");
        Phone.WaitUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));

        // polled every 6 s
        Device.Send(Id(6).trim() + " temperature 27");
        Device.WaitLog("temperature now 27");
        Phone.IdleFor(6000);
        Phone.WaitUntil(() -> {
            try
            {
                // Field throws a checked exception, which a BooleanSupplier cannot throw, so it is
                // wrapped.
                return Phone.Field(Dial, "Int_Temperature") == 27;
            }
            catch (ReflectiveOperationException e)
            {
                throw new RuntimeException(e);
            }
        });

        // About from the side menu, then Local when the thermostats are gone from the network: the
        // room's next poll finds none
        Activity_.findViewById(R.id.Button_MenuLeft_About).performClick();
        // A free loopback address with nothing behind it, so the search that follows gets no
        // answer.
        Protocol.BROADCAST = Phone.FreeAddress();
        Activity_.findViewById(R.id.Button_MenuLeft_Local).performClick();
        Phone.Searched();
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local_NotFound.getVisibility());
        // Six seconds of looper time fire the room's next poll; Finish and IdleFor(0) let it end
        // inside this test.
        Phone.IdleFor(6000);
        Phone.Finish();
        Phone.IdleFor(0);
    }

    @Test
    public void Mode_ReadOnlyLocked() throws Exception
    {
        Open("Attic");
        assertEquals("Read only", State());
        // On a read-only thermostat the mode toggles are disabled, Save is hidden and the Wi-Fi
        // screen does not open.
        assertFalse(LayoutFragment_Menu_Center_Mode_Change.findViewById(R.id.ToggleButton_Change_Constant).isEnabled());
        Button_Mode_Settings.performClick();
        assertEquals(View.GONE, Activity_.findViewById(R.id.Button_Settings_Save).getVisibility());
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Settings_WiFi));
        assertEquals(View.GONE, LayoutFragment_Menu_Center_WiFi.getVisibility());
        // Checks that no log line holds this address followed by "W", the form every write line in
        // these tests takes.
        assertFalse(Device.Logged(Id(3) + "W"));
    }

    @Test
    public void Mode_SensorFaultErrorScreen() throws Exception
    {
        Open("Cellar");
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Mode_Error.getVisibility());
        assertEquals(View.GONE, LayoutFragment_Menu_Center_Mode_Change.getVisibility());
        assertEquals("The floor sensor is faulty", ((TextView) LayoutFragment_Menu_Center_Mode_Error.findViewById(R.id.TextView_)).getText().toString());
    }

    @Test
    public void Clock_DialogWritesPhoneTime() throws Exception
    {
        Open("Garage");
        // The clock dialog comes from the clock check after Open, so the test waits until it
        // shows.
        Phone.WaitUntil(() -> Phone.Dialog() != null);
        String Text = ((TextView) Phone.Dialog().findViewById(R.id.TextView_Dialog)).getText().toString();
        String Shown = Text.substring(Text.indexOf('(') + 1, Text.indexOf(')'));
        long Ahead = new SimpleDateFormat("HH:mm, dd.MM.yyyy").parse(Shown).getTime() - System.currentTimeMillis();
        // Garage runs 3600 s ahead: the time shown must be within 2 minutes of 3,600,000 ms past
        // the phone's time, the margin covering minute rounding and run time.
        assertTrue(Text, Math.abs(Ahead - 3600000) < 120000);

        Phone.Dialog().findViewById(R.id.Button_Dialog_Yes).performClick();
        Device.WaitLog(Id(5) + "W D clock set");
        Termostat Read = new Termostat(Device.Host(5), 6350);
        assertEquals(0, Read.GetData());
        Read.Disconnect();
    }

    @Test
    public void Settings_SaveSendsOnlyChanges() throws Exception
    {
        Open("Bedroom");
        Button_Mode_Settings.performClick();
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Settings_Device));
        String[] Address = Device.Host(2).split("\\.");
        String Mac = String.format("AC:%02X:%02X:%02X:18:CE", Integer.parseInt(Address[1]), Integer.parseInt(Address[2]), Integer.parseInt(Address[3]));
        assertEquals(List.of("Back", "MCS_300", "1.0.9", Device.Host(2), Mac), Phone.Texts(LayoutFragment_Menu_Center_Device));
        Phone.Click(Screen, "Back");

        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Settings_Room));
        ((EditText) Activity_.findViewById(R.id.EditText_Room_Name)).setText("Guest room");
        Activity_.findViewById(R.id.Button_Room_Remember).performClick();
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Settings.getVisibility());
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Settings_Sensor));
        Phone.Tap(Activity_.findViewById(R.id.ViewRadioButton_Devi));
        Phone.Click(Screen, "Back");
        // Only the name and the sensor changed, so Save must send just the name and sensor writes,
        // with no status or program write.
        Activity_.findViewById(R.id.Button_Settings_Save).performClick();
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Mode.getVisibility());
        Phone.WaitUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(Device.Logged(Id(2) + "W N name \"Guest room\""));
        assertTrue(Device.Logged(Id(2) + "W Z sensor 4"));
        assertFalse(Device.Logged(Id(2) + "W S"));
        assertFalse(Device.Logged(Id(2) + "W C"));
        assertEquals("Guest room", TextView_Mode_Title.getText().toString());
        Termostat Read = new Termostat(Device.Host(2), 6350);
        assertEquals("Guest room", Read.GetName());
        assertEquals(4, Read.GetSensorSelect());
        Read.Disconnect();
    }

    @Test
    public void Settings_BackAsksToSave() throws Exception
    {
        Open("Living room");
        Button_Mode_Settings.performClick();
        ChangeHolidayAndMonday();
        // The values the slides produced are read from the app's statics so that the written lines
        // can be matched.
        int Holiday = Int_HolidayTemperature, Monday = Int_ProgrammTemperatures[0];
        Activity_.findViewById(R.id.Button_Settings_Back).performClick();
        assertEquals("Save the changes?", Phone.Texts(Phone.Dialog().getWindow().getDecorView()).get(0));
        Phone.Dialog().findViewById(R.id.Button_Dialog_No).performClick();
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Mode.getVisibility());
        // Finish waits for any app thread, so the absence of a program write below is not checked
        // too early.
        Phone.Finish();
        assertFalse(Device.Logged(Id(1) + "W C"));

        // the same again, and the system Back: Save? Yes
        Button_Mode_Settings.performClick();
        ChangeHolidayAndMonday();
        // The system Back must ask the same question as the Back button.
        Activity_.onBackPressed();
        Phone.Dialog().findViewById(R.id.Button_Dialog_Yes).performClick();
        Device.WaitLog(Id(1) + "W C program " + Monday + ",");
        assertTrue(Device.Log().stream().anyMatch(Line -> Line.startsWith(Id(1) + "W S") && Line.endsWith(" holiday " + Holiday)));
    }

    /**
     * From the settings: the holiday temperature and Monday 0:00 slid up, back to the settings.
     */
    private void ChangeHolidayAndMonday() throws ReflectiveOperationException
    {
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Settings_Holiday));
        // Frames draws the screen so that the next slider has its drawn position, which Slide
        // reads through reflection.
        Phone.Slide(Activity_.findViewById(R.id.ViewSeekBar_Holiday), 60);
        Phone.Frames(Screen);
        Phone.Click(Screen, "Back");
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Settings_Days));
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Days_Monday));
        Phone.Frames(Screen);
        Phone.Slide(Activity_.findViewById(R.id.ViewSeekBar_Hours_00), 60);
        Phone.Frames(Screen);
        Phone.Click(Screen, "Back");
        // Two Backs: from the Monday screen to the days, then to the settings.
        Phone.Click(Screen, "Back");
    }

    @Test
    public void WiFi_NetworkSentToDevice() throws Exception
    {
        WifiManager Wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // 2437 MHz lies in the 2.4 GHz band and 5180 MHz in the 5 GHz band; only the first may be
        // offered.
        shadowOf(Wifi).setScanResults(List.of(
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "", -50, 2437),
                ShadowScanResult.newInstance("Office5G", "00:11:22:33:44:66", "", -50, 5180)));
        Open("Study");
        Button_Mode_Settings.performClick();
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Settings_WiFi));
        Activity_.findViewById(R.id.Button_Select).performClick();
        View List_ = Phone.Dialog().findViewById(R.id.LinearLayout_SSID);
        // 2.4 GHz networks only
        assertEquals(List.of("HomeNet "), Phone.Texts(List_));
        Phone.Tap(((android.view.ViewGroup) List_).getChildAt(0));
        assertEquals("HomeNet", ((EditText) Activity_.findViewById(R.id.EditText_WiFi_Name)).getText().toString());
        ((EditText) Activity_.findViewById(R.id.EditText_WiFi_Password)).setText("secret12");
        Activity_.findViewById(R.id.Button_WiFi_Connect).performClick();
        Device.WaitLog(Id(6) + "W R reconnect to \"HomeNet\"");
        // The log shows only the password's length, 8 for "secret12".
        assertTrue(Device.Logged(Id(6) + "W P wifi password of 8 characters"));
        Phone.WaitUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local.getVisibility());
    }
}
