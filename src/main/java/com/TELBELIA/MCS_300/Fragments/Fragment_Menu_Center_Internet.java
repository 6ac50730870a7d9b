/*
 * Lets the user add a server and port to the shared JSONArray_ list, whose entries hold IP, Ports
 * and Name keys. On Connect, a non-empty server and port are merged into that list, the list is
 * passed to JSONData_.Upload, the left menu is rebuilt from its layout, the current device is
 * disconnected through BackgroundComputings, and the screen moves to the Local container.
 */
package com.TELBELIA.MCS_300.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.TELBELIA.MCS_300.Libraries.BackgroundComputings;
import com.TELBELIA.MCS_300.R;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

public class Fragment_Menu_Center_Internet extends com.TELBELIA.MCS_300.Libraries.Fragment {
    @Override
    public void Fragment() {

        CreateFragment(R.layout.fragment_menu_center_internet, Activity_, LayoutFragment_Menu_Center_Internet);


        final EditText EditText_Internet_Server = (EditText) LayoutFragment_Menu_Center_Internet.findViewById(R.id.EditText_Internet_Server);
        final EditText EditText_Internet_Port = (EditText) LayoutFragment_Menu_Center_Internet.findViewById(R.id.EditText_Internet_Port);

        final Button Button_Internet_Connect = (Button) LayoutFragment_Menu_Center_Internet.findViewById(R.id.Button_Internet_Connect);
        Button_Internet_Connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager_.hideSoftInputFromWindow(Button_Internet_Connect.getWindowToken(), 0);

                String String_Server = EditText_Internet_Server.getText().toString();
                String String_Port = EditText_Internet_Port.getText().toString();

                // If either field is empty nothing else happens; the keyboard has already been
                // hidden.
                if (!String_Server.equals("") && !String_Port.equals("")) {

                    try {

                        if (JSONArray_.length() > 0) {

                            // Boolean_New stays true only if no entry's IP matches; a matching
                            // entry resets it to false after its ports are checked, so the append
                            // below is skipped.
                            boolean Boolean_New = true;

                            for (int i = 0; i < JSONArray_.length(); i++) {

                                JSONObject JSONObject_ = JSONArray_.getJSONObject(i);

                                String String_JSON = JSONObject_.getString("IP");

                                if (String_JSON.equals(String_Server) && !String_JSON.equals("")) {

                                    //IP найден

                                    JSONArray JSONArray_Port = JSONObject_.getJSONArray("Ports");

                                    Boolean_New = true;

                                    for (int j = 0; j < JSONArray_Port.length(); j++) {

                                        String String_JSON_Port = JSONArray_Port.getString(j);

                                        // Ports are compared as text, so 80 and 080 count as
                                        // different ports.
                                        if (String_JSON_Port.equals(String_Port) && !String_JSON_Port.equals("")) {

                                            Boolean_New = false;

                                        }
                                    }

                                    // Example: the list holds {IP: A, Ports: [80]}; entering A and
                                    // 8080 appends 8080 to that entry's Ports, while entering B
                                    // and 80 matches nothing, so a new entry for B is added after
                                    // the loop.
                                    if (Boolean_New == true)
                                        JSONArray_Port.put(String_Port);

                                    Boolean_New = false;
                                }
                            }

                            if (Boolean_New == true) {

                                JSONObject JSONObject_ = new JSONObject();

                                JSONObject_.put("IP", String_Server);

                                JSONArray JSONArray_Port = new JSONArray();

                                JSONArray_Port.put(String_Port);

                                JSONObject_.put("Ports", JSONArray_Port);
                                JSONObject_.put("Name", "");

                                JSONArray_.put(JSONObject_);
                            }
                        }
                        else {

                            // An empty list takes the same path as an unmatched server: one new
                            // entry with an empty Name.
                            JSONObject JSONObject_ = new JSONObject();

                            JSONObject_.put("IP", String_Server);

                            JSONArray JSONArray_Port = new JSONArray();

                            JSONArray_Port.put(String_Port);

                            JSONObject_.put("Ports", JSONArray_Port);
                            JSONObject_.put("Name", "");

                            JSONArray_.put(JSONObject_);
                        }
                    } catch (Exception Exception_) {

                    }

                    // Any JSON error above, such as an entry lacking IP or Ports, is swallowed,
                    // and Upload still runs with whatever changes were made before it.
                    JSONData_.Upload(JSONArray_);

                    // The left menu is added again and Fragment_Menu_Left runs on the new view,
                    // after the list was uploaded.
                    View View_Menu_Left = ViewSlidingMenu_Menu.AddLeft(R.layout.fragment_menu_left, Activity_); // Добавляем в виде удаленнного Fragment'а левое меню в бокового скользящего меню

                    new Fragment_Menu_Left(View_Menu_Left); // Запускаем


                    // Disconnect runs inside DoInBackground, guarded like elsewhere by the size
                    // check; DoInUI has nothing to do.
                    BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_);
                    BackgroundComputings_.SetAction(new BackgroundComputings.Action() {
                        @Override
                        public void DoInBackground() {

                            if (ArrayList_Devices.size() > Int_Device) {
                                ArrayList_Devices.get(Int_Device).Disconnect();
                            }
                        }

                        @Override
                        public void DoInUI() {
                        }
                    });
                    BackgroundComputings_.Start();


                    FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Local);

                }


            }
        });
    }
}
