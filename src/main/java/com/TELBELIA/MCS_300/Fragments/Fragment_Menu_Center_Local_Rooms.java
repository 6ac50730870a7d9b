/*
 * Builds the local rooms screen: one tappable row per thermostat in the shared Activity_Fragments
 * device list, each followed by a 1 dp gray separator, with mode and temperature loaded in the
 * background and refreshed by a repeating timer. On entry, a background task reads a bundled
 * firmware descriptor asset. If the update and local flags are set and any writable device reports
 * a version below String_Version, a dialog offers the update. Accepting loads a bundled firmware
 * image, starts one flashing task per eligible device behind a progress dialog, and moves to the
 * local center screen. The static Termostat.isFirmware flag, set by those tasks, switches row text
 * to a flashing percentage and shortens the refresh timer.
 */
package com.TELBELIA.MCS_300.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.Libraries.BackgroundComputings;
import com.TELBELIA.MCS_300.Libraries.CountDownTimer;
import com.TELBELIA.MCS_300.Libraries.Regulator.Termostat;
import com.TELBELIA.MCS_300.Libraries.Utilities;
import com.TELBELIA.MCS_300.Libraries.ViewButton;
import com.TELBELIA.MCS_300.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Fragment_Menu_Center_Local_Rooms extends com.TELBELIA.MCS_300.Libraries.Fragment
{
    /**
     * Reports whether the active network is Wi-Fi. With no active network, getActiveNetworkInfo
     * gives null and getType throws; the catch turns that, or any other failure, into false.
     */
    private boolean isTypeWifi(){
        try {
            ConnectivityManager connManager = (ConnectivityManager)Activity_Fragments.Context_.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            return networkInfo.getType()==ConnectivityManager.TYPE_WIFI;
        } catch (Exception ex){
            return false;
        }
    }

    /**
     * Inflates the rooms layout, cancels the other shared timer, starts the firmware check, then
     * builds one row and one separator per device and starts the refresh timer.
     */
    @Override
    public void Fragment()
    {
        Log.d("mcs300","Center_Local_Rooms - Fragment");
        CreateFragment(R.layout.fragment_menu_center_local_rooms, Activity_Fragments.Activity_, Activity_Fragments.LayoutFragment_Menu_Center_Local_Rooms);

        // Stops the shared CountDownTimer_ so its callbacks do not keep running while this screen
        // is shown.
        if (Activity_Fragments.CountDownTimer_ != null) {
            Activity_Fragments.CountDownTimer_.cancel();
            Log.e("MCS 350","CountDownTimer_ STOPPED");
        }

        // First background task: read the firmware descriptor asset, then decide in DoInUI whether
        // to offer an update.
        BackgroundComputings BackgroundComputings_Update = new BackgroundComputings(Activity_Fragments.Activity_);
        BackgroundComputings_Update.SetAction(new BackgroundComputings.Action()
        {
            // Holds the descriptor text read in the background. It stays "" when the asset cannot
            // be opened or read, so DoInUI offers nothing.
            private String String_ = "";

            @Override
            public void DoInBackground()
            {
                try
                {
                    InputStream InputStream_ = null;
                    // The "ru" locale uses a different descriptor asset and, further down, a
                    // different firmware image and dialog layout.
                    if(Activity_Fragments.Locale_.equals("ru"))
                    {
                        InputStream_ = Activity_Fragments.AssetManager_.open("firmware_mcs300_cloud.xml");
                    }
                    else
                    {
                        InputStream_ = Activity_Fragments.AssetManager_.open("firmware_mcs300.xml");
                    }


                    InputStreamReader InputStreamReader_ = new InputStreamReader(InputStream_);
                    BufferedReader BufferedReader_ = new BufferedReader(InputStreamReader_);

                    String String_1 = "";
                    StringBuilder StringBuilder_ = new StringBuilder();

                    // Lines are joined without line breaks. The loop ends only after readLine has
                    // returned null and that value has been appended as well.
                    while (String_1 != null)
                    {
                        String_1 = BufferedReader_.readLine();
                        StringBuilder_.append(String_1);
                    }
                    String_ = StringBuilder_.toString();

                    // Closed in reverse order of wrapping. An exception before this point skips
                    // the closes, because the catch is empty.
                    BufferedReader_.close();
                    InputStreamReader_.close();
                    InputStream_.close();
                } catch (Exception Exception_) {}
            }

            @Override
            public void DoInUI()
            {
                // The prompt needs non-empty descriptor text plus both shared flags. Clearing
                // Boolean_Update first means this screen prompts once, until something sets the
                // flag again.
                if (!String_.equals("") && Activity_Fragments.Boolean_Update && Activity_Fragments.Boolean_Local)
                {
                    Activity_Fragments.Boolean_Update = false;


                    boolean isUpdate = false;
                    for(int i =0;i<Activity_Fragments.ArrayList_Devices.size();i++){
                        // A device is offered the update when it is older and writable itself.
                        boolean isReadMode =Activity_Fragments.ArrayList_Devices.get(i).IsReadMode();
                        Log.e("Firmware and status","version "+ Activity_Fragments.ArrayList_Devices.get(i).GetVersion()+" readmode "+isReadMode);
                        // String_Version is parsed as a decimal integer and compared with each
                        // device's numeric version. The first older, writable device stops the
                        // loop, since one is enough to prompt.
                        if(Integer.parseInt(Activity_Fragments.String_Version) > Activity_Fragments.ArrayList_Devices.get(i).GetIntVersion())
                            if(!isReadMode){
                                Log.e("polaris","need update");
                                isUpdate = true;
                                break;
                            }
                    }

                    if (isUpdate)
                    {
                        // The dialog layout is chosen by locale. Both layouts must contain
                        // Button_Dialog_Yes and Button_Dialog_No, or findViewById returns null and
                        // the listener calls fail.
                        final Dialog Dialog_ = new Dialog(Activity_Fragments.Context_, R.style.Dialog);
                        if(Activity_Fragments.Locale_.equals("ru"))
                            Dialog_.setContentView(R.layout.interface_dialog_update);
                        else
                            Dialog_.setContentView(R.layout.interface_dialog_uptodate);


                        Button Button_ = (Button) Dialog_.findViewById(R.id.Button_Dialog_Yes);
                        Button_.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View View_)
                            {
                                // Marks that an update was accepted. DoInUI of the update task
                                // clears it again.
                                Activity_Fragments.Boolean_UpdateYes = true;
                                Dialog_.dismiss();

                                // The progress dialog cannot be cancelled by the user. The last
                                // firmware task to finish dismisses it, or DoInUI below when no
                                // task starts.
                                final Dialog dialog = new Dialog(Activity_Fragments.Activity_, R.style.DialogProgress);
                                dialog.setContentView(R.layout.interface_dialog_progress);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.show();


                                // Second background task: load the firmware image, start one
                                // flashing task per eligible device, then leave for the local
                                // center screen.
                                BackgroundComputings BackgroundComputings_Update = new BackgroundComputings(Activity_Fragments.Activity_);
                                BackgroundComputings_Update.SetAction(new BackgroundComputings.Action()
                                {
                                    private boolean Boolean_Firmware = false; // a firmware task started

                                    @Override
                                    public void DoInBackground()
                                    {
                                        byte[] Byte_ = null;

                                        try
                                        {
                                            InputStream InputStream_ = null ;
                                            if(Activity_Fragments.Locale_.equals("ru"))
                                            {
                                                InputStream_ = Activity_Fragments.AssetManager_.open("firmware_mcs300_227.bin");
                                            }
                                            else
                                            {
                                                InputStream_ = Activity_Fragments.AssetManager_.open("firm_msc300_109.bin");
                                            }

                                            // available() is taken as the full image size. If read
                                            // returns fewer bytes, the image is dropped and no
                                            // device is flashed.
                                            int Int_ = InputStream_.available();
                                            Log.e("SIZE",""+Int_);
                                            if (Int_ > 0)
                                            {
                                                Byte_ = new byte[Int_];
                                                if (InputStream_.read(Byte_) != Int_)
                                                {
                                                    Byte_ = null;
                                                }
                                                InputStream_.close();
                                            }
                                        } catch (Exception Exception_)
                                        {
                                            // On failure Byte_ stays null, so the block below
                                            // starts no flashing task and Boolean_Firmware stays
                                            // false.
                                            Log.d("Load", Exception_.getMessage());
                                        }

                                        if (Byte_ != null)
                                        {   int[] cntupdatetermostat = new int[Activity_Fragments.ArrayList_Devices.size()];
                                                for(int i = 0;i < Activity_Fragments.ArrayList_Devices.size();i++) {

                                                    // Compares the versions as numbers, as the check at
                                                    // the prompt does, so only older devices are flashed.
                                                    if (Integer.parseInt(Activity_Fragments.String_Version) > Activity_Fragments.ArrayList_Devices.get(i).GetIntVersion())
                                                    {
                                                        // Same eligibility test as at the prompt, so the set
                                                        // of devices flashed matches the devices that caused
                                                        // the prompt.
                                                        if (!Activity_Fragments.ArrayList_Devices.get(i).IsReadMode()) {
                                                            cntupdatetermostat[i] = 1;
                                                            Boolean_Firmware = true;
                                                            // An effectively final copy of the loop index is
                                                            // needed for capture by the inner action.
                                                            int finalI = i;
                                                            BackgroundComputings BackgroundComputings_Firmware = new BackgroundComputings(Activity_Fragments.Activity_);
                                                            final byte[] finalByte_ = Byte_;
                                                            BackgroundComputings_Firmware.SetAction(new BackgroundComputings.Action() {

                                                                @Override
                                                                public void DoInBackground() {
                                                                    // Sets the static flag before flashing. From then on
                                                                    // UpdateButton shows progress percentages, and a
                                                                    // newly built rooms screen uses the 2-second timer.
                                                                    Termostat.isFirmware = true;
                                                                    // The device is disconnected and reconnected before
                                                                    // the image is sent, then disconnected again once
                                                                    // SetFirmware returns.
                                                                    Activity_Fragments.ArrayList_Devices.get(finalI).Disconnect();
                                                                    Activity_Fragments.ArrayList_Devices.get(finalI).Connect();
                                                                    int Int_ = Activity_Fragments.ArrayList_Devices.get(finalI).SetFirmware(finalByte_);
                                                                    cntupdatetermostat[finalI] = Int_;
                                                                    Log.e("FIRMWARE", "Size: " + finalByte_.length + ", Return: " + Int_);
                                                                    Activity_Fragments.ArrayList_Devices.get(finalI).Disconnect();
                                                                }

                                                                @Override
                                                                public void DoInUI() {

                                                                    // The progress dialog closes only when no slot is
                                                                    // above zero. Example with two devices flagged:
                                                                    // slots start at [1,1]; the first task returns 0,
                                                                    // giving [0,1], and the dialog stays; the second
                                                                    // returns 0, giving [0,0], so the dialog is
                                                                    // dismissed and isFirmware is cleared. A positive
                                                                    // return keeps its slot counted.
                                                                    int isUpdateTermostats = 1;
                                                                    for(int i=0;i< Activity_Fragments.ArrayList_Devices.size();i++){
                                                                        if(cntupdatetermostat[i]>0)
                                                                            isUpdateTermostats =0;
                                                                    }
                                                                    if(isUpdateTermostats > 0) {
                                                                        dialog.dismiss();
                                                                        Termostat.isFirmware = false;

                                                                    }
                                                                }
                                                            });
                                                            BackgroundComputings_Firmware.Start();
                                                        }
                                                    }
                                                }
                                        }
                                    }

                                    @Override
                                    public void DoInUI()
                                    {
                                        Log.d("Load", "\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                                        // Clears the accepted flag and asks for a refresh. This
                                        // runs after the flashing tasks were started but does not
                                        // wait for them to finish.
                                        Activity_Fragments.Boolean_UpdateYes = false;
                                        Activity_Fragments.Boolean_Refresh = true;
                                        // With no flashing task started, none of the per-device
                                        // DoInUI callbacks will dismiss the progress dialog, so it
                                        // is dismissed here.
                                        if (!Boolean_Firmware)
                                            dialog.dismiss();

                                        // Leaves for the local center screen while any flashing
                                        // continues in its own tasks.
                                        Activity_Fragments.FragmentsFramework_.Move(false, false, 1, Activity_Fragments.LayoutFragment_Menu_Center_Local);

                                    }
                                });
                                BackgroundComputings_Update.Start();
                            }
                        });

                        // Declining only closes the dialog. Boolean_Update is already false, so
                        // the prompt does not come back on this pass.
                        Button_ = (Button) Dialog_.findViewById(R.id.Button_Dialog_No);
                        Button_.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View View_)
                            {
                                Dialog_.dismiss();
                            }
                        });

                        Dialog_.show();
                    }
                }
            }
        });
        BackgroundComputings_Update.Start();


        // Rows go into this container in pairs: the button at child index 2*i and its separator at
        // 2*i+1. The timers rely on this to find each button.
        final LinearLayout LinearLayout_Rooms = (LinearLayout) Activity_Fragments.LayoutFragment_Menu_Center_Local_Rooms.findViewById(R.id.LinearLayout_Rooms);

        if (Activity_Fragments.ArrayList_Devices.size() > 0)
        {
            for (int i = 0; i < Activity_Fragments.ArrayList_Devices.size(); ++i)
            {
                // The device name is shown when set. An empty name falls back to the MAC address.
                String String_Name = "";
                if (!Activity_Fragments.ArrayList_Devices.get(i).GetName().equals(""))
                {
                    String_Name = Activity_Fragments.ArrayList_Devices.get(i).GetName();
                }
                else
                {
                    String_Name = Activity_Fragments.ArrayList_Devices.get(i).GetMAC();
                }

                int Int_Mode = Activity_Fragments.ArrayList_Devices.get(i).GetMode();
                int Int_Temperature = Activity_Fragments.ArrayList_Devices.get(i).GetTemperature();

                ViewButton ViewButton_ = new ViewButton( Activity_Fragments.Context_, null);
                LinearLayout.LayoutParams LayoutParams_ = new LinearLayout.LayoutParams(-1, Utilities.DpToPx(60, Activity_Fragments.Context_));
                ViewButton_.setLayoutParams(LayoutParams_);
                ViewButton_.SetTextName(String_Name);


                // Error and sensor error show an image, and Off shows a text. A read-mode device
                // or the Programm, Constant and Holiday modes show the temperature with a degree
                // sign. Any other mode leaves the value empty until UpdateButton fills it.
                if (Int_Mode == Termostat.Int_ModeError || Int_Mode == Termostat.Int_ModeSensorError)
                {
                    ViewButton_.SetImage();
                }
                else if (Int_Mode == Termostat.Int_ModeOff)
                {
                    ViewButton_.SetTextValue(Activity_Fragments.Resources_.getString(R.string.RoomsOff));
                }
                else if (Activity_Fragments.ArrayList_Devices.get(i).IsReadMode() || Int_Mode == Termostat.Int_ModeProgramm || Int_Mode == Termostat.Int_ModeConstant || Int_Mode == Termostat.Int_ModeHoliday)
                {
                    ViewButton_.SetTextValue(String.valueOf(Int_Temperature) + Activity_Fragments.Resources_.getString(R.string.ApplicationDegree));
                }

                // Queues a live read of this device right away, so the row does not wait for the
                // first timer run.
                UpdateButton(i, ViewButton_);

                // Each loop pass cancels the timer from the previous pass and from any earlier
                // screen. Only the timer made for the last device stays running, and its onFinish
                // refreshes every row.
                if (Activity_Fragments.CountDownTimer_Rooms != null)
                {
                    Activity_Fragments.CountDownTimer_Rooms.cancel();
                }

                // isFirmware is read once while the screen is built. During flashing the timer is
                // built with 2000 instead of 10000, so progress refreshes more often. Both
                // onFinish handlers call start(), so refreshing repeats until the timer is
                // cancelled.
                if(Termostat.isFirmware){
                    Activity_Fragments.CountDownTimer_Rooms = new CountDownTimer(2000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            Log.d("MCS 350", "timer finish " + Activity_Fragments.ArrayList_Devices.size());
                            for (int index = 0; index < Activity_Fragments.ArrayList_Devices.size(); index++) {
                                // buttons and separators alternate in the list
                                UpdateButton(index, (ViewButton) LinearLayout_Rooms.getChildAt(index * 2));
                            }
                            start();
                        }
                    }.start();
                } else {
                    Activity_Fragments.CountDownTimer_Rooms = new CountDownTimer(10000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // On every tick, losing Wi-Fi while in local mode sends the user to
                            // the local search screen with a refresh requested.
                            if (!isTypeWifi()) {
                                if (Activity_Fragments.Boolean_Local) {
                                    Activity_Fragments.Boolean_Refresh = true;
                                    Activity_Fragments.FragmentsFramework_.Move(false, true, 2, Activity_Fragments.LayoutFragment_Menu_Center_Local_Search);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            Log.d("MCS 350", "timer finish " + Activity_Fragments.ArrayList_Devices.size());
                            for (int index = 0; index < Activity_Fragments.ArrayList_Devices.size(); index++) {
                                // buttons and separators alternate in the list
                                UpdateButton(index, (ViewButton) LinearLayout_Rooms.getChildAt(index * 2));
                            }
                            start();
                        }
                    }.start();
                }

                final int Int_FinalA = i;
                final String String_FinalName = String_Name;
                ViewButton_.SetButtonListener(new ViewButton.ButtonListener()
                {
                    // Keeps this row's device index for the click handler.
                    private int Int_A = Int_FinalA;

                    @Override
                    public void Click()
                    {
                        // Stops the refresh timer before leaving, then stores the chosen room name
                        // and device index in the shared fields.
                        Activity_Fragments.CountDownTimer_Rooms.cancel();
                        Activity_Fragments.String_RoomName = String_FinalName;
                        Activity_Fragments.Int_Device = Int_A;

                        BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_Fragments.Activity_);
                        BackgroundComputings_.SetAction(new BackgroundComputings.Action()
                        {
                            @Override
                            public void DoInBackground()
                            {
                                // The connection is opened in the background while the move to the
                                // mode screen happens at once, without waiting for Connect.
                                Activity_Fragments.ArrayList_Devices.get(Int_A).Connect();
                            }

                            @Override
                            public void DoInUI() {}
                        });
                        BackgroundComputings_.Start();

                        Activity_Fragments.FragmentsFramework_.Move(false, false, 1, Activity_Fragments.LayoutFragment_Menu_Center_Mode);
                    }
                });

                LinearLayout_Rooms.addView(ViewButton_);

                // The separator is a full-width, 1 dp high gray bar after each row, which gives
                // the two-children-per-device layout.
                LinearLayout LinearLayout_ = new LinearLayout(Activity_Fragments.Context_);
                LinearLayout.LayoutParams LayoutParams_1 = new LinearLayout.LayoutParams(-1, Utilities.DpToPx(1, Activity_Fragments.Context_));
                LinearLayout_.setLayoutParams(LayoutParams_1);
                LinearLayout_.setBackgroundColor(Activity_Fragments.Resources_.getColor(R.color.Gray));

                LinearLayout_Rooms.addView(LinearLayout_);
            }
        }
    }

    /**
     * Refreshes one row. During flashing it shows the device's progress right away. Otherwise it
     * reads the device in the background and redraws name and value.
     */
    private void UpdateButton(int Int_A, final ViewButton ViewButton_)
    {
        Log.d("mcs300", "update button");
        if (Termostat.isFirmware)
        {
            Termostat Termostat_ = Activity_Fragments.ArrayList_Devices.get(Int_A);
            // Progress above 85 is shown as complete. For example, 90 shows "100%", while 40 shows
            // "40%".
            if (Termostat_.GetProcent() > 85)
            {
                ViewButton_.SetTextValue(String.valueOf(100) + "%");
            }
            else
            {
                ViewButton_.SetTextValue(String.valueOf(Termostat_.GetProcent()) + "%");
            }
        }
        else
        {
            // The device is connected, updated and disconnected in the background. Mode and
            // temperature are then taken from the Termostat object after the disconnect.
            BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_Fragments.Activity_);
            BackgroundComputings_.SetAction(new BackgroundComputings.Action()
            {
                private Termostat Termostat_ = Activity_Fragments.ArrayList_Devices.get(Int_A);

                private int Int_Mode = 0;
                private int Int_Temperature = 0;

                // Result of UpdateDevice. Only -1 is treated as failure, and it forces the error
                // display in DoInUI.
                int Int_;

                @Override
                public void DoInBackground()
                {
                    Termostat_.Connect();
                    Log.d("mcs300", "UpdateDevice start");
                    Int_ = Termostat_.UpdateDevice();
                    Log.d("mcs300", "UpdateDevice done");
                    Termostat_.Disconnect();
                    Int_Mode = Termostat_.GetMode();
                    Int_Temperature = Termostat_.GetTemperature();
                }

                @Override
                public void DoInUI()
                {
                    if (Int_ == -1)
                    {
                        // A failed update overrides whatever mode was read, so the row shows the
                        // error image.
                        Int_Mode = Termostat.Int_ModeError;
                    }

                    Log.e("Room", "" + Int_Mode);
                    // The name is refreshed as well, since a successful update may have changed
                    // it. An empty name again falls back to the MAC.
                    if (!Termostat_.GetName().equals(""))
                    {
                        ViewButton_.SetTextName(Termostat_.GetName());
                    }
                    else
                    {
                        ViewButton_.SetTextName(Termostat_.GetMAC());
                    }

                    // Same display rules as when the row was first built, applied to the freshly
                    // read mode and temperature.
                    if (Int_Mode == Termostat.Int_ModeError || Int_Mode == Termostat.Int_ModeSensorError)
                    {
                        ViewButton_.SetImage();
                    }
                    else if (Int_Mode == Termostat.Int_ModeOff)
                    {
                        ViewButton_.SetTextValue(Activity_Fragments.Resources_.getString(R.string.RoomsOff));
                    }
                    else if (Termostat_.IsReadMode() || Int_Mode == Termostat.Int_ModeProgramm || Int_Mode == Termostat.Int_ModeConstant || Int_Mode == Termostat.Int_ModeHoliday)
                    {
                        ViewButton_.SetTextValue(String.valueOf(Int_Temperature) + Activity_Fragments.Resources_.getString(R.string.ApplicationDegree));
                    }
                }
            });

            BackgroundComputings_.Start();
        }
    }
}
