/*
 * Shows the mode screen for the device at Int_Device in ArrayList_Devices, titled with
 * String_RoomName. The screen holds a change area and an error area, and its settings button moves
 * to the settings layout. The device's mode and status decide which area is shown last and whether
 * settings stay reachable.
 */
package com.TELBELIA.MCS_300.Fragments;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.Libraries.Fragment;
import com.TELBELIA.MCS_300.Libraries.LayoutFragment;
import com.TELBELIA.MCS_300.Libraries.Regulator.Termostat;
import com.TELBELIA.MCS_300.R;

public class Fragment_Menu_Center_Mode extends Fragment {

    @Override
    public void Fragment() {
        CreateFragment(R.layout.fragment_menu_center_mode, Activity_, LayoutFragment_Menu_Center_Mode);

        LayoutFragment_Menu_Center_Mode_Change = (LayoutFragment) LayoutFragment_Menu_Center_Mode.findViewById(R.id.LayoutFragment_Menu_Center_Mode_Change);
        LayoutFragment_Menu_Center_Mode_Error = (LayoutFragment) LayoutFragment_Menu_Center_Mode.findViewById(R.id.LayoutFragment_Menu_Center_Mode_Error);
        TextView_Mode_Title = (TextView) LayoutFragment_Menu_Center_Mode.findViewById(R.id.TextView_Mode_Title);
        TextView_Mode_Title.setText(Activity_Fragments.String_RoomName);
        Button_Mode_Settings = (Button) LayoutFragment_Menu_Center_Mode.findViewById(R.id.Button_Mode_Settings);
        Button_Mode_Settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the settings layout for the same selected device.
                FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Settings);
            }
        });

        // ArrayList_Devices must already hold an entry at Int_Device; both reads below go to that
        // entry.
        int Int_Mode = ArrayList_Devices.get(Int_Device).GetMode();
        int Int_Status = ArrayList_Devices.get(Int_Device).CheckStatus();

        // Any negative status overrides the reported mode with the error mode, whatever GetMode
        // returned.
        if(Int_Status < 0) {
            Int_Mode = Termostat.Int_ModeError;
            Log.e("Error check","" + Int_Mode);
        }
        // The change layout is built first: its timer polls the device and leaves the error layout
        // once the device answers. In the error mode the error layout then takes its place and the
        // settings button is hidden, as UpdateUI does.
        FragmentsFramework_.Move(false, false, 3, LayoutFragment_Menu_Center_Mode_Change);
        if(Int_Mode == Termostat.Int_ModeError) {
            FragmentsFramework_.Move(false, false, 3, LayoutFragment_Menu_Center_Mode_Error);
            Button_Mode_Settings.setVisibility(View.INVISIBLE);
        }
        Log.e("Error",""+Int_Mode);
    }
}
