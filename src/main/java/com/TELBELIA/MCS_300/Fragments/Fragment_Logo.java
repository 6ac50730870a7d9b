/*
 * Builds the logo screen into LayoutFragment_Logo, then starts a two-second Android CountDownTimer
 * whose onFinish calls FragmentsFramework_.Move(false, false, 0, LayoutFragment_Menu) to switch to
 * the menu; its one-second ticks do nothing.
 */
package com.TELBELIA.MCS_300.Fragments;

import android.os.CountDownTimer;

import com.TELBELIA.MCS_300.R;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

public class Fragment_Logo extends com.TELBELIA.MCS_300.Libraries.Fragment {

    @Override
    public void Fragment() {

        CreateFragment(R.layout.fragment_logo, Activity_, LayoutFragment_Logo);

        new CountDownTimer(2000, 1000) {

            @Override
            public void onFinish() {
                FragmentsFramework_.Move(false, false, 0, LayoutFragment_Menu);
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();

    }
}
