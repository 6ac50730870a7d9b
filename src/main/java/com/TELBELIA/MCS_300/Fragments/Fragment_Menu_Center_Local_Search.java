/*
 * Picks where thermostats are looked for and then builds the device list on a background worker.
 * The three sources are a local broadcast on Wi-Fi, a demo list of rooms, or one saved group's IP
 * and ports. All state is shared through static fields of Activity_Fragments: the Boolean_Demo,
 * Boolean_Local and Boolean_Internet flags chosen here steer DoInBackground, and Boolean_Refresh
 * decides whether the list is rebuilt at all. DoInUI then moves to the rooms layout or the
 * not-found layout and sets Boolean_Refresh for the next visit.
 */
package com.TELBELIA.MCS_300.Fragments;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.Libraries.BackgroundComputings;
import com.TELBELIA.MCS_300.Libraries.Fragment;
import com.TELBELIA.MCS_300.Libraries.Regulator.BroadcastInit;
import com.TELBELIA.MCS_300.Libraries.Regulator.Termostat;
import com.TELBELIA.MCS_300.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Menu_Center_Local_Search extends Fragment {
    @Override
    public void Fragment() {
        Log.d("MCS_300", "Center_Local_Search - Fragment");
        CreateFragment(R.layout.fragment_menu_center_local_search, Activity_, LayoutFragment_Menu_Center_Local_Search);

        // Hidden while the worker runs and shown again at the start of DoInUI, so a refresh cannot
        // be started during a scan.
        Button_Local_Refresh.setVisibility(View.INVISIBLE);

        // Branch order matters: local search is used only on Wi-Fi with Boolean_Local already set.
        // Otherwise Boolean_Local is cleared by either later branch, even if it was set.
        if (isTypeWifi() && Boolean_Local) {
            Boolean_Demo = false;
            Boolean_Internet = false;
            Boolean_Local = true;
            String_TitleLocal = Resources_.getString(R.string.MenuLeftLocal);
            // The title lives in the Local layout, not the layout created above, so that layout
            // must already be built.
            TextView_Local_Title = (TextView) LayoutFragment_Menu_Center_Local.findViewById(R.id.TextView_Local_Title);
            TextView_Local_Title.setText(String_TitleLocal);
        } else if ((JSONArray_.length() == 0) || Boolean_Demo || !isOnline()) {
            Boolean_Demo = true;
            Boolean_Internet = false;
            Boolean_Local = false;
            String_TitleLocal = Resources_.getString(R.string.MenuLeftDemo);
            TextView_Local_Title = (TextView) LayoutFragment_Menu_Center_Local.findViewById(R.id.TextView_Local_Title);
            TextView_Local_Title.setText(String_TitleLocal);
        } else {
            String String_IP = "", String_Name = "";
            String[] String_Ports = new String[0];
            JSONObject object = null;
            try {
                // NumGroup indexes the stored groups; an index past the end throws and is caught
                // below.
                object = JSONArray_.getJSONObject(NumGroup);
                String_IP = object.getString("IP");
                String_Name = object.getString("Name");
            } catch (Exception e) {
                // an incomplete or missing group entry leaves no ports, so nothing is found
                object = null;
            }
            // When object is null the call throws and the empty catch leaves String_Ports with
            // zero entries, so the Internet branch adds no devices.
            try {
                JSONArray names = object.getJSONArray("Ports");
                String_Ports = new String[names.length()];
                for (int i = 0; i < names.length(); i++) {
                    String_Ports[i] = names.getString(i);
                }
            } catch (Exception e) {
            }
            // The group name wins as title; an entry with an empty Name shows its IP instead.
            if (String_Name.equals("")) {
                String_TitleLocal = String_IP;
            } else {
                String_TitleLocal = String_Name;
            }
            Boolean_Demo = false;
            Boolean_Internet = true;
            Boolean_Local = false;
            // The worker below cannot see these block-local variables, so they are copied into the
            // shared fields it reads.
            Activity_Fragments.String_IP = String_IP;
            Activity_Fragments.String_Ports = String_Ports;
            TextView_Local_Title = (TextView) LayoutFragment_Menu_Center_Local.findViewById(R.id.TextView_Local_Title);
            TextView_Local_Title.setText(String_TitleLocal);
        }

        BackgroundComputings backgroundComputings = new BackgroundComputings(Activity_);
        backgroundComputings.SetAction(new BackgroundComputings.Action() {
            @Override
            public void DoInBackground() {
                // With Termostat.isFirmware set nothing runs here, and DoInUI works on the list as
                // it stands.
                if (Termostat.isFirmware)
                    return;
                // Connections of the old list are closed first, even when Boolean_Refresh is false
                // and the list is kept.
                if (ArrayList_Devices != null) {
                    for (int i = 0; i < ArrayList_Devices.size(); i++) {
                        ArrayList_Devices.get(i).Disconnect();
                    }
                }
                if (Boolean_Refresh) {
                    if (ArrayList_Devices != null) {
                        ArrayList_Devices.clear();
                    }
                    ArrayList_Devices = new ArrayList<Termostat>();

                    if (Boolean_Demo) {
                        String[] devices = Resources_.getStringArray(R.array.Rooms);
                        for (int i = 0; i < devices.length; i++) {
                            // Ids start at -2, so three rooms get ids -2, -1 and 0.
                            ArrayList_Devices.add(new Termostat(i-2, devices[i]));
                        }
                    } else if (Boolean_Local) {
                        Log.d("MCS_300", "BroadcastInit transmitInit");
                        ArrayList_Devices = BroadcastInit.transmitInit();
                        ArrayList_Devices = BroadcastInit.transmitInit();

                        // Each broadcast reply gets firstInit before MACs are compared, since the
                        // removal loop below reads GetMAC.
                        for (int i=0; i < ArrayList_Devices.size(); i++) {
                            ArrayList_Devices.get(i).firstInit();
                        }

                        // drop devices that answered more than once (same MAC)
                        for (int i = 0; i < ArrayList_Devices.size(); i++) {
                            for (int j = i + 1; j < ArrayList_Devices.size(); j++) {
                                if (ArrayList_Devices.get(j).GetMAC().equals(ArrayList_Devices.get(i).GetMAC())) {
                                    Log.d("MCS_300", "remove device " + j);
                                    ArrayList_Devices.remove(j);
                                    // The j-- keeps j on the element that shifted into the removed
                                    // slot. With MACs A,B,A,A, both later A entries go, leaving
                                    // A,B, and the first answer is kept.
                                    j--;
                                }
                            }
                        }
                        Log.d("MCS_300", "Broadcast complete, devices " + ArrayList_Devices.size());
                    } else if (Boolean_Internet) {
                        for (int i = 0; i < String_Ports.length; i++) {
                            // Each port string is parsed as a number and paired with the group IP.
                            ArrayList_Devices.add(new Termostat(String_IP, Integer.parseInt(String_Ports[i])));
                        }
                        for (int i = 0; i < ArrayList_Devices.size(); i++) {
                            Log.d("MCS_300", "UpdateDevice from Center_Local_Search");
                            // Devices whose UpdateDevice returns -1 are dropped; i-- stops the
                            // next device from being skipped after the shift.
                            if (ArrayList_Devices.get(i).UpdateDevice() == -1) {
                                ArrayList_Devices.remove(i);
                                i--;
                            }
                        }
                    }
                    if (ArrayList_Devices != null && ArrayList_Devices.size() > 0) {
                        // Sorted with Termostat.Tcmp and then disconnected, so the list is handed
                        // to the UI with no open connections.
                        Collections.sort(ArrayList_Devices, new Termostat.Tcmp());
                        for (int i = 0; i < ArrayList_Devices.size(); i++) {
                            ArrayList_Devices.get(i).Disconnect();
                        }
                    }

                }
            }

            @Override
            public void DoInUI() {
                Button_Local_Refresh.setVisibility(View.VISIBLE);
                // A null list leaves the screen in place with only the refresh button shown.
                if (ArrayList_Devices != null) {
                    if (ArrayList_Devices.size() > 0) {
                        FragmentsFramework_.Move(false, true, 2, LayoutFragment_Menu_Center_Local_Rooms);
                        // A found list is kept, so the next visit skips the rescan and only
                        // disconnects.
                        Boolean_Refresh = false;
                    } else {
                        FragmentsFramework_.Move(false, true, 2, LayoutFragment_Menu_Center_Local_NotFound);
                        // An empty result sets the flag so the next visit scans again.
                        Boolean_Refresh = true;
                    }
                }
            }
        });
        backgroundComputings.Start();

    }

    /**
     * True only when an active network exists and is connected or connecting; any exception yields
     * false.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager CM = (ConnectivityManager) Context_.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = CM.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isTypeWifi() {
        try {
            ConnectivityManager CM = (ConnectivityManager) Context_.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = CM.getActiveNetworkInfo();
            // With no active network, netInfo is null; the call then throws and the catch returns
            // false.
            int type = netInfo.getType();
            return type == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

}
