/*
 * Lets the user rename the current room. The field is prefilled from the settings screen's room
 * button. A non-empty name is stored in the shared String_Name, written back to that button's
 * label, and the screen returns to settings. The settings layout must already be built, since both
 * reads and writes go through it.
 */
package com.TELBELIA.MCS_300.Fragments;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.TELBELIA.MCS_300.Libraries.Fragment;
import com.TELBELIA.MCS_300.Libraries.ViewButton;
import com.TELBELIA.MCS_300.R;

public class Fragment_Menu_Center_Room extends Fragment {
    @Override
    public void Fragment() {
        CreateFragment(R.layout.fragment_menu_center_room, Activity_, LayoutFragment_Menu_Center_Room);
        final EditText editRoomName = (EditText) LayoutFragment_Menu_Center_Room.findViewById(R.id.EditText_Room_Name);
        // The prefill is read from the settings screen's room button, not from the device.
        editRoomName.setText(((ViewButton) LayoutFragment_Menu_Center_Settings.findViewById(R.id.ViewButton_Settings_Room)).GetText());
        final Button rememberButton = (Button) LayoutFragment_Menu_Center_Room.findViewById(R.id.Button_Room_Remember);
        rememberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager_.hideSoftInputFromWindow(rememberButton.getWindowToken(),0);
                String buf = editRoomName.getText().toString();
                // An empty field is ignored: nothing is stored and the screen stays open.
                if(!buf.equals("")) {
                    String_Name =buf;
                    // Rewrites the settings room button with its caption and the new name, so the
                    // settings screen shows it on return.
                    Button(false, R.id.ViewButton_Settings_Room, Resources_.getString(R.string.SettingsRoom), String_Name, LayoutFragment_Menu_Center_Settings);
                    FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Settings);}
            }
        });
        // With Boolean_ModeRead set the button is hidden, so no name can be stored from this
        // screen.
        if(Boolean_ModeRead)
            rememberButton.setVisibility(View.INVISIBLE);
    }
}
