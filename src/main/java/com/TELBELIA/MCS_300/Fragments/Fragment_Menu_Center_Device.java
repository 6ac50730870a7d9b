/*
 * Builds the device screen and, when Int_Device points at an entry of ArrayList_Devices, fills
 * four labels with that device's type, program version, IP and MAC.
 */
package com.TELBELIA.MCS_300.Fragments;

import android.widget.TextView;

import com.TELBELIA.MCS_300.R;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

public class Fragment_Menu_Center_Device  extends com.TELBELIA.MCS_300.Libraries.Fragment {
    @Override
    public void Fragment() {

        CreateFragment(R.layout.fragment_menu_center_device, Activity_, LayoutFragment_Menu_Center_Device);

        //Получение данных выбранного устройства

        if (ArrayList_Devices.size() > Int_Device) {

            TextView TextView_ = (TextView) LayoutFragment_Menu_Center_Device.findViewById(R.id.TextView_Device_Type);
            TextView_.setText(ArrayList_Devices.get(Int_Device).GetType());

            TextView_ = (TextView) LayoutFragment_Menu_Center_Device.findViewById(R.id.TextView_Device_Program);
            TextView_.setText(ArrayList_Devices.get(Int_Device).GetVersion());

            TextView_ = (TextView) LayoutFragment_Menu_Center_Device.findViewById(R.id.TextView_Device_IP);
            TextView_.setText(ArrayList_Devices.get(Int_Device).GetIP());

            TextView_ = (TextView) LayoutFragment_Menu_Center_Device.findViewById(R.id.TextView_Device_MAC);
            TextView_.setText(ArrayList_Devices.get(Int_Device).GetMAC());



        }
    }
}
