/*
 * Builds the local-devices screen: it stores its three inner containers, NotFound, Rooms and
 * Search, in shared fields, wires the refresh button, then opens the Search container and shows
 * String_TitleLocal as title. That field holds the Local text set by Fragment_Menu_Center until a
 * refresh replaces it with MenuLeftLocal.
 */
package com.TELBELIA.MCS_300.Fragments;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.TELBELIA.MCS_300.Libraries.LayoutFragment;
import com.TELBELIA.MCS_300.R;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

public class Fragment_Menu_Center_Local extends com.TELBELIA.MCS_300.Libraries.Fragment {
    @Override
    public void Fragment() {

        CreateFragment(R.layout.fragment_menu_center_local, Activity_, LayoutFragment_Menu_Center_Local);

        LayoutFragment_Menu_Center_Local_NotFound = (LayoutFragment) LayoutFragment_Menu_Center_Local.findViewById(R.id.LayoutFragment_Menu_Center_Local_NotFound);
        LayoutFragment_Menu_Center_Local_Rooms = (LayoutFragment) LayoutFragment_Menu_Center_Local.findViewById(R.id.LayoutFragment_Menu_Center_Local_Rooms);
        LayoutFragment_Menu_Center_Local_Search = (LayoutFragment) LayoutFragment_Menu_Center_Local.findViewById(R.id.LayoutFragment_Menu_Center_Local_Search);

        Button_Local_Refresh = (Button) LayoutFragment_Menu_Center_Local.findViewById(R.id.Button_Local_Refresh);
        Button_Local_Refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Повторный поиск устройств
                Log.d("MCS_300", "Start refresh");

                // Refresh switches the flags to local mode, with Boolean_Local true and Demo and
                // Internet false, and marks a refresh before the Search container is opened again.
                Boolean_Refresh = true;
                Boolean_Demo = false;
                Boolean_Internet = false;
                Boolean_Local = true;

                String_TitleLocal = Resources_.getString(R.string.MenuLeftLocal);

                TextView_Local_Title = (TextView) LayoutFragment_Menu_Center_Local.findViewById(R.id.TextView_Local_Title);
                TextView_Local_Title.setText(String_TitleLocal);

                FragmentsFramework_.Move(false, false, 2, LayoutFragment_Menu_Center_Local_Search);
            }
        });

        // The three lookups above must come first, since this Move targets
        // LayoutFragment_Menu_Center_Local_Search.
        FragmentsFramework_.Move(false, false, 2, LayoutFragment_Menu_Center_Local_Search);

        TextView_Local_Title = (TextView) LayoutFragment_Menu_Center_Local.findViewById(R.id.TextView_Local_Title);
        TextView_Local_Title.setText(String_TitleLocal);

    }
}
