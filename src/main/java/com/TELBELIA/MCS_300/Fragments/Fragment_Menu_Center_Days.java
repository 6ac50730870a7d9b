/*
 * Builds the days screen and sets up seven buttons, Monday through Sunday, through the inherited
 * Button helper, each getting its day's localized name as label, an empty second text and false as
 * first argument.
 */
package com.TELBELIA.MCS_300.Fragments;

import com.TELBELIA.MCS_300.R;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

public class Fragment_Menu_Center_Days  extends com.TELBELIA.MCS_300.Libraries.Fragment {

    @Override
    public void Fragment() {

        // CreateFragment comes first so the seven button ids exist inside
        // LayoutFragment_Menu_Center_Days when each Button call passes that container.
        CreateFragment(R.layout.fragment_menu_center_days, Activity_, LayoutFragment_Menu_Center_Days);

        Button(false, R.id.ViewButton_Days_Monday, Resources_.getString(R.string.DaysMonday), "", LayoutFragment_Menu_Center_Days);
        Button(false, R.id.ViewButton_Days_Tuesday, Resources_.getString(R.string.DaysTuesday), "", LayoutFragment_Menu_Center_Days);
        Button(false, R.id.ViewButton_Days_Wednesday, Resources_.getString(R.string.DaysWednesday), "", LayoutFragment_Menu_Center_Days);
        Button(false, R.id.ViewButton_Days_Thursday, Resources_.getString(R.string.DaysThursday), "", LayoutFragment_Menu_Center_Days);
        Button(false, R.id.ViewButton_Days_Friday, Resources_.getString(R.string.DaysFriday), "", LayoutFragment_Menu_Center_Days);
        Button(false, R.id.ViewButton_Days_Saturday, Resources_.getString(R.string.DaysSaturday), "", LayoutFragment_Menu_Center_Days);
        Button(false, R.id.ViewButton_Days_Sunday, Resources_.getString(R.string.DaysSunday), "", LayoutFragment_Menu_Center_Days);


    }
}
