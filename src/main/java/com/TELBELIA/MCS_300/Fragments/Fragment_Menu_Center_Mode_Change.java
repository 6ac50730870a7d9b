/*
 * Shows and changes the selected thermostat's operating mode, and keeps the screen in step with
 * the device by polling it. All shared state lives in static fields of Activity_Fragments: the
 * device list, the selected index, the three mode flags, the layouts and the countdown timer.
 * Fragment() must run first, because it binds the static widgets that UpdateUI writes to. The mode
 * toggles redraw the screen at once and then send the new mode to the device through
 * BackgroundComputings, reporting the result in a toast. A six-second timer polls the device,
 * redraws it and restarts itself, and it also starts a one-time check that offers to write stored
 * data.
 */
package com.TELBELIA.MCS_300.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.Libraries.BackgroundComputings;
import com.TELBELIA.MCS_300.Libraries.CountDownTimer;
import com.TELBELIA.MCS_300.Libraries.Fragment;
import com.TELBELIA.MCS_300.Libraries.Regulator.Termostat;
import com.TELBELIA.MCS_300.Libraries.ViewCircleSeekBar;
import com.TELBELIA.MCS_300.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Fragment_Menu_Center_Mode_Change extends Fragment{
	/**
	 * Static widget references are bound in Fragment() and shared by every instance; UpdateUI and
	 * the click listeners use them and assume they are already set.
	 */
	private static TextView TextView_Change_State;
	private static ToggleButton ToggleButton_Change_Programm, ToggleButton_Change_Constant, ToggleButton_Change_Holiday;
	private static ImageView ImageView_WiFiLevel;

    /**
     * Returns true only when the active network's type is Wi-Fi. With no active network,
     * getActiveNetworkInfo returns null and the call throws. That exception, like any other, is
     * caught and gives false, so the timer treats it as not being on Wi-Fi.
     */
    private boolean isTypeWifi(){
        try{
            ConnectivityManager connManager = (ConnectivityManager)Activity_Fragments.Context_.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return true;

            return false;
        }
        catch(Exception e){
            return false;
        }
    }

    /**
     * Redraws the screen for a mode code. It reads the Wi-Fi level and temperature from the
     * selected device, clears the three mode flags, and lets at most one branch set its flag
     * again. The toggles are then synced to the flags, and read mode is applied last so it
     * overrides the rest. The selected device is read without a bounds check, so Int_Device must
     * index an existing entry.
     */
    private void UpdateUI(final int mode){
        final int wifi = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).GetWiFilevel();
        final int Temperature = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).GetTemperature();
        Activity_Fragments.ViewCircleSeekBar_Change.SetTemperature(Temperature);
        // Clearing all three flags here means error, off and unknown mode codes leave every toggle
        // unchecked when the flags are copied to the toggles below.
        Activity_Fragments.Boolean_Program = false;
        Activity_Fragments.Boolean_Holiday = false;
        Activity_Fragments.Boolean_Constant = false;
        // Levels 4, 3, 2 and 1 pick the drawables ending in 5, 4, 3 and 2, and level 0 hides the
        // icon. A level above 4 keeps the previous image but makes it visible. A negative level
        // changes neither the image nor its visibility.
        if(wifi == 4){
            ImageView_WiFiLevel.setImageResource(R.drawable.wifi_400x400_5);
        }
        if(wifi == 3){
            ImageView_WiFiLevel.setImageResource(R.drawable.wifi_400x400_4);
        }
        if(wifi == 2){
            ImageView_WiFiLevel.setImageResource(R.drawable.wifi_400x400_3);
        }
        if(wifi == 1){
            ImageView_WiFiLevel.setImageResource(R.drawable.wifi_400x400_2);
        }
        if(wifi == 0){
            ImageView_WiFiLevel.setVisibility(View.INVISIBLE);
        }
        else{
            if(wifi > 0) {
                ImageView_WiFiLevel.setVisibility(View.VISIBLE);
            }
        }
        // Both error codes lock the dial and move to the error layout, swapping visibility if that
        // layout is still hidden. Only Int_ModeError also hides the settings button; a sensor
        // error leaves the button as it was.
        if(mode == Termostat.Int_ModeError || mode == Termostat.Int_ModeSensorError){
            Activity_Fragments.ViewCircleSeekBar_Change.Touch(false);
            Activity_Fragments.ViewCircleSeekBar_Change.Index(false);
            Activity_Fragments.FragmentsFramework_.Move(false, false, 3, Activity_Fragments.LayoutFragment_Menu_Center_Mode_Error);
            if(Activity_Fragments.LayoutFragment_Menu_Center_Mode_Error.getVisibility() == View.INVISIBLE){
                Activity_Fragments.LayoutFragment_Menu_Center_Mode_Error.setVisibility(View.VISIBLE);
                Activity_Fragments.LayoutFragment_Menu_Center_Mode_Change.setVisibility(View.INVISIBLE);
            }
            if(mode == Termostat.Int_ModeError){
                Activity_Fragments.Button_Mode_Settings.setVisibility(View.INVISIBLE);
            }
        }
        else{
            // Off state: the dial is drawn off with a maximum of 45 and a fixed progress of 5,
            // cannot be touched and shows no index.
            if (mode == Termostat.Int_ModeOff) {
                TextView_Change_State.setText(Activity_Fragments.Resources_.getText(R.string.ChangeOff));
                Activity_Fragments.ViewCircleSeekBar_Change.Off(true);
                Activity_Fragments.ViewCircleSeekBar_Change.SetMax(45);
                Activity_Fragments.ViewCircleSeekBar_Change.Touch(false);
                Activity_Fragments.ViewCircleSeekBar_Change.Index(false);
                Activity_Fragments.ViewCircleSeekBar_Change.SetProgress(5);
            } else {
                // The schedule is indexed by hour of the week. Calendar numbers Sunday as 1 and
                // Monday to Saturday as 2 to 7, so the steps below map Monday to 0 and Sunday to
                // 6. HourOfWeek therefore runs from 0 to 167, and the schedule array needs at
                // least 168 entries. For example, Wednesday at 14:00 gives DAY_OF_WEEK 4, then 2,
                // and 2*24+14 = 62, so TempProgram[62] is shown.
                if (mode == Termostat.Int_ModeProgramm) {
                    int[] TempProgram = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).GetProgrammTemperature();
                    final Calendar calendar = Calendar.getInstance();
                    int TodayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    // Monday = 0 ... Sunday = 6
                    if (TodayOfWeek == Calendar.SUNDAY) {
                        TodayOfWeek = 6;
                    } else {
                        TodayOfWeek -= 2;
                    }
                    // Sunday at 23:00 gives the largest index: 6*24+23 = 167.
                    int HourOfWeek = TodayOfWeek * 24 + calendar.get(Calendar.HOUR_OF_DAY);
                    int Tmp = TempProgram[HourOfWeek];
                    TextView_Change_State.setText(Activity_Fragments.Resources_.getText(R.string.ChangeProgram));
                    Activity_Fragments.ViewCircleSeekBar_Change.Off(false);
                    Activity_Fragments.Boolean_Program = true;
                    // In program mode the value comes from the schedule, so the dial shows its
                    // index but cannot be dragged.
                    Activity_Fragments.ViewCircleSeekBar_Change.SetMax(45);
                    Activity_Fragments.ViewCircleSeekBar_Change.Touch(false);
                    Activity_Fragments.ViewCircleSeekBar_Change.Index(true);
                    Activity_Fragments.ViewCircleSeekBar_Change.SetProgress(Tmp);
                } else {
                    // Constant mode is the only branch that enables touch, so the dial is editable
                    // only here, and read mode below can still lock it again.
                    if (mode == Termostat.Int_ModeConstant) {
                        TextView_Change_State.setText(Activity_Fragments.Resources_.getText(R.string.ChangeConstant));
                        Activity_Fragments.ViewCircleSeekBar_Change.Off(false);
                        Activity_Fragments.Boolean_Constant = true;
                        Activity_Fragments.ViewCircleSeekBar_Change.SetMax(45);
                        Activity_Fragments.ViewCircleSeekBar_Change.Index(true);
                        Activity_Fragments.ViewCircleSeekBar_Change.Touch(true);
                        int Tmp = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).GetConstantTemperature();
                        Activity_Fragments.ViewCircleSeekBar_Change.SetProgress(Tmp);
                    } else {
                        // Holiday mode uses a dial maximum of 12 instead of 45, and the progress
                        // comes from GetHolidayTemperature. A mode code that matches no branch
                        // leaves the dial untouched and all flags false.
                        if (mode == Termostat.Int_ModeHoliday) {
                            TextView_Change_State.setText(Activity_Fragments.Resources_.getText(R.string.ChangeHoliday));
                            Activity_Fragments.ViewCircleSeekBar_Change.Off(false);
                            Activity_Fragments.Boolean_Holiday = true;
                            Activity_Fragments.ViewCircleSeekBar_Change.SetMax(12);
                            Activity_Fragments.ViewCircleSeekBar_Change.Touch(false);
                            Activity_Fragments.ViewCircleSeekBar_Change.Index(true);
                            int Tmp = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).GetHolidayTemperature();
                            Activity_Fragments.ViewCircleSeekBar_Change.SetProgress(Tmp);
                        }
                    }
                }
            }
        }
        // For any mode code of zero or above, a visible error layout is swapped back for the
        // change layout and the settings button is shown again.
        if(mode >= 0) {
            if (Activity_Fragments.LayoutFragment_Menu_Center_Mode_Error.getVisibility() == View.VISIBLE) {
                Activity_Fragments.LayoutFragment_Menu_Center_Mode_Error.setVisibility(View.INVISIBLE);
                Activity_Fragments.LayoutFragment_Menu_Center_Mode_Change.setVisibility(View.VISIBLE);
                Activity_Fragments.Button_Mode_Settings.setVisibility(View.VISIBLE);
            }
        }
        // Copying the flags to the toggles leaves only the active mode's toggle checked, because
        // the branch above set at most one flag.
        ToggleButton_Change_Programm.setChecked(Activity_Fragments.Boolean_Program);
        ToggleButton_Change_Constant.setChecked(Activity_Fragments.Boolean_Constant);
        ToggleButton_Change_Holiday.setChecked(Activity_Fragments.Boolean_Holiday);

        // Read mode takes priority over the mode drawn above. It sets Boolean_ModeRead, locks the
        // dial even in constant mode, replaces the status text and disables all three toggles.
        // Otherwise the toggles are enabled again and the flag is cleared.
        if(Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).IsReadMode()){
            Activity_Fragments.Boolean_ModeRead = true;
            Activity_Fragments.ViewCircleSeekBar_Change.Touch(false);
            TextView_Change_State.setText(Activity_Fragments.Resources_.getText(R.string.ChangeRead));
            ToggleButton_Change_Programm.setEnabled(false);
            ToggleButton_Change_Constant.setEnabled(false);
            ToggleButton_Change_Holiday.setEnabled(false);
        }
        else{
            Activity_Fragments.Boolean_ModeRead = false;
            ToggleButton_Change_Programm.setEnabled(true);
            ToggleButton_Change_Constant.setEnabled(true);
            ToggleButton_Change_Holiday.setEnabled(true);
        }
    }
	/**
	 * Inflates the layout into the center container and binds the widgets. It sets a locked
	 * default dial, clears the flags and draws the device's mode when the device exists. It then
	 * starts the one-time stored-data check, wires the three toggles, and replaces the shared
	 * polling timer with a new one.
	 */
	@Override
	public void Fragment(){
		CreateFragment(R.layout.fragment_menu_center_mode_change, Activity_Fragments.Activity_, Activity_Fragments.LayoutFragment_Menu_Center_Mode_Change);
		TextView_Change_State = (TextView)Activity_Fragments.LayoutFragment_Menu_Center_Mode_Change.findViewById(R.id.TextView_Change_State);
		TextView_Change_State.setText(Activity_Fragments.Resources_.getText(R.string.ChangeOff));
		ImageView_WiFiLevel = (ImageView)Activity_Fragments.LayoutFragment_Menu_Center_Mode_Change.findViewById(R.id.imageView1);
		Activity_Fragments.ViewCircleSeekBar_Change = (ViewCircleSeekBar)Activity_Fragments.LayoutFragment_Menu_Center_Mode_Change.findViewById(R.id.ViewCircleSeekBar_Change);
        // Default dial before any device is read: progress 5 matches the off state, with
        // temperature 18, and touch and index are off.
        Activity_Fragments.ViewCircleSeekBar_Change.SetProgress(5);
        Activity_Fragments.ViewCircleSeekBar_Change.SetTemperature(18);
        Activity_Fragments.ViewCircleSeekBar_Change.Touch(false);
        Activity_Fragments.ViewCircleSeekBar_Change.Index(false);
		ToggleButton_Change_Programm = (ToggleButton)Activity_Fragments.LayoutFragment_Menu_Center_Mode_Change.findViewById(R.id.ToggleButton_Change_Programm);
		ToggleButton_Change_Constant = (ToggleButton)Activity_Fragments.LayoutFragment_Menu_Center_Mode_Change.findViewById(R.id.ToggleButton_Change_Constant);
		ToggleButton_Change_Holiday = (ToggleButton)Activity_Fragments.LayoutFragment_Menu_Center_Mode_Change.findViewById(R.id.ToggleButton_Change_Holiday);
        Activity_Fragments.Boolean_Program = false;
        Activity_Fragments.Boolean_Holiday = false;
        Activity_Fragments.Boolean_Constant = false;
        ToggleButton_Change_Programm.setChecked(Activity_Fragments.Boolean_Program);
        ToggleButton_Change_Constant.setChecked(Activity_Fragments.Boolean_Constant);
        ToggleButton_Change_Holiday.setChecked(Activity_Fragments.Boolean_Holiday);
        // UpdateUI reads the selected device without checking, so it is called here only when the
        // index falls inside the list.
        if(Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device)
            UpdateUI(Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).GetMode());
		// One-time check for stored data: a GetData result above zero is taken as a time in
		// seconds and offered to the user in a dialog.
		BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_Fragments.Activity_);
		BackgroundComputings_.SetAction(new BackgroundComputings.Action() {
            private boolean hasData = false;
			private int Int_ = 0;
			@Override
			public void DoInBackground() {
				if(Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device)
					Int_ = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).GetData();
				// Int_ stays 0 when the selected device is missing, so hasData is false and no
				// dialog is shown.
				if(Int_ > 0)
                    hasData = true;
                else
                    hasData = false;
			}
			@Override
			public void DoInUI() {
                if(hasData) {
                    // Touching outside the dialog does not close it, so the user has to choose Yes
                    // or No.
                    final Dialog Dialog_ = new Dialog(Activity_Fragments.Context_, R.style.Dialog);
                    Dialog_.setContentView(R.layout.interface_dialog_data);
                    Dialog_.setCanceledOnTouchOutside(false);
                    TextView TextView_Dialog = (TextView) Dialog_.findViewById(R.id.TextView_Dialog);
                    // Int_ is in seconds and is scaled to milliseconds for the formatter. The
                    // 1000L makes the product a long: 3,000,000 s times 1000 gives 3,000,000,000,
                    // which is above the int maximum of 2,147,483,647. The time is formatted in
                    // the device's default time zone.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm, dd.MM.yyyy");
                    TextView_Dialog.setText(Activity_Fragments.Resources_.getString(R.string.ChangeDialogData1) + "\n(" + simpleDateFormat.format(Int_ * 1000L) + ")\n" + Activity_Fragments.Resources_.getString(R.string.ChangeDialogData2));
                    // Yes hands writeCurrentData to a BackgroundComputings action and dismisses
                    // the dialog right after calling Start. The action's DoInUI is empty, so the
                    // user gets no result message.
                    Button Button_Dialog_Yes = (Button) Dialog_.findViewById(R.id.Button_Dialog_Yes);
                    Button_Dialog_Yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_Fragments.Activity_);
                            BackgroundComputings_.SetAction(new BackgroundComputings.Action() {
                                @Override
                                public void DoInBackground() {
                                    Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).writeCurrentData();
                                }

                                @Override
                                public void DoInUI() {
                                }
                            });
                            BackgroundComputings_.Start();
                            Dialog_.dismiss();
                        }
                    });
                    // No only closes the dialog; nothing is written to the device.
                    Button Button_Dialog_No = (Button) Dialog_.findViewById(R.id.Button_Dialog_No);
                    Button_Dialog_No.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog_.dismiss();
                        }
                    });
                    Dialog_.show();
                }
            }
		});
		BackgroundComputings_.Start();

		// Pressing Program flips its flag, clears the other two flags and unchecks their toggles.
		// If program was already on, all three flags are now false, so the screen goes to off and
		// EnableOff is sent; otherwise program mode is drawn and EnableProgram is sent. The screen
		// is redrawn before the device answers, and the answer only chooses which toast appears.
		ToggleButton_Change_Programm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Fragments.Boolean_Program = !Activity_Fragments.Boolean_Program;
				Activity_Fragments.Boolean_Constant = false;
				Activity_Fragments.Boolean_Holiday = false;
				ToggleButton_Change_Constant.setChecked(Activity_Fragments.Boolean_Constant);
				ToggleButton_Change_Holiday.setChecked(Activity_Fragments.Boolean_Holiday);
				if(!Activity_Fragments.Boolean_Program && !Activity_Fragments.Boolean_Constant && !Activity_Fragments.Boolean_Holiday){
                    UpdateUI(Termostat.Int_ModeOff);
					BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_Fragments.Activity_);
					BackgroundComputings_.SetAction(new BackgroundComputings.Action() {
						// ER keeps its initial 0 when the selected device is missing, and DoInUI
						// reports 0 the same way as success.
						public int ER = 0;
						@Override
						public void DoInBackground() {
                            if(Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device)
                                ER = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).EnableOff();
						}

						@Override
						public void DoInUI() {
							// Only -1 counts as a failure; every other return value shows the
							// saved toast.
							if(ER == -1)
								Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsNotSave, Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsSave, Toast.LENGTH_SHORT).show();
						}
					});
					BackgroundComputings_.Start();
				}
				else {
                    UpdateUI(Termostat.Int_ModeProgramm);
					BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_Fragments.Activity_);
					BackgroundComputings_.SetAction(new BackgroundComputings.Action() {
						private int ER = 0;
						@Override
						public void DoInBackground() {
                            if(Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device)
                                ER = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).EnableProgram();
						}

						@Override
						public void DoInUI() {
							if(ER == -1)
								Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsNotSave, Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsSave, Toast.LENGTH_SHORT).show();
						}
					});
					BackgroundComputings_.Start();
				}
			}
		});
		// Constant uses the same pattern as Program. It flips its own flag and clears the others,
		// and either goes to off with EnableOff or draws constant mode and sends EnableConstant. A
		// -1 result shows the not-saved toast.
		ToggleButton_Change_Constant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Fragments.Boolean_Constant = !Activity_Fragments.Boolean_Constant;
				Activity_Fragments.Boolean_Program = false;
				Activity_Fragments.Boolean_Holiday = false;
				ToggleButton_Change_Programm.setChecked(Activity_Fragments.Boolean_Program);
				ToggleButton_Change_Holiday.setChecked(Activity_Fragments.Boolean_Holiday);
				if(!Activity_Fragments.Boolean_Program && !Activity_Fragments.Boolean_Constant && !Activity_Fragments.Boolean_Holiday){
                    UpdateUI(Termostat.Int_ModeOff);
					BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_Fragments.Activity_);
					BackgroundComputings_.SetAction(new BackgroundComputings.Action() {
						private int ER = 0;
						@Override
						public void DoInBackground() {
                            if(Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device)
                                ER = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).EnableOff();
						}

						@Override
						public void DoInUI() {
							if(ER == -1)
								Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsNotSave, Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsSave, Toast.LENGTH_SHORT).show();
						}
					});
					BackgroundComputings_.Start();
				}
				else {
                    UpdateUI(Termostat.Int_ModeConstant);
					BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_Fragments.Activity_);
					BackgroundComputings_.SetAction(new BackgroundComputings.Action() {
						private int ER = 0;
						@Override
						public void DoInBackground() {
                            if(Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device)
                                ER = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).EnableConstant();
						}

						@Override
						public void DoInUI() {
							if(ER == -1)
								Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsNotSave, Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsSave, Toast.LENGTH_SHORT).show();
						}
					});
					BackgroundComputings_.Start();
				}
			}
		});
		// Holiday uses the same pattern again. A second press turns the device off through
		// EnableOff; otherwise holiday mode is drawn and EnableHoliday is sent, with the toast
		// chosen by whether the result is -1.
		ToggleButton_Change_Holiday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Fragments.Boolean_Holiday = !Activity_Fragments.Boolean_Holiday;
				Activity_Fragments.Boolean_Program = false;
				Activity_Fragments.Boolean_Constant = false;
				ToggleButton_Change_Programm.setChecked(Activity_Fragments.Boolean_Program);
				ToggleButton_Change_Constant.setChecked(Activity_Fragments.Boolean_Constant);
				if(!Activity_Fragments.Boolean_Program && !Activity_Fragments.Boolean_Constant && !Activity_Fragments.Boolean_Holiday){
                    UpdateUI(Termostat.Int_ModeOff);
					BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_Fragments.Activity_);
					BackgroundComputings_.SetAction(new BackgroundComputings.Action() {
						private int ER = 0;
						@Override
						public void DoInBackground() {
                            if(Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device)
                                ER = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).EnableOff();
						}

						@Override
						public void DoInUI() {
							if(ER == -1)
								Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsNotSave, Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsSave, Toast.LENGTH_SHORT).show();
						}
					});
					BackgroundComputings_.Start();
				}
				else {
                    UpdateUI(Termostat.Int_ModeHoliday);
					BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_Fragments.Activity_);
					BackgroundComputings_.SetAction(new BackgroundComputings.Action() {
						public int ER = 0;
						@Override
						public void DoInBackground() {
                            if(Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device)
                                ER = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).EnableHoliday();
						}

						@Override
						public void DoInUI() {
							if(ER == -1)
								Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsNotSave, Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(Activity_Fragments.Activity_, R.string.ToastSettingsSave, Toast.LENGTH_SHORT).show();
						}
					});
					BackgroundComputings_.Start();
				}
			}
		});

        // The timer is held in a shared static field, so cancelling the previous one before
        // creating a new one stops an earlier Fragment() call from keeping its own polling loop.
        if(Activity_Fragments.CountDownTimer_ != null)
            Activity_Fragments.CountDownTimer_.cancel();
        // Counts down 6000 ms in 1000 ms steps, so onTick runs about once a second and onFinish
        // runs the poll after six seconds.
        Activity_Fragments.CountDownTimer_ = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("Timer=", "" + millisUntilFinished);
                // On every tick while the device is not on Wi-Fi and Boolean_Local is set, the
                // refresh flag is raised and the local layout is shown. This repeats on each tick
                // for as long as the condition holds.
                if(!isTypeWifi() && Activity_Fragments.Boolean_Local){
                    Activity_Fragments.Boolean_Refresh = true;
                    Activity_Fragments.FragmentsFramework_.Move(false, false, 1, Activity_Fragments.LayoutFragment_Menu_Center_Local);
                }
            }

            @Override
            public void onFinish() {
                // Keeps a reference to this timer, because inside the anonymous Action below, this
                // would refer to the Action. DoInUI compares the reference with the shared field
                // before restarting.
                final CountDownTimer CountDownTimer_This = this;
                BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_Fragments.Activity_);
                BackgroundComputings_.SetAction(new BackgroundComputings.Action() {
                    // Each poll creates a new Action, so Int_A starts at 0. If neither layout is
                    // visible, it stays 0 and DoInUI simply redraws the current mode.
                    private int Int_A = 0;
                    @Override
                    public void DoInBackground() {
                        // While the change layout is visible, a device in read mode is first
                        // reinitialised and reconnected. The device is then updated; a negative
                        // result leads to one reconnect and one retry, and the retry's result is
                        // the one kept.
                        if(Activity_Fragments.LayoutFragment_Menu_Center_Mode_Change.getVisibility()==View.VISIBLE) {
                            if(Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device) {
                                if(Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).IsReadMode()) {
                                    Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).firstInit();
                                    Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).Disconnect();
                                    Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).Connect();
                                }
                            }
                        if (Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device) {
                            Int_A = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).UpdateDevice(true);
                            if (Int_A < 0) {
                                Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).Connect();
                                Int_A = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).UpdateDevice(true);
                            }
                        }
                    }
                        // While the error layout is visible, the result of UpdateDevice is
                        // overwritten by CheckStatus. Only the status result decides whether to
                        // reconnect and what DoInUI sees, and a negative status gets a disconnect
                        // and connect without a retry.
                        if(Activity_Fragments.LayoutFragment_Menu_Center_Mode_Error.getVisibility()==View.VISIBLE) {
                            if(Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device) {
                                Log.d("MCS_300", "UpdateDevice from Center_Mode_Change");
                                if (Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device) {
                                    Int_A = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).UpdateDevice();
                                    Int_A = Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).CheckStatus();
                                    if (Int_A < 0) {
                                        Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).Disconnect();
                                        Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).Connect();
                                    }
                                }
                            }
                        }
                    }
                    @Override
                    public void DoInUI() {
                        // Only -1 counts as an error. Any other result, including other negatives,
                        // redraws the device's current mode while the device is still in the list.
                        // The error mode is applied only while the change layout is visible.
                        if(Int_A == -1) {
                            // The error screen is drawn here without checking the list size, so
                            // this relies on the layout being visible only while a device is
                            // selected.
                            if (Activity_Fragments.LayoutFragment_Menu_Center_Mode_Change.getVisibility() == View.VISIBLE)
                                UpdateUI(Termostat.Int_ModeError);
                        }
                        else if(Activity_Fragments.ArrayList_Devices.size() > Activity_Fragments.Int_Device){
                            UpdateUI(Activity_Fragments.ArrayList_Devices.get(Activity_Fragments.Int_Device).GetMode());
                        }
                        // Restarting here is what keeps the polling loop going, unless a later
                        // Fragment() has replaced this timer.
                        if(Activity_Fragments.CountDownTimer_ == CountDownTimer_This)
                            start();
                    }
                });
                // The poll runs through the same BackgroundComputings helper as the mode changes.
                // Its DoInUI step reads the Int_A that DoInBackground left.
                BackgroundComputings_.Start();
                Log.d("Timer=","Task complite");
            }
        };
        // Starts the first countdown; every later cycle is started from the poll's DoInUI step
        // while this timer is still the shared one.
        Activity_Fragments.CountDownTimer_.start();
	}
}
