/*
 * Launches Activity_Fragments under Robolectric and checks its statically imported views and
 * fields after simulated clicks, touches and waits. The tests cover the timed start from logo to
 * menu, the repeated local search, the demo rooms, the About links, side-menu and Back navigation,
 * FragmentsFramework's switching per level, JSONData storage, and copying hour programmes between
 * days. Every test goes through the Phone helpers to set the network type, start the activity, let
 * time pass and find rooms, and Before and After bracket each test with shared setup and teardown.
 */
package com.TELBELIA.MCS_300;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.Libraries.FragmentsFramework;
import com.TELBELIA.MCS_300.Libraries.JSONData;
import com.TELBELIA.MCS_300.Libraries.LayoutFragment;
import com.TELBELIA.MCS_300.Libraries.Regulator.Protocol;
import com.TELBELIA.MCS_300.Libraries.ViewSeekBar;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs that need no thermostat: start, demo, about, navigation; and the rules under them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    @Before
    public void Before()
    {
        // Protocol.TIMEOUT is a static field shared by the app and every test, so it is set again
        // before each one.
        Protocol.TIMEOUT = 300;
    }

    @After
    public void After() throws InterruptedException
    {
        // Runs after each test, also after a failed one, to end what the test started through
        // Phone.
        Phone.Finish();
    }

    /**
     * No Wi-Fi and no saved server: the app shows the demo rooms.
     */
    private Activity_Fragments Demo()
    {
        // Returns the activity so a test can look up its views; Searched is called before
        // returning so the caller starts from a finished search.
        Phone.Network(ConnectivityManager.TYPE_MOBILE);
        Activity_Fragments Activity_ = Phone.Start(Phone.FreeAddress());
        Phone.Searched();
        return Activity_;
    }

    @Test
    public void Start_LogoThenLocalSearch()
    {
        Phone.Network(ConnectivityManager.TYPE_WIFI);
        // The logo is checked right after Launch, before any waiting, to show that it comes first.
        Phone.Launch(Phone.FreeAddress());
        assertEquals(View.VISIBLE, LayoutFragment_Logo.getVisibility());
        assertEquals(View.GONE, LayoutFragment_Menu.getVisibility());
        // the start itself took some of the two seconds
        Phone.IdleFor(1500);
        assertEquals(View.VISIBLE, LayoutFragment_Logo.getVisibility());
        // 1500 + 600 = 2100 ms passes the two-second mark, so by now the logo is hidden and the
        // menu shows the local search.
        Phone.IdleFor(600);
        assertEquals(View.GONE, LayoutFragment_Logo.getVisibility());
        assertEquals(View.VISIBLE, LayoutFragment_Menu.getVisibility());
        assertEquals("Local", TextView_Local_Title.getText().toString());
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local_Search.getVisibility());
        // INVISIBLE rather than GONE keeps the Refresh button's place in the layout while the
        // search runs.
        assertEquals(View.INVISIBLE, Button_Local_Refresh.getVisibility());
        Phone.Searched();
        // With no server found, NotFound replaces Search and Refresh comes back.
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local_NotFound.getVisibility());
        assertEquals(View.VISIBLE, Button_Local_Refresh.getVisibility());
    }

    @Test
    public void NotFound_SearchesAgainAfterFiveSeconds()
    {
        Phone.Network(ConnectivityManager.TYPE_WIFI);
        Phone.Start(Phone.FreeAddress());
        Phone.Searched();
        // At 4900 ms after the failed search NotFound still shows. The next 200 ms cross five
        // seconds, a new search starts, and it fails the same way.
        Phone.IdleFor(4900);
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local_NotFound.getVisibility());
        Phone.IdleFor(200);
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local_Search.getVisibility());
        Phone.Searched();
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local_NotFound.getVisibility());
    }

    @Test
    public void Demo_FromSideMenu_SixRooms()
    {
        Phone.Network(ConnectivityManager.TYPE_WIFI);
        Activity_Fragments Activity_ = Phone.Start(Phone.FreeAddress());
        Phone.Searched();
        // The demo is started from the side-menu button by performClick, without opening the menu
        // first.
        Activity_.findViewById(R.id.Button_MenuLeft_Demo).performClick();
        Phone.Searched();
        assertEquals("Demo", TextView_Local_Title.getText().toString());
        // The rooms are checked in alphabetical order. The pattern accepts any whole number of
        // degrees, so only the name and the unit are fixed, while Kitchen and Living room are
        // matched exactly as error and off.
        List<String> Rooms = Phone.Rooms();
        assertEquals(6, Rooms.size());
        assertTrue(Rooms.get(0).matches("Bathroom \\d+°"));
        assertTrue(Rooms.get(1).matches("Bedroom \\d+°"));
        assertTrue(Rooms.get(2).matches("Hall \\d+°"));
        assertEquals("Kitchen error", Rooms.get(3));
        assertEquals("Living room off", Rooms.get(4));
        assertTrue(Rooms.get(5).matches("Nursery \\d+°"));
    }

    @Test
    public void About_BuildDateShopAndMail()
    {
        Activity_Fragments Activity_ = Demo();
        Activity_.findViewById(R.id.Button_MenuLeft_About).performClick();
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_About.getVisibility());
        // The pattern allows two values for the day, so the check does not depend on the time zone
        // it runs in.
        String Date = ((TextView) Activity_.findViewById(R.id.TextView_About_Date)).getText().toString();
        // 1547125131164 is 10 January 2019, 12:58 UTC
        assertTrue(Date, Date.matches("Version 2\\.29 \\. 1[01] January 2019\\."));

        Activity_.findViewById(R.id.Button_About_Shop).performClick();
        // getNextStartedActivity takes the intents in the order they were started, so each click
        // is checked against the intent it caused.
        Intent Shop = shadowOf(Activity_).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, Shop.getAction());
        assertEquals("http://www.shop-de.example", Shop.getDataString());

        Activity_.findViewById(R.id.Button_About_Problem).performClick();
        Intent Chooser = shadowOf(Activity_).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, Chooser.getAction());
        // The mail intent is wrapped in a chooser; EXTRA_INTENT holds the intent the chooser
        // offers.
        Intent Mail = Chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, Mail.getAction());
        assertEquals("mailto:support@vendor.example", Mail.getDataString());
    }

    @Test
    public void Navigation_MenuBackAndEnd()
    {
        Activity_Fragments Activity_ = Demo();
        View Screen = Activity_.getWindow().getDecorView();
        // a swipe from the left edge opens the side menu
        Phone.Touch(ViewSlidingMenu_Menu, MotionEvent.ACTION_DOWN, 5, 200);
        Phone.Touch(ViewSlidingMenu_Menu, MotionEvent.ACTION_MOVE, 80, 200);
        Phone.Touch(ViewSlidingMenu_Menu, MotionEvent.ACTION_MOVE, 300, 200);
        Phone.Touch(ViewSlidingMenu_Menu, MotionEvent.ACTION_UP, 300, 200);
        Phone.Frames(Screen);
        assertEquals(ViewSlidingMenu_Menu.Int_ChildLeft, ViewSlidingMenu_Menu.GetOpenScreen());
        // Back closes it, the screen under it stays
        Activity_.onBackPressed();
        Phone.Frames(Screen);
        assertEquals(ViewSlidingMenu_Menu.Int_ChildCenter, ViewSlidingMenu_Menu.GetOpenScreen());
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local_Rooms.getVisibility());
        // the Menu button opens it too
        Phone.Click(Screen, "Menu");
        Phone.Frames(Screen);
        assertEquals(ViewSlidingMenu_Menu.Int_ChildLeft, ViewSlidingMenu_Menu.GetOpenScreen());
        Activity_.onBackPressed();
        Phone.Frames(Screen);
        // the right menu, where it is on, opens unshaded
        ViewSlidingMenu_Menu.RightMenu(true);
        ViewSlidingMenu_Menu.OpenRight();
        Phone.Frames(Screen);
        assertEquals(ViewSlidingMenu_Menu.Int_ChildRight, ViewSlidingMenu_Menu.GetOpenScreen());
        // Child 4 is read as a ColorDrawable; an alpha of 0 means no shade lies over the content
        // while the right menu is open.
        assertEquals(0, ((ColorDrawable) ViewSlidingMenu_Menu.getChildAt(4).getBackground()).getAlpha());
        Activity_.onBackPressed();
        Phone.Frames(Screen);
        assertEquals(ViewSlidingMenu_Menu.Int_ChildCenter, ViewSlidingMenu_Menu.GetOpenScreen());

        // a room's Back button returns to the rooms
        Phone.Tap(Phone.Room("Nursery"));
        // Tapping a room opens its Mode screen at the centre.
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Mode.getVisibility());
        Phone.Click(Screen, "Back");
        assertEquals(View.GONE, LayoutFragment_Menu_Center_Mode.getVisibility());
        Phone.Searched();
        assertEquals(View.VISIBLE, LayoutFragment_Menu_Center_Local_Rooms.getVisibility());

        // Back on a top screen ends the app
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // ShadowProcess records the kill instead of ending the test process, so wasKilled can be
        // read before and after Back.
        Activity_.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void FragmentsFramework_OneContainerPerLevel()
    {
        Phone.Network(ConnectivityManager.TYPE_MOBILE);
        // Launch only supplies a Context here; the framework under test is a new one, separate
        // from the app's FragmentsFramework_.
        Activity_Fragments Activity_ = Phone.Launch(Phone.FreeAddress());
        final List<String> Calls = new ArrayList<>();
        // Three levels, 0 to 2. Level 0 holds no container and is only used for the final move
        // with null.
        FragmentsFramework Framework = new FragmentsFramework(3, Activity_);
        Framework.SetConstructor(new FragmentsFramework.Constructor()
        {
            @Override
            public void CreateFragment(boolean Back, View layout)
            {
                Calls.add("create " + layout.getId());
            }

            @Override
            public void Listener(boolean Back, View layout)
            {
                Calls.add("listener " + (layout == null ? "null" : layout.getId()));
            }
        });
        LayoutFragment A = new LayoutFragment(Activity_, null), B = new LayoutFragment(Activity_, null), C = new LayoutFragment(Activity_, null);
        A.setId(1);
        B.setId(2);
        C.setId(3);
        // A is shown on level 1 and C on level 2. Then B on level 1 hides A, and C stays visible
        // because each level only hides its own containers.
        Framework.Move(false, false, 1, A);
        Framework.Move(false, false, 2, C);
        Framework.Move(false, false, 1, B);
        assertEquals(View.GONE, A.getVisibility());
        assertEquals(View.VISIBLE, B.getVisibility());
        assertEquals(View.VISIBLE, C.getVisibility());
        // A is already in level 1's list, so it is only shown again and B is hidden. Each move so
        // far calls CreateFragment and then Listener.
        Framework.Move(true, false, 1, A);
        assertEquals(View.VISIBLE, A.getVisibility());
        assertEquals(View.GONE, B.getVisibility());
        // With a null layout nothing is shown or hidden; only Listener runs, with null, which
        // gives the last entry of the expected list.
        Framework.Move(true, false, 0, null);
        assertEquals(List.of("create 1", "listener 1", "create 3", "listener 3", "create 2", "listener 2", "create 1", "listener 1", "listener null"), Calls);
    }

    @Test
    public void JSONData_KeptAcrossInstances() throws Exception
    {
        // A second instance with the same name reads what the first one wrote, and a name that was
        // never written loads as an empty array.
        JSONArray Servers = new JSONArray("[{\"IP\":\"10.0.0.5\",\"Ports\":[\"5000\"],\"Name\":\"Home\"}]");
        new JSONData(RuntimeEnvironment.getApplication(), "Data").Upload(Servers);
        assertEquals(Servers.toString(), new JSONData(RuntimeEnvironment.getApplication(), "Data").Load().toString());
        assertEquals(0, new JSONData(RuntimeEnvironment.getApplication(), "Other").Load().length());
    }

    @Test
    public void Hours_CopyDialogInAndFrom() throws Exception
    {
        Activity_Fragments Activity_ = Demo();
        View Screen = Activity_.getWindow().getDecorView();
        Phone.Tap(Phone.Room("Nursery"));
        Button_Mode_Settings.performClick();
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Settings_Days));
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Days_Monday));
        assertEquals("Monday", ((TextView) Activity_.findViewById(R.id.TextView_Hours_Title)).getText().toString());
        // Monday 0:00 slides away from the demo's 25
        ViewSeekBar Hour = Activity_.findViewById(R.id.ViewSeekBar_Hours_00);
        Phone.Frames(Screen);
        // a value set on the shown slider moves it
        int Point = Phone.Field(Hour, "Int_Point");
        // Int_Point is read through Phone.Field; it grows after SetProgress(30), which shows the
        // drawn position follows a value set from code.
        Hour.SetProgress(30);
        Phone.Frames(Screen);
        assertTrue(Phone.Field(Hour, "Int_Point") > Point);
        Phone.Slide(Hour, 40);
        Phone.Frames(Screen);
        // Int_ProgrammTemperatures holds one value per hour, day after day from Monday, at index
        // day · 24 + hour: 24 is Tuesday 0:00, 48 Wednesday 0:00, 73 Thursday 1:00 and 144 Sunday
        // 0:00.
        int Monday = Int_ProgrammTemperatures[0];
        assertNotEquals(25, Monday);

        // In: Monday's hours into Tuesday and Sunday
        Activity_.findViewById(R.id.Button_Hours_Dialog).performClick();
        View Dialog_ = Phone.Dialog().getWindow().getDecorView();
        Phone.Tap(Dialog_.findViewById(R.id.ViewRadioButton_Dialog_In_Tuesday));
        Phone.Tap(Dialog_.findViewById(R.id.ViewRadioButton_Dialog_In_Sunday));
        Dialog_.findViewById(R.id.Button_Dialog_Commit).performClick();
        assertNull(Phone.Dialog());
        // Only the picked days change: Tuesday and Sunday take Monday's value at 0:00, and
        // Wednesday at 48 keeps the demo's 25.
        assertEquals(Monday, Int_ProgrammTemperatures[24]);
        assertEquals(Monday, Int_ProgrammTemperatures[144]);
        assertEquals(25, Int_ProgrammTemperatures[48]);

        // Wednesday, its name held in a String of its own with the same text: its own hours shown
        // and slid
        Phone.Click(Screen, "Back");
        Phone.Tap(Activity_.findViewById(R.id.ViewButton_Days_Wednesday));
        // An equal text in a different object; the checks below fail if the day is found by
        // reference instead of by text.
        String_HoursName = new String(String_HoursName);
        FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Hours);
        Phone.Frames(Screen);
        // Wednesday 0:00 at index 48 is still 25. Sliding 01:00 then changes index 49, while
        // Monday's index 1 stays 25.
        assertEquals(25, ((ViewSeekBar) Activity_.findViewById(R.id.ViewSeekBar_Hours_00)).GetProgress());
        Phone.Slide(Activity_.findViewById(R.id.ViewSeekBar_Hours_01), 40);
        Phone.Frames(Screen);
        int Wednesday = Int_ProgrammTemperatures[49];
        assertNotEquals(25, Wednesday);
        assertEquals(25, Int_ProgrammTemperatures[1]);

        // From: Monday picked, then In after all: Wednesday's hours into Thursday
        Activity_.findViewById(R.id.Button_Hours_Dialog).performClick();
        Dialog_ = Phone.Dialog().getWindow().getDecorView();
        ((ToggleButton) Dialog_.findViewById(R.id.ToggleButton_Dialog_From)).performClick();
        // Turning From on turns In off, so only one direction of copying is active at a time.
        assertFalse(((ToggleButton) Dialog_.findViewById(R.id.ToggleButton_Dialog_In)).isChecked());
        // the shown day is not offered: hidden, with one divider less
        assertEquals(View.GONE, Dialog_.findViewById(R.id.ViewRadioButton_Dialog_From_Wednesday).getVisibility());
        // Seven days with six dividers make 13 children. The hidden Wednesday stays in the group,
        // but one divider is removed, which leaves 12.
        assertEquals(12, ((ViewGroup) Dialog_.findViewById(R.id.ViewRadioButton_Dialog_From_Monday).getParent()).getChildCount());
        Phone.Tap(Dialog_.findViewById(R.id.ViewRadioButton_Dialog_From_Monday));
        ((ToggleButton) Dialog_.findViewById(R.id.ToggleButton_Dialog_In)).performClick();
        // Monday was picked under From, but In is now on with Thursday picked, so Commit copies
        // the shown Wednesday into Thursday and the From pick is dropped. Index 73, Thursday 1:00,
        // takes Wednesday's slid value.
        Phone.Tap(Dialog_.findViewById(R.id.ViewRadioButton_Dialog_In_Thursday));
        Dialog_.findViewById(R.id.Button_Dialog_Commit).performClick();
        assertEquals(Wednesday, Int_ProgrammTemperatures[73]);

        // opened again, From with no day picked copies nothing
        Activity_.findViewById(R.id.Button_Hours_Dialog).performClick();
        Dialog_ = Phone.Dialog().getWindow().getDecorView();
        ((ToggleButton) Dialog_.findViewById(R.id.ToggleButton_Dialog_From)).performClick();
        // From with no day picked: Commit leaves Wednesday's index 49 as it was.
        Dialog_.findViewById(R.id.Button_Dialog_Commit).performClick();
        assertEquals(Wednesday, Int_ProgrammTemperatures[49]);

        // From: Wednesday takes Monday's hours
        Activity_.findViewById(R.id.Button_Hours_Dialog).performClick();
        Dialog_ = Phone.Dialog().getWindow().getDecorView();
        ((ToggleButton) Dialog_.findViewById(R.id.ToggleButton_Dialog_From)).performClick();
        // From Monday into the shown Wednesday, so index 48 takes Monday's value at 0:00.
        Phone.Tap(Dialog_.findViewById(R.id.ViewRadioButton_Dialog_From_Monday));
        Dialog_.findViewById(R.id.Button_Dialog_Commit).performClick();
        assertEquals(Monday, Int_ProgrammTemperatures[48]);

        // saved into the (demo) thermostat
        Phone.Click(Screen, "Back");
        // Two Backs lead from Hours through Days to Settings, where the Save button is.
        Phone.Click(Screen, "Back");
        Activity_.findViewById(R.id.Button_Settings_Save).performClick();
        // The device's copy is polled with WaitUntil rather than read at once after Save.
        Phone.WaitUntil(() -> ArrayList_Devices.get(Int_Device).GetProgrammTemperature()[48] == Monday);
        int[] Saved = ArrayList_Devices.get(Int_Device).GetProgrammTemperature();
        // At 0:00, Monday, Tuesday, Wednesday and Sunday hold Monday's value and Thursday to
        // Saturday keep 25. Thursday 0:00 is 25 because Wednesday's hours were copied into
        // Thursday before Wednesday took Monday's values, and Thursday 1:00 (73) keeps Wednesday's
        // slid value.
        assertArrayEquals(new int[]{Monday, Monday, Monday, 25, 25, 25, Monday, Wednesday}, new int[]{Saved[0], Saved[24], Saved[48], Saved[72], Saved[96], Saved[120], Saved[144], Saved[73]});
    }
}
