/*
 * Binds the center menu: it finds twelve LayoutFragment containers inside the given view and
 * stores each in a static field imported from Activity_Fragments, where other screens, such as the
 * Internet and Local ones, use them as Move targets. It then sets String_TitleLocal before opening
 * the Local container, since the Local screen shows that field as its title. The constructor needs
 * a view inflated from the center layout, because every lookup uses ids from it.
 */
package com.TELBELIA.MCS_300.Fragments;

import android.view.View;

import com.TELBELIA.MCS_300.Libraries.LayoutFragment;
import com.TELBELIA.MCS_300.R;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

public class Fragment_Menu_Center {

    public Fragment_Menu_Center(View View_Menu_Center) {

        // findViewById gives null for an id absent from this view; the cast still passes, and the
        // null only fails when a screen later uses that field.
        LayoutFragment_Menu_Center_About = (LayoutFragment) View_Menu_Center.findViewById(R.id.LayoutFragment_Menu_Center_About);
        LayoutFragment_Menu_Center_Days = (LayoutFragment) View_Menu_Center.findViewById(R.id.LayoutFragment_Menu_Center_Days);
        LayoutFragment_Menu_Center_Device = (LayoutFragment) View_Menu_Center.findViewById(R.id.LayoutFragment_Menu_Center_Device);
        LayoutFragment_Menu_Center_Holiday = (LayoutFragment) View_Menu_Center.findViewById(R.id.LayoutFragment_Menu_Center_Holiday);
        LayoutFragment_Menu_Center_Hours = (LayoutFragment) View_Menu_Center.findViewById(R.id.LayoutFragment_Menu_Center_Hours);
        LayoutFragment_Menu_Center_Internet = (LayoutFragment) View_Menu_Center.findViewById(R.id.LayoutFragment_Menu_Center_Internet);
        LayoutFragment_Menu_Center_Local = (LayoutFragment) View_Menu_Center.findViewById(R.id.LayoutFragment_Menu_Center_Local);
        LayoutFragment_Menu_Center_Mode = (LayoutFragment) View_Menu_Center.findViewById(R.id.LayoutFragment_Menu_Center_Mode);
        LayoutFragment_Menu_Center_Room = (LayoutFragment) View_Menu_Center.findViewById(R.id.LayoutFragment_Menu_Center_Room);
        LayoutFragment_Menu_Center_Settings = (LayoutFragment) View_Menu_Center.findViewById(R.id.LayoutFragment_Menu_Center_Settings);
        LayoutFragment_Menu_Center_WiFi = (LayoutFragment) View_Menu_Center.findViewById(R.id.LayoutFragment_Menu_Center_WiFi);
        LayoutFragment_Menu_Center_Sensor = (LayoutFragment) View_Menu_Center.findViewById(R.id.LayoutFragment_Menu_Center_Sensor);

        String_TitleLocal = Resources_.getString(R.string.Local);

        FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Local);

    }

}
