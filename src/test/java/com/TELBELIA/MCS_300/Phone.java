package com.TELBELIA.MCS_300;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TELBELIA.MCS_300.R;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.Libraries.Regulator.Protocol;
import com.TELBELIA.MCS_300.Libraries.Regulator.Termostat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The phone's part under Robolectric: its network, the app's start, the screen and the fingers;
 * and the thermostat stand-in from stubs/ as a process beside it.
 */
public class Phone
{
    public static void Network(int Type)
    {
        ConnectivityManager CM = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(CM).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, Type, 0, true, true));
    }

    /**
     * Starts the app (Launch) and shows the logo for its two seconds.
     */
    public static Activity_Fragments Start(String Discovery)
    {
        Activity_Fragments Activity_ = Launch(Discovery);
        IdleFor(2100);
        return Activity_;
    }

    /**
     * On Wi-Fi, the app started and its search over, with the rooms' first poll.
     */
    public static Activity_Fragments Rooms(String Discovery) throws InterruptedException
    {
        Network(ConnectivityManager.TYPE_WIFI);
        Activity_Fragments Activity_ = Start(Discovery);
        Searched();
        Finish();
        IdleFor(0);
        return Activity_;
    }

    /**
     * Resets the app's statics, points discovery at the address and starts the app.
     */
    public static Activity_Fragments Launch(String Discovery)
    {
        Activity_Fragments.Boolean_Demo = false;
        Activity_Fragments.Boolean_Internet = false;
        Activity_Fragments.Boolean_Local = true;
        Activity_Fragments.Boolean_About = false;
        Activity_Fragments.Boolean_Refresh = true;
        Activity_Fragments.Boolean_Update = false;
        Activity_Fragments.Boolean_UpdateYes = false;
        Activity_Fragments.Boolean_ModeRead = false;
        Activity_Fragments.NumGroup = 0;
        Activity_Fragments.Int_Device = 0;
        Activity_Fragments.ArrayList_Devices = null;
        Activity_Fragments.CountDownTimer_ = null;
        Activity_Fragments.CountDownTimer_Rooms = null;
        Termostat.isFirmware = false;
        Protocol.BROADCAST = Discovery;
        return Robolectric.buildActivity(Activity_Fragments.class).setup().get();
    }

    public static void IdleFor(long Millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Millis));
    }

    /**
     * Runs the UI thread while the app's threads work, until the condition holds.
     */
    public static void WaitUntil(BooleanSupplier Condition)
    {
        long Long_End = System.currentTimeMillis() + 30000;
        while (!Condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > Long_End) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's threads of the ending test finish, so that they touch no later test.
     */
    public static void Finish() throws InterruptedException
    {
        long End = System.currentTimeMillis() + 15000;
        for (Thread Thread_ : Thread.getAllStackTraces().keySet())
            if (Thread_.getName().startsWith("Thread-"))
                Thread_.join(Math.max(1, End - System.currentTimeMillis()));
    }

    /**
     * Reads a field of a view: where it drew something, as a person sees it.
     */
    public static int Field(Object Object_, String Name) throws ReflectiveOperationException
    {
        java.lang.reflect.Field Field_ = Object_.getClass().getDeclaredField(Name);
        Field_.setAccessible(true);
        return Field_.getInt(Object_);
    }

    /**
     * Waits until the search screen is gone.
     */
    public static void Searched()
    {
        WaitUntil(() -> Activity_Fragments.LayoutFragment_Menu_Center_Local_Search.getVisibility() == View.GONE);
    }

    /**
     * A finger's tap in the middle of the view.
     */
    public static void Tap(View View_)
    {
        // laid out first
        shadowOf(Looper.getMainLooper()).idle();
        Touch(View_, MotionEvent.ACTION_DOWN, View_.getWidth() / 2f, View_.getHeight() / 2f);
        Touch(View_, MotionEvent.ACTION_UP, View_.getWidth() / 2f, View_.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the button with this text that is on the screen.
     */
    public static void Click(View Root, String Text)
    {
        // laid out first
        shadowOf(Looper.getMainLooper()).idle();
        View View_ = Find(Root, Text);
        if (View_ == null) fail("no " + Text + " in " + Texts(Root));
        View_.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View Find(View View_, String Text)
    {
        if (View_.getVisibility() != View.VISIBLE || !View_.getGlobalVisibleRect(new Rect())) return null;
        if (View_ instanceof TextView && ((TextView) View_).getText().toString().equals(Text)) return View_;
        if (View_ instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) View_).getChildCount(); i++)
            {
                View Found = Find(((ViewGroup) View_).getChildAt(i), Text);
                if (Found != null) return Found;
            }
        return null;
    }

    /**
     * The room buttons' texts, in the list's order.
     */
    public static List<String> Rooms()
    {
        ViewGroup List_ = Activity_Fragments.LayoutFragment_Menu_Center_Local_Rooms.findViewById(R.id.LinearLayout_Rooms);
        List<String> Rooms = new ArrayList<>();
        // buttons and dividers alternate
        for (int i = 0; i < List_.getChildCount(); i += 2)
            Rooms.add(List_.getChildAt(i).getContentDescription().toString());
        return Rooms;
    }

    public static View Room(String Name)
    {
        ViewGroup List_ = Activity_Fragments.LayoutFragment_Menu_Center_Local_Rooms.findViewById(R.id.LinearLayout_Rooms);
        for (int i = 0; i < List_.getChildCount(); i += 2)
            if (List_.getChildAt(i).getContentDescription().toString().startsWith(Name + " "))
                return List_.getChildAt(i);
        fail("no room " + Name + " in " + Rooms());
        return null;
    }

    /**
     * A second of display frames: the UI thread runs and the window is drawn.
     */
    public static void Frames(View Screen)
    {
        IdleFor(1000);
        Draw(Screen);
    }

    /**
     * A finger on a slider, moved by Dx pixels.
     */
    public static void Slide(View SeekBar, int Dx) throws ReflectiveOperationException
    {
        shadowOf(Looper.getMainLooper()).idle();
        float X = Field(SeekBar, "Int_Point") + Field(SeekBar, "Int_SliderWidth") / 2f, Y = SeekBar.getHeight() / 2f;
        Touch(SeekBar, MotionEvent.ACTION_DOWN, X, Y);
        Touch(SeekBar, MotionEvent.ACTION_MOVE, X + Dx, Y);
        Touch(SeekBar, MotionEvent.ACTION_UP, X + Dx, Y);
    }

    public static void Touch(View View_, int Action, float X, float Y)
    {
        long Time = SystemClock.uptimeMillis();
        MotionEvent Event = MotionEvent.obtain(Time, Time, Action, X, Y, 0);
        View_.dispatchTouchEvent(Event);
        Event.recycle();
    }

    public static Dialog Dialog()
    {
        Dialog Dialog_ = ShadowDialog.getLatestDialog();
        return Dialog_ != null && Dialog_.isShowing() ? Dialog_ : null;
    }

    /**
     * The texts a person sees: of the screen, then of a dialog over it.
     */
    public static List<String> Texts(View Root)
    {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> Texts = new ArrayList<>();
        Texts(Root, Texts);
        if (Dialog() != null && Root.getRootView() != Dialog().getWindow().getDecorView())
            Texts(Dialog().getWindow().getDecorView(), Texts);
        return Texts;
    }

    private static void Texts(View View_, List<String> Texts)
    {
        // shown and on the screen (the closed side menu lies left of it)
        if (View_.getVisibility() != View.VISIBLE || !View_.getGlobalVisibleRect(new Rect())) return;
        if (View_ instanceof TextView && ((TextView) View_).getText().length() > 0)
            Texts.add(((TextView) View_).getText().toString());
        else if (!(View_ instanceof TextView) && View_.getContentDescription() != null)
            Texts.add(View_.getContentDescription().toString());
        if (View_ instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) View_).getChildCount(); i++)
                Texts(((ViewGroup) View_).getChildAt(i), Texts);
    }

    /**
     * Draws the view as the display would; the app's views do some of their work in onDraw.
     */
    public static Bitmap Draw(View View_)
    {
        Bitmap Bitmap_ = Bitmap.createBitmap(Math.max(View_.getWidth(), 1), Math.max(View_.getHeight(), 1), Bitmap.Config.ARGB_8888);
        View_.draw(new Canvas(Bitmap_));
        return Bitmap_;
    }

    public static void Screenshot(View View_, File File_) throws IOException
    {
        File_.getParentFile().mkdirs();
        try (FileOutputStream Out = new FileOutputStream(File_))
        {
            Draw(View_).compress(Bitmap.CompressFormat.PNG, 100, Out);
        }
    }

    /**
     * A free loopback address for the stand-in's discovery (its devices take the next ones).
     */
    public static String FreeAddress()
    {
        Random Random_ = new Random();
        while (true)
        {
            String Address = "127." + (1 + Random_.nextInt(250)) + "." + (1 + Random_.nextInt(250)) + ".1";
            try (DatagramSocket Socket_ = new DatagramSocket(new InetSocketAddress(Address, 6350)))
            {
                return Address;
            }
            catch (IOException e)
            {
                // taken
            }
        }
    }

    /**
     * The thermostat stand-in (stubs/ThermostatDevice.java) in a process of its own.
     */
    public static class Device implements AutoCloseable
    {
        public final String Discovery = FreeAddress();
        private final Process Process_;
        private final List<String> Log = new ArrayList<>();

        public Device(String... Args) throws IOException
        {
            List<String> Command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "stubs/ThermostatDevice.java", "--discovery", Discovery));
            // @n: the n-th address after the discovery address
            for (String Arg : Args) Command.add(Arg.startsWith("@") ? Host(Arg.charAt(1) - '0') + Arg.substring(2) : Arg);
            Process_ = new ProcessBuilder(Command).redirectErrorStream(true).start();
            Thread Reader = new Thread(() ->
            {
                try (BufferedReader In = new BufferedReader(new InputStreamReader(Process_.getInputStream())))
                {
                    for (String Line; (Line = In.readLine()) != null; )
                    {
                        System.out.println("device| " + Line);
                        synchronized (Log)
                        {
                            Log.add(Line);
                        }
                    }
                }
                catch (IOException e)
                {
                    // stopped
                }
            });
            Reader.setName("device log");
            Reader.setDaemon(true);
            Reader.start();
            WaitLog("discovery ready");
        }

        /**
         * The n-th device address after the discovery address.
         */
        public String Host(int n)
        {
            return Discovery.substring(0, Discovery.length() - 1) + (1 + n);
        }

        public List<String> Log()
        {
            synchronized (Log)
            {
                return new ArrayList<>(Log);
            }
        }

        public boolean Logged(String Part)
        {
            return Log().stream().anyMatch(Line -> Line.contains(Part));
        }

        /**
         * Waits for a line of the log; the UI thread does not run meanwhile.
         */
        public void WaitLog(String Part)
        {
            long End = System.currentTimeMillis() + 30000;
            while (!Logged(Part))
            {
                if (System.currentTimeMillis() > End || !Process_.isAlive()) fail("no \"" + Part + "\" in " + Log());
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    throw new RuntimeException(e);
                }
            }
        }

        /**
         * A line to the stand-in's input, e.g. "127.0.0.2:6350 temperature 25".
         */
        public void Send(String Line) throws IOException
        {
            Process_.getOutputStream().write((Line + "\n").getBytes());
            Process_.getOutputStream().flush();
        }

        @Override
        public void close()
        {
            Process_.destroyForcibly();
        }
    }
}
