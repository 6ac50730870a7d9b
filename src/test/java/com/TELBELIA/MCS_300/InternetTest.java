/*
 * Tests that saving an internet server adds it to the side menu and to the stored list, then that
 * connecting to it, renaming it and deleting it work. Each test starts on mobile data with nothing
 * saved, so the app shows its demo rooms. Server and port pairs are entered through the Internet
 * settings of a demo room. The device process is started once for the class and serves two
 * thermostats on free ports. Before restarts the app for every test, and After waits for the app's
 * threads so they do not run into the next test.
 */
package com.TELBELIA.MCS_300;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;
import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.Libraries.JSONData;
import com.TELBELIA.MCS_300.Libraries.Regulator.Protocol;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

/**
 * A saved internet server: two thermostats on one address, Office and Workshop at two ports.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetTest
{
    /**
     * Shared by every test in the class: created in Devices and killed in Stop, so the thermostats
     * keep any state that earlier tests wrote.
     */
    private static Phone.Device Device;
    private static int Port1, Port2;
    private Activity_Fragments Activity_;
    private View Screen;

    @BeforeClass
    public static void Devices() throws Exception
    {
        // Both ports are chosen before the device process starts, and it is then told to listen on
        // them.
        Port1 = FreePort();
        Port2 = FreePort();
        Device = new Phone.Device("@0:" + Port1 + ":name=Office", "@0:" + Port2 + ":name=Workshop");
    }

    private static int FreePort() throws IOException
    {
        // Port 0 makes the system pick a free port; the socket is closed again when the block
        // ends, so the number is free for the device to bind.
        try (ServerSocket Socket_ = new ServerSocket(0))
        {
            return Socket_.getLocalPort();
        }
    }

    @AfterClass
    public static void Stop()
    {
        Device.close();
    }

    @Before
    public void Before()
    {
        // A static shared with the app code, so it is set again before each test to give every
        // test the same value.
        Protocol.TIMEOUT = 300;
        // no Wi-Fi and no saved server: the demo rooms
        Phone.Network(ConnectivityManager.TYPE_MOBILE);
        // Start points Protocol.BROADCAST at the device's discovery address, then lets 2.1 s of
        // looper time pass for the logo.
        Activity_ = Phone.Start(Device.Discovery);
        Screen = Activity_.getWindow().getDecorView();
        // The demo rooms are listed only once the search screen is gone; Save taps one of them.
        Phone.Searched();
    }

    @After
    public void After() throws InterruptedException
    {
        Phone.Finish();
    }

    /**
     * Settings → Internet of a (demo) room: server and port, Connect.
     */
    private void Save(String Server, String Port)
    {
        // Every call starts from the room list and taps the demo room Nursery, so that room must
        // be listed; the tests call Save several times in a row.
        Phone.Tap(Phone.Room("Nursery"));
        Button_Mode_Settings.performClick();
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Settings_Internet));
        ((EditText) Activity_.findViewById(R.id.EditText_Internet_Server)).setText(Server);
        ((EditText) Activity_.findViewById(R.id.EditText_Internet_Port)).setText(Port);
        Activity_.findViewById(R.id.Button_Internet_Connect).performClick();
        // A successful Connect returns to the local screen; an empty port keeps the Internet
        // screen (see Internet_MergesServerAndPort).
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local.getVisibility());
        Phone.Searched();
    }

    private static String Stored()
    {
        // The assertions compare this text with exact JSON, so key order (IP, Ports, Name) and the
        // quoting of ports as strings both matter.
        return new JSONData(RuntimeEnvironment.getApplication(), "Data").Load().toString();
    }

    /**
     * The side menu's row of a saved server: its name button and its rename button.
     */
    private ViewGroup Row(int Group)
    {
        ViewGroup Menu = (ViewGroup) Activity_.findViewById(R.id.Button_MenuLeft_Local).getParent();
        // The saved-server rows start at child 3 of the menu and take two children each, so Group
        // 0 is child 3 and Group 1 is child 5.
        return (ViewGroup) Menu.getChildAt(3 + Group * 2);
    }

    @Test
    public void Internet_SavedServerListsItsRooms()
    {
        String Server = Device.Discovery;
        Save(Server, String.valueOf(Port1));
        Save(Server, String.valueOf(Port2));
        // Two ports on one address merge into a single entry, with the ports in the order they
        // were saved.
        assertEquals("[{\"IP\":\"" + Server + "\",\"Ports\":[\"" + Port1 + "\",\"" + Port2 + "\"],\"Name\":\"\"}]", Stored());

        // the side menu lists it; tapped, it connects to each port
        Button Name = (Button) Row(0).getChildAt(0);
        // With an empty Name, the row's button shows the address.
        assertEquals(Server, Name.getText().toString());
        Name.performClick();
        Phone.Searched();
        assertEquals(Server, TextView_Local_Title.getText().toString());
        assertEquals(List.of("Office 21°", "Workshop 21°"), Phone.Rooms());

        // renamed
        Row(0).getChildAt(1).performClick();
        ((EditText) Phone.Dialog().findViewById(R.id.EditText_Dialog_Rename)).setText("Home");
        Phone.Dialog().findViewById(R.id.Button_Dialog_Rename).performClick();
        // The rename is written into Name, and the title and the row then show "Home" instead of
        // the address.
        assertEquals("[{\"IP\":\"" + Server + "\",\"Ports\":[\"" + Port1 + "\",\"" + Port2 + "\"],\"Name\":\"Home\"}]", Stored());
        assertEquals("Home", TextView_Local_Title.getText().toString());
        assertEquals("Home", ((Button) Row(0).getChildAt(0)).getText().toString());

        // deleted: back to the local mode, here without Wi-Fi the demo
        Row(0).getChildAt(0).performLongClick();
        Phone.Dialog().findViewById(R.id.Button_Dialog_Yes).performClick();
        assertEquals("[]", Stored());
        Phone.Searched();
        assertEquals("Demo", TextView_Local_Title.getText().toString());
    }

    @Test
    public void Internet_ServerThatDoesNotAnswer() throws IOException
    {
        // nothing answers at the second server's port; the third has the stand-in's Bedroom
        String Silent = Device.Host(1), Third = Device.Host(2);
        Save(Device.Discovery, String.valueOf(Port1));
        Save(Silent, String.valueOf(FreePort()));
        Save(Third, "6350");
        // Row(1) is the second saved entry, the server at the unanswered port.
        Row(1).getChildAt(0).performClick();
        Phone.Searched();
        assertEquals(Silent, TextView_Local_Title.getText().toString());
        // its room opens on the error screen
        Phone.Tap(Phone.Room(""));
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Mode_Error.getVisibility());
        assertEquals(View.GONE, LayoutFragment_Menu_Center_Mode_Change.getVisibility());
        Phone.Click(Screen, "Back");
        Phone.Searched();

        // the first server deleted: a new search, here without Wi-Fi, still finds the shown one
        Row(0).getChildAt(0).performLongClick();
        Phone.Dialog().findViewById(R.id.Button_Dialog_Yes).performClick();
        Button_Local_Refresh.performClick();
        Phone.Searched();
        assertEquals(Silent, TextView_Local_Title.getText().toString());

        // the last server shown and deleted: the search that follows finds nothing
        Row(1).getChildAt(0).performClick();
        Phone.Searched();
        assertEquals(List.of("Bedroom 19°"), Phone.Rooms());
        Row(1).getChildAt(0).performLongClick();
        Phone.Dialog().findViewById(R.id.Button_Dialog_Yes).performClick();
        Phone.Searched();
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local_NotFound.getVisibility());
    }

    @Test
    public void Internet_MergesServerAndPort()
    {
        Save("10.1.1.1", "80");
        Save("10.1.1.1", "80");
        Save("10.1.1.2", "81");
        assertEquals("[{\"IP\":\"10.1.1.1\",\"Ports\":[\"80\"],\"Name\":\"\"},{\"IP\":\"10.1.1.2\",\"Ports\":[\"81\"],\"Name\":\"\"}]", Stored());
        // an empty port saves nothing
        Phone.Tap(Phone.Room("Nursery"));
        Button_Mode_Settings.performClick();
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Settings_Internet));
        ((EditText) Activity_.findViewById(R.id.EditText_Internet_Server)).setText("10.1.1.3");
        Activity_.findViewById(R.id.Button_Internet_Connect).performClick();
        // With no port the app stays on the Internet screen and the store keeps its two entries.
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Internet.getVisibility());
        assertEquals(2, new JSONData(RuntimeEnvironment.getApplication(), "Data").Load().length());
    }
}
