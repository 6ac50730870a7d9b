package com.TELBELIA.MCS_300.Fragments;

import com.TELBELIA.MCS_300.R;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

public class Fragment_Menu_Center_Holiday extends com.TELBELIA.MCS_300.Libraries.Fragment {

    @Override
    public void Fragment() {

        CreateFragment(R.layout.fragment_menu_center_holiday, Activity_, LayoutFragment_Menu_Center_Holiday);

        // The initial position comes from Int_HolidayTemperature. The slider runs from 5 up to 12.
        SeekBar(12, 5, Int_HolidayTemperature, R.id.ViewSeekBar_Holiday, LayoutFragment_Menu_Center_Holiday);

    }

}
