/*
 * Builds a sensor-selection screen of six custom radio buttons inside the shared layout held by
 * Activity_Fragments, and keeps the chosen sensor in the shared static
 * Activity_Fragments.Byte_SensorSelecteble as a number from 1 to 6. Fragment() inflates the layout
 * first and then calls RadioButton once per button, which labels the button, re-applies the stored
 * selection and attaches a click listener. A click writes the button's number into the static and
 * checks that button while unchecking the other five, so exclusivity is kept by hand rather than
 * by a radio group. The settings fragment in this package compares that static with its own
 * snapshot to decide whether a sensor change needs saving.
 */
package com.TELBELIA.MCS_300.Fragments;

import android.util.Log;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.Libraries.Fragment;
import com.TELBELIA.MCS_300.Libraries.ViewRadioButton;
import com.TELBELIA.MCS_300.R;

/**
 * Holds no state of its own; the selection lives in Activity_Fragments.Byte_SensorSelecteble and
 * the views in Activity_Fragments.LayoutFragment_Menu_Center_Sensor, so both must be set up before
 * Fragment() runs.
 */
public class Fragment_Menu_Center_Sensor extends Fragment {
    /**
     * Configures one button by its view id and label, restores the stored selection and wires the
     * click handler; Int_Id is final so the anonymous listener can capture it and branch on it
     * later.
     */
    private void RadioButton(final int Int_Id, String ViewRadioButton_TextName) {
        // The cast assumes every id passed in belongs to a ViewRadioButton in the sensor layout;
        // the lookup only finds it after CreateFragment has filled that layout.
        ViewRadioButton ViewRadioButton_ = ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(Int_Id));
        // Every button gets the same box drawable, so the six buttons look alike and differ only
        // by their label.
        ViewRadioButton_.SetBox(Activity_Fragments.Resources_.getDrawable(R.drawable.checkbox_point));
        ViewRadioButton_.SetTextName(ViewRadioButton_TextName);
        // Re-applies the stored selection: values 1 to 6 map to the six buttons in the order
        // Fragment() configures them, and any other value, such as 0, leaves every button as it
        // was. The switch runs on each of the six calls, so the stored button is checked six
        // times, even before its own label has been set.
        switch (Activity_Fragments.Byte_SensorSelecteble) {
            // Example: a stored value of 1 checks the first button configured in Fragment(); a
            // stored 6 checks the last.
            case 1:
                ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Teplolux)).SetChecked(true);
                break;
            case 2:
                ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Aube)).SetChecked(true);
                break;
            case 3:
                ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Warmup)).SetChecked(true);
                break;
            case 4:
                ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Devi)).SetChecked(true);
                break;
            case 5:
                ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Eberle)).SetChecked(true);
                break;
            case 6:
                ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Ensto)).SetChecked(true);
                break;
        }
        // The listener is the only place that changes the selection; the Boolean_ argument it
        // receives is ignored, so a click always selects its button and never clears it.
        ViewRadioButton_.SetRadioButtonListener(new ViewRadioButton.RadioButtonListener() {
            @Override
            public void Click(boolean Boolean_) {
                // Logs the raw resource id of the clicked button under the "Sensor_list" tag,
                // which is useful to tell which branch below ran.
                Log.d("Sensor_list", "Выбран" + Int_Id);
                // Branches on the captured view id rather than on the clicked view, so each
                // listener always acts as the button it was created for.
                switch (Int_Id) {
                    case R.id.ViewRadioButton_Teplolux:
                        // Writes the number for this button into the shared static first, so the
                        // settings fragment sees the new choice even before the views are updated.
                        Activity_Fragments.Byte_SensorSelecteble = 1;
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Teplolux)).SetChecked(true);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Aube)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Warmup)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Devi)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Eberle)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Ensto)).SetChecked(false);
                        // Each case sets exactly one button to checked and the other five to
                        // unchecked, which keeps at most one button checked after any click.
                        break;
                    case R.id.ViewRadioButton_Aube:
                        // Same pattern as the first case with value 2: only the second button ends
                        // up checked.
                        Activity_Fragments.Byte_SensorSelecteble = 2;
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Teplolux)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Aube)).SetChecked(true);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Warmup)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Devi)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Eberle)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Ensto)).SetChecked(false);
                        break;
                    case R.id.ViewRadioButton_Warmup:
                        // Value 3 for the third button; the check and uncheck calls cover all six
                        // ids, so a button added to the layout would need a line in every case.
                        Activity_Fragments.Byte_SensorSelecteble = 3;
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Teplolux)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Aube)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Warmup)).SetChecked(true);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Devi)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Eberle)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Ensto)).SetChecked(false);
                        break;
                    case R.id.ViewRadioButton_Devi:
                        // Value 4 for the fourth button, with the other five unchecked.
                        Activity_Fragments.Byte_SensorSelecteble = 4;
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Teplolux)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Aube)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Warmup)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Devi)).SetChecked(true);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Eberle)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Ensto)).SetChecked(false);
                        break;
                    case R.id.ViewRadioButton_Eberle:
                        // Value 5 for the fifth button; the numbers here must match the restore
                        // switch in RadioButton or a reopened screen would show a different
                        // choice.
                        Activity_Fragments.Byte_SensorSelecteble = 5;
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Teplolux)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Aube)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Warmup)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Devi)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Eberle)).SetChecked(true);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Ensto)).SetChecked(false);
                        break;
                    case R.id.ViewRadioButton_Ensto:
                        // Value 6 for the last button; example: clicking it after the first was
                        // chosen stores 6, checks it and unchecks the first.
                        Activity_Fragments.Byte_SensorSelecteble = 6;
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Teplolux)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Aube)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Warmup)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Devi)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Eberle)).SetChecked(false);
                        ((ViewRadioButton) Activity_Fragments.LayoutFragment_Menu_Center_Sensor.findViewById(R.id.ViewRadioButton_Ensto)).SetChecked(true);
                        break;
                }
            }
        });
    }

    /**
     * Entry point of the screen: inflate, then configure the six buttons; calling RadioButton
     * before CreateFragment would find no views.
     */
    @Override
    public void Fragment() {
        // Fills the shared sensor layout from the XML resource for the activity, which the
        // findViewById calls in RadioButton depend on.
        CreateFragment(R.layout.fragment_menu_center_sensor, Activity_Fragments.Activity_, Activity_Fragments.LayoutFragment_Menu_Center_Sensor);
        // The order of these six calls matches values 1 to 6 in both switches; labels come from
        // string resources so they follow the app's language.
        RadioButton(R.id.ViewRadioButton_Teplolux, Activity_Fragments.Activity_.getString(R.string.Teplolux));
        RadioButton(R.id.ViewRadioButton_Aube, Activity_Fragments.Activity_.getString(R.string.Aube));
        RadioButton(R.id.ViewRadioButton_Warmup, Activity_Fragments.Activity_.getString(R.string.Warmup));
        RadioButton(R.id.ViewRadioButton_Devi, Activity_Fragments.Activity_.getString(R.string.Devi));
        RadioButton(R.id.ViewRadioButton_Eberle, Activity_Fragments.Activity_.getString(R.string.Eberle));
        // After this last call, every listener is attached and the button matching the stored
        // value is checked.
        RadioButton(R.id.ViewRadioButton_Ensto, Activity_Fragments.Activity_.getString(R.string.Ensto));
        // Logs under the same "Sensor_list" tag once all buttons are set up.
        Log.d("Sensor_list", "Запуск опроса");
    }
}
