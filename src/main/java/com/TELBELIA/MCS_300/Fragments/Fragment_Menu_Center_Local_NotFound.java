/*
 * Builds the not-found screen and starts a five-second timer, kept in the shared
 * CountDownTimer_Rooms field and made from the project's own CountDownTimer class; on finish it
 * moves to LayoutFragment_Menu_Center_Local, whose Fragment opens the search container again.
 */
package com.TELBELIA.MCS_300.Fragments;

import android.util.Log;

import com.TELBELIA.MCS_300.Libraries.CountDownTimer;
import com.TELBELIA.MCS_300.R;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

public class Fragment_Menu_Center_Local_NotFound extends com.TELBELIA.MCS_300.Libraries.Fragment {

    @Override
    public void Fragment() {

        CreateFragment(R.layout.fragment_menu_center_local_notfound, Activity_, LayoutFragment_Menu_Center_Local_NotFound);


        //Повторный поиск
        CountDownTimer_Rooms = new CountDownTimer(5000L, 1000L) {

            @Override
            public void onFinish() {
                Log.d("MCS 350", "Refresh BroadCast");
                FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Local);
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();

    }
}
