package com.TELBELIA.MCS_300;

import android.view.View;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start on a phone on Wi-Fi: mvn -q test -Dtest=Start. Discovery goes to 127.0.0.1,
 * where the stand-in (java stubs/ThermostatDevice.java) answers if it runs. Prints the texts of
 * the screen after the search and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    @Test
    public void Start() throws Exception
    {
        Activity_Fragments Activity_ = Phone.Rooms("127.0.0.1");
        View Screen = Activity_.getWindow().getDecorView();
        for (String Text : Phone.Texts(Screen))
        {
            System.out.println(Text);
        }
        Phone.Screenshot(Screen, new File("target/start.png"));
        System.out.println("Screen: target/start.png");
    }
}
