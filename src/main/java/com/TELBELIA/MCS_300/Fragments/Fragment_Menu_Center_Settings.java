/*
 * Drives the device settings menu: on open it loads the current device's holiday temperature,
 * sensor choice and 168-slot program temperatures into shared statics on Activity_Fragments, and
 * keeps private snapshots of the same values. Other screens edit the shared statics, for example
 * the sensor fragment writes Byte_SensorSelecteble. Back() compares the statics with the snapshots
 * and offers to save when they differ. Save() returns to the mode screen and then, on a background
 * task, sends only the changed values to the device. A toast and a refresh of the mode screen
 * follow on the UI thread.
 */
package com.TELBELIA.MCS_300.Fragments;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.Libraries.BackgroundComputings;
import com.TELBELIA.MCS_300.Libraries.Fragment;
import com.TELBELIA.MCS_300.R;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Fragment() must run before Save() or Back(), since it creates the snapshot arrays and sets the
 * shared statics they are compared against.
 */
public class Fragment_Menu_Center_Settings extends Fragment {
    /**
     * Snapshot of the sensor choice as loaded; a difference from
     * Activity_Fragments.Byte_SensorSelecteble marks the sensor as changed.
     */
    private byte Byte_SensorSelect;
    /**
     * Snapshot of the holiday temperature as loaded, compared with
     * Activity_Fragments.Int_HolidayTemperature.
     */
    private int Int_Holiday;
    /**
     * Snapshot of the 168 program temperatures, one per hour of the week, compared element by
     * element with the shared working array.
     */
    private int[] Int_Programm;

    /**
     * Loads values, builds the snapshots, labels the menu buttons and wires Back and Save.
     */
    @Override
    public void Fragment() {
        Log.d("mcs300", "Center_Settings - Fragment");
        // The layout must be filled before any findViewById call below.
        CreateFragment(R.layout.fragment_menu_center_settings, Activity_Fragments.Activity_, Activity_Fragments.LayoutFragment_Menu_Center_Settings);

        // Fresh 168-slot arrays, 7 days times 24 hours, for the shared working copy and the
        // private snapshot.
        Activity_Fragments.Int_ProgrammTemperatures = new int[168];
        Int_Programm = new int[168];
        // Placeholder values; both fields are overwritten below once the device or default values
        // are known.
        Int_Holiday = 0;
        Byte_SensorSelect = 1;

        // An empty name means no rename is pending; Save and Back treat any non-empty value as a
        // name change.
        Activity_Fragments.String_Name = "";
        // These locals hide the fields of the same names; the values used when no device is
        // present are holiday 10, sensor 1 and all slots 20.
        int Int_Holiday = 10;
        byte Byte_SensorSelecteble = 1;
        int[] Int_ProgrammTemperatures = new int[168];

        // Reads from the device only when Int_Device is a valid index into the device list;
        // otherwise the defaults stand.
        if (Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device) {
            Int_Holiday = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).GetHolidayTemperature();
            Byte_SensorSelecteble = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).GetSensorSelect();
            // The loop below copies from this array by its own length into the two 168-slot
            // arrays.
            Int_ProgrammTemperatures = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).GetProgrammTemperature();
        } else {
            // No device: every hour of the week gets 20.
            for (int i = 0; i < Int_ProgrammTemperatures.length; i++) {
                Int_ProgrammTemperatures[i] = 20;
            }
        }

        // The same value goes into the shared static, which other screens edit, and into the
        // snapshot field, which stays as loaded.
        Activity_Fragments.Int_HolidayTemperature = Int_Holiday;
        this.Int_Holiday = Int_Holiday;

        // Seeds the shared selection that the sensor fragment restores and updates.
        Activity_Fragments.Byte_SensorSelecteble = Byte_SensorSelecteble;
        Byte_SensorSelect = Byte_SensorSelecteble;

        // Copies element by element into two separate arrays, so an edit to the shared working
        // array leaves the snapshot unchanged and Arrays.equals can detect it.
        for (int i = 0; i < Int_ProgrammTemperatures.length; i++) {
            Activity_Fragments.Int_ProgrammTemperatures[i] = Int_ProgrammTemperatures[i];
            Int_Programm[i] = Int_ProgrammTemperatures[i];
        }

        // Back goes through the same change check whether the user has edited anything or not.
        Button Button_Settings_Back = ((Button) Activity_Fragments.LayoutFragment_Menu_Center_Settings.findViewById(R.id.Button_Settings_Back));
        Button_Settings_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Back();
            }
        });

        // The room button shows the current room name as its value; the false first argument is
        // passed the same way for every menu button.
        Activity_Fragments.Button(false, R.id.ViewButton_Settings_Room, Activity_Fragments.Resources_.getString(R.string.SettingsRoom), Activity_Fragments.String_RoomName, Activity_Fragments.LayoutFragment_Menu_Center_Settings);
        Activity_Fragments.Button(false, R.id.ViewButton_Settings_Days, Activity_Fragments.Resources_.getString(R.string.SettingsDays), "", Activity_Fragments.LayoutFragment_Menu_Center_Settings);
        // Shows the loaded holiday temperature with the degree suffix, for example "10" plus that
        // suffix when no device is present.
        Activity_Fragments.Button(false, R.id.ViewButton_Settings_Holiday, Activity_Fragments.Resources_.getString(R.string.SettingsHoliday), String.valueOf(Activity_Fragments.Int_HolidayTemperature) + Activity_Fragments.Resources_.getString(R.string.ApplicationDegree), Activity_Fragments.LayoutFragment_Menu_Center_Settings);
        Activity_Fragments.Button(false, R.id.ViewButton_Settings_Sensor, Activity_Fragments.Resources_.getString(R.string.SettingsSensor), "", Activity_Fragments.LayoutFragment_Menu_Center_Settings);
        Activity_Fragments.Button(false, R.id.ViewButton_Settings_WiFi, Activity_Fragments.Resources_.getString(R.string.SettingsWiFi), "", Activity_Fragments.LayoutFragment_Menu_Center_Settings);
        Activity_Fragments.Button(false, R.id.ViewButton_Settings_Internet, Activity_Fragments.Resources_.getString(R.string.InternetTitle), "", Activity_Fragments.LayoutFragment_Menu_Center_Settings);
        Activity_Fragments.Button(false, R.id.ViewButton_Settings_Device, Activity_Fragments.Resources_.getString(R.string.SettingsDevice), "", Activity_Fragments.LayoutFragment_Menu_Center_Settings);

        // Save is blocked in read mode twice: the click handler checks the flag, and the button is
        // hidden below.
        Button Button_Settings_Save = ((Button) Activity_Fragments.LayoutFragment_Menu_Center_Settings.findViewById(R.id.Button_Settings_Save));
        Button_Settings_Save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!Activity_Fragments.Boolean_ModeRead) {
                    Save();
                }
            }
        });
        // In read mode the button is removed from the layout; Back can still open the save dialog
        // if values differ.
        if (Activity_Fragments.Boolean_ModeRead) {
            Button_Settings_Save.setVisibility(View.GONE);
        }
    }

    /**
     * Moves to the mode screen at once and sends the changes on a background task, so the UI does
     * not wait for the device.
     */
    private void Save() {
        // The same Move call as Back, so a save always ends on the mode screen.
        Activity_Fragments.FragmentsFramework_.Move(true, false, 1, Activity_Fragments.LayoutFragment_Menu_Center_Mode);
        BackgroundComputings background = new BackgroundComputings(Activity_Fragments.Activity_);
        background.SetAction(new BackgroundComputings.Action() {
            // Result codes: -2 means the value was not sent, -1 means the device call failed, and
            // 0 or more means it succeeded.
            private int Int_SetName = -2;
            private int Int_SetHolidayTemperature = -2;
            private int Int_SetProgrammTemperatures = -2;
            private int Int_SetSensorSelecteble = -2;

            @Override
            public void DoInBackground() {
                // Nothing is sent when Int_Device is out of range, so all results stay -2 and the
                // UI reports success.
                if (Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device) {
                    // A negative status triggers a disconnect and reconnect before any setter is
                    // called.
                    if (Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).CheckStatus() < 0) {
                        Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).Disconnect();
                        Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).Connect();
                    }
                    // Each value is sent only when it differs from its snapshot, so unchanged
                    // settings cost no device call.
                    if (!Activity_Fragments.String_Name.equals("")) {
                        Int_SetName = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).SetName(Activity_Fragments.String_Name);
                    }
                    if (Byte_SensorSelect != Activity_Fragments.Byte_SensorSelecteble) {
                        Int_SetSensorSelecteble = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).SetSensorSelect(Activity_Fragments.Byte_SensorSelecteble);
                    }
                    if (Int_Holiday != Activity_Fragments.Int_HolidayTemperature) {
                        Int_SetHolidayTemperature = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).SetHolidayTemperature(Activity_Fragments.Int_HolidayTemperature);
                    }
                    // Compares all 168 slots; one changed hour is enough to resend the whole
                    // array.
                    if (!Arrays.equals(Int_Programm, Activity_Fragments.Int_ProgrammTemperatures)) {
                        Int_SetProgrammTemperatures = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).SetProgrammTemperatures(Activity_Fragments.Int_ProgrammTemperatures);
                    }
                }
            }

            @Override
            public void DoInUI() {
                // Any single failure shows the not-saved toast and skips every UI update, even for
                // values that did save.
                if (Int_SetName == -1 || Int_SetHolidayTemperature == -1 || Int_SetSensorSelecteble == -1 || Int_SetProgrammTemperatures == -1) {
                    Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsNotSave, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsSave, Toast.LENGTH_SHORT).show();

                    // Only a successful holiday send updates the dial, and only while the device
                    // is in holiday mode.
                    if (Int_SetHolidayTemperature >= 0) {
                        if (Activity_Fragments.Boolean_Holiday) {
                            Activity_Fragments.ViewCircleSeekBar_Change.SetProgress(Activity_Fragments.Int_HolidayTemperature);
                        }
                    }

                    // Likewise the program only moves the dial while program mode is active.
                    if (Int_SetProgrammTemperatures >= 0) {
                        if (Activity_Fragments.Boolean_Program) {
                            Calendar Calendar_ = Calendar.getInstance();
                            // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7; the branch below
                            // maps Monday to 0 and Sunday to 6.
                            int Int_Day = Calendar_.get(Calendar.DAY_OF_WEEK);

                            if (Int_Day == Calendar.SUNDAY) {
                                Int_Day = 6;
                            } else {
                                // Example: Wednesday is 4, minus 2 gives 2.
                                Int_Day -= 2;
                            }

                            int Int_Hour = Calendar_.get(Calendar.HOUR_OF_DAY);
                            // Index is day times 24 plus hour: Wednesday at 13:00 gives 2 * 24 +
                            // 13 = 61; Sunday at 23:00 gives 167, the last slot.
                            int Int_Temperature = Activity_Fragments.Int_ProgrammTemperatures[Int_Day * 24 + Int_Hour];
                            Activity_Fragments.ViewCircleSeekBar_Change.SetProgress(Int_Temperature);
                        }
                    }

                    // A successful rename updates the stored room name and the mode screen title.
                    if (Int_SetName >= 0) {
                        Activity_Fragments.String_RoomName = Activity_Fragments.String_Name;
                        Activity_Fragments.TextView_Mode_Title.setText(Activity_Fragments.String_Name);
                    }
                }
            }
        });

        // The action runs only once Start is called; all setup above must come first.
        background.Start();
    }

    /**
     * Shows a save prompt only when something changed; otherwise returns straight to the mode
     * screen.
     */
    public void Back() {
        // Same four checks Save uses: pending name, sensor, holiday temperature, and any of the
        // 168 program slots.
        if (!Activity_Fragments.String_Name.equals("") || Byte_SensorSelect != Activity_Fragments.Byte_SensorSelecteble || Int_Holiday != Activity_Fragments.Int_HolidayTemperature || !Arrays.equals(Int_Programm, Activity_Fragments.Int_ProgrammTemperatures)) {
            // The dialog is bound to Activity_Fragments.Context_ and uses the app's dialog style.
            final Dialog Dialog_ = new Dialog(Activity_Fragments.Context_, R.style.Dialog);
            Dialog_.setContentView(R.layout.interface_dialog_settings);

            Button Button_Dialog_Yes = ((Button) Dialog_.findViewById(R.id.Button_Dialog_Yes));
            Button_Dialog_Yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Save itself moves to the mode screen, so Yes needs no separate Move call.
                    Save();

                    Dialog_.dismiss();
                }
            });

            Button Button_Dialog_No = ((Button) Dialog_.findViewById(R.id.Button_Dialog_No));
            Button_Dialog_No.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // No discards nothing explicitly; the edited statics remain until Fragment()
                    // runs again and reloads them.
                    Activity_Fragments.FragmentsFramework_.Move(true, false, 1, Activity_Fragments.LayoutFragment_Menu_Center_Mode);

                    Dialog_.dismiss();
                }
            });

            Dialog_.show();
        } else {
            // Same target and arguments as the other Move calls, so every exit path lands on the
            // mode screen.
            Activity_Fragments.FragmentsFramework_.Move(true, false, 1, Activity_Fragments.LayoutFragment_Menu_Center_Mode);
        }
    }
}
