/*
 * Fills the error area of the mode screen with a message for the device at Int_Device. Error1 is
 * the default text. A sensor-error mode replaces it with the Error string. The log line reads
 * status and mode again from the device.
 */
package com.TELBELIA.MCS_300.Fragments;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

import android.util.Log;
import android.widget.TextView;

import com.TELBELIA.MCS_300.Libraries.Fragment;
import com.TELBELIA.MCS_300.Libraries.Regulator.Termostat;
import com.TELBELIA.MCS_300.R;

public class Fragment_Menu_Center_Mode_Error extends Fragment {

    @Override
    public void Fragment() {
        CreateFragment(R.layout.fragment_menu_center_mode_error, Activity_, LayoutFragment_Menu_Center_Mode_Error);
        TextView TextView_Error = (TextView) LayoutFragment_Menu_Center_Mode_Error.findViewById(R.id.TextView_);

        // Error1 is the default text. The sensor fault is checked last, so Error wins even when
        // status is 1.
        TextView_Error.setText(Resources_.getString(R.string.Error1));
        // The selected entry must exist in ArrayList_Devices, as in the mode screen.
        Termostat ItemDevice = ArrayList_Devices.get(Int_Device);
        if(ItemDevice.CheckStatus() == 1 || ItemDevice.GetMode() == Termostat.Int_ModeError)
            TextView_Error.setText(Resources_.getString(R.string.Error1));
        if(ItemDevice.GetMode() == Termostat.Int_ModeSensorError) {
            TextView_Error.setText(Resources_.getString(R.string.Error));
        }
        Log.e("ERROR","STATUS="+ItemDevice.CheckStatus()+"; Mode="+ItemDevice.GetMode());
    }
}
