/*
 * Lets the user pick a network name from nearby or saved networks and send it, with a password, to
 * the device at Int_Device in ArrayList_Devices. The select button fills the name field from a
 * dialog of SSIDs. The connect button reads both fields and hands the device work to a
 * BackgroundComputings task. The views, managers and device list are statics imported from
 * Activity_Fragments. CreateFragment must inflate the layout before the views are looked up in it.
 */
package com.TELBELIA.MCS_300.Fragments;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.TELBELIA.MCS_300.Libraries.BackgroundComputings;
import com.TELBELIA.MCS_300.Libraries.Fragment;
import com.TELBELIA.MCS_300.Libraries.Utilities;
import com.TELBELIA.MCS_300.Libraries.ViewButtonNotPic;
import com.TELBELIA.MCS_300.R;

import java.util.List;

public class Fragment_Menu_Center_WiFi extends Fragment
{
	/**
	 * SSID holds the last name picked in the dialog. SSID_List and SSID_Number are rebuilt each
	 * time the dialog opens, and only the first SSID_Number entries of SSID_List are filled.
	 */
	String SSID, SSID_List[];
	int SSID_Number;
	
	@Override
	public void Fragment()
	{
		CreateFragment(R.layout.fragment_menu_center_wifi, Activity_, LayoutFragment_Menu_Center_WiFi);
		
		final EditText EditText_WiFi_Name = (EditText) LayoutFragment_Menu_Center_WiFi.findViewById(R.id.EditText_WiFi_Name), EditText_WiFi_Password = (EditText) LayoutFragment_Menu_Center_WiFi.findViewById(R.id.EditText_WiFi_Password);
		Button Button_WiFi_Connect = (Button) LayoutFragment_Menu_Center_WiFi.findViewById(R.id.Button_WiFi_Connect), Button_Select = (Button) LayoutFragment_Menu_Center_WiFi.findViewById(R.id.Button_Select);
		final WifiManager mainWifiObj = (WifiManager) Context_.getSystemService(Context.WIFI_SERVICE);
		
		Button_Select.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// With WiFi off the click does nothing: no dialog and no message.
				if (mainWifiObj.isWifiEnabled())
				{
					final Dialog Dialog_ = new Dialog(Context_, R.style.Dialog);
					Dialog_.setContentView(R.layout.interface_dialog_select_ssid);
					Dialog_.setCanceledOnTouchOutside(false);

					List<ScanResult> ScanResults = mainWifiObj.getScanResults();
					Log.d("WiFi List", " " + ScanResults.size());
					// An empty scan list falls back to the networks saved on the phone, so the
					// dialog can still offer names when there are no scan results.
					if (ScanResults.size() == 0)
					{
						List<WifiConfiguration> Configurations = mainWifiObj.getConfiguredNetworks();
						// The array is sized for every entry. Skipped empty SSIDs leave unused
						// slots at the end, which the button loop never reads because it stops at
						// SSID_Number.
						SSID_List = new String[Configurations.size()];
						SSID_Number = 0;
						for (int i = 0; i < Configurations.size(); i++)
						{
							if (!"".equals(Configurations.get(i).SSID))
							{
								SSID_List[SSID_Number] = Configurations.get(i).SSID;
								// configured SSIDs are stored in quotes, unless written in hex
								SSID_List[SSID_Number] = SSID_List[SSID_Number].replaceAll("^\"(.*)\"$", "$1");
								SSID_Number++;
							}
						}
					}
					else
					{
						SSID_List = new String[ScanResults.size()];
						SSID_Number = 0;
						// The same SSID seen from several access points is added once per result,
						// so it can appear more than once in the dialog. A result at 2437 MHz
						// passes the 3000 check; one at 5180 MHz is dropped.
						for (int i = 0; i < ScanResults.size(); i++)
							if (!"".equals(ScanResults.get(i).SSID))
								// only 2.4 GHz networks
								if (ScanResults.get(i).frequency < 3000)
									SSID_List[SSID_Number++] = ScanResults.get(i).SSID;
					}

					LinearLayout LinearLayout_ = (LinearLayout) Dialog_.findViewById(R.id.LinearLayout_SSID);
					// Each name gets a 60 dp button followed by a 1 dp gray divider. Touching
					// outside the dialog does not close it.
					for (int i = 0; i < SSID_Number; i++)
					{
						final String String_Name = SSID_List[i];
						ViewButtonNotPic ViewButtonNotPic_ = new ViewButtonNotPic(Context_, null);
						ViewButtonNotPic_.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utilities.DpToPx(60, Context_)));
						ViewButtonNotPic_.SetTextName(String_Name);

						ViewButtonNotPic_.SetButtonListener(new ViewButtonNotPic.ButtonListener()
						{
							@Override
							public void Click()
							{
								Log.d("MCS 350", "itemClick: position = " + String_Name);
								// Picking an entry fills only the name field and leaves the
								// password as it was; the name can still be edited before
								// connecting.
								SSID = String_Name;

								EditText_WiFi_Name.setText(SSID);

								Dialog_.dismiss();
							}
						});
						LinearLayout_.addView(ViewButtonNotPic_);

						LinearLayout LinearLayout_Divider = new LinearLayout(Context_);
						LinearLayout_Divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utilities.DpToPx(1, Context_)));
						LinearLayout_Divider.setBackgroundColor(Resources_.getColor(R.color.Gray));
						LinearLayout_.addView(LinearLayout_Divider);
					}
					Dialog_.show();
				}
			}
		});
		
		Button_WiFi_Connect.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The soft keyboard is hidden before anything else. An empty name then ends the
				// click with no message.
				InputMethodManager_.hideSoftInputFromWindow(Button_WiFi_Connect.getWindowToken(), 0);
				
				final String String_Name = EditText_WiFi_Name.getText().toString();
				final String String_Password = EditText_WiFi_Password.getText().toString();
				if (!String_Name.equals(""))
				{
					final BackgroundComputings Background = new BackgroundComputings(Activity_);
					Background.SetAction(new BackgroundComputings.Action()
					{
						// Starts at -1 and changes only if SetWiFi runs. So when Int_Device is not
						// a valid index into ArrayList_Devices, the result is reported as not
						// saved.
						private int Int_SetWiFi = -1;
						
						@Override
						public void DoInBackground()
						{
							if (ArrayList_Devices.size() > Int_Device)
							{
								// Drops any existing link and opens a fresh one before sending the
								// settings, then closes it again so the device is left
								// disconnected.
								ArrayList_Devices.get(Int_Device).Disconnect();
								ArrayList_Devices.get(Int_Device).Connect();
								Int_SetWiFi = ArrayList_Devices.get(Int_Device).SetWiFi(String_Name, String_Password);
								ArrayList_Devices.get(Int_Device).Disconnect();
							}
						}

						@Override
						public void DoInUI()
						{
							// Only -1 counts as failure. Any other value from SetWiFi moves to the
							// local fragment and shows the saved message.
							if (Int_SetWiFi == -1)
							{
								Toast.makeText(Activity_, R.string.ToastSettingsNotSave, Toast.LENGTH_SHORT).show();
								RegulatorError();
							}
							else
							{
								FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Local);
								Toast.makeText(Activity_, R.string.ToastSettingsSave, Toast.LENGTH_SHORT).show();
							}
						}
					});
					Background.Start();
				}
			}
		});
	}
}
