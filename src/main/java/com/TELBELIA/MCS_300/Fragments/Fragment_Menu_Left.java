/*
 * Builds the left sliding menu. Three fixed entries switch the center area to About, Demo or
 * Local, and one row per stored group switches it to that group's IP and ports. Each choice closes
 * the menu and sets the shared mode flags of Activity_Fragments before moving to a center layout.
 * Group rows also offer delete by long press and rename by a side button. Both edit JSONArray_,
 * upload it through JSONData_ and rebuild the whole menu on a fresh left view, so each row's
 * captured index matches the edited array again.
 */
package com.TELBELIA.MCS_300.Fragments;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.Libraries.Utilities;
import com.TELBELIA.MCS_300.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Menu_Left
{
	/**
	 * All wiring happens here. The passed view must contain the three menu buttons, and the Local
	 * button's parent receives the group rows.
	 */
	public Fragment_Menu_Left(View View_)
	{
		Button Button_ = (Button) View_.findViewById(R.id.Button_MenuLeft_About);
		Button_.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ViewSlidingMenu_Menu.CloseMenu();
				// In this and the Demo and Local handlers, a click is ignored when that mode is
				// already active or while the search layout is showing; the menu still closes.
				if (!Boolean_About)
					if (LayoutFragment_Menu_Center_Local_Search.getVisibility() == View.GONE)
					{
						// Keeps the Local flag from before About is opened, since the next lines
						// clear it.
						Boolean_About_Local = Boolean_Local;
						Boolean_Demo = false;
						Boolean_Internet = false;
						Boolean_Local = false;
						Boolean_Refresh = true;
						
						Boolean_About = true;
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_About);
					}
			}
		});
		
		Button_ = (Button) View_.findViewById(R.id.Button_MenuLeft_Demo);
		Button_.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ViewSlidingMenu_Menu.CloseMenu();
				if (!Boolean_Demo)
					if (LayoutFragment_Menu_Center_Local_Search.getVisibility() == View.GONE)
					{
						String_TitleLocal = Resources_.getString(R.string.MenuLeftDemo);
						// Demo, Local and the group handler each leave exactly one of Demo,
						// Internet and Local true; About leaves all three false.
						Boolean_Demo = true;
						Boolean_Internet = false;
						Boolean_Local = false;
						Boolean_Refresh = true;
						
						Boolean_About = false;
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Local);
					}
			}
		});
		
		Button_ = (Button) View_.findViewById(R.id.Button_MenuLeft_Local);
		Button_.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ViewSlidingMenu_Menu.CloseMenu();
				if (!Boolean_Local)
					if (LayoutFragment_Menu_Center_Local_Search.getVisibility() == View.GONE)
					{
						String_TitleLocal = Resources_.getString(R.string.Local);
						Boolean_Demo = false;
						Boolean_Internet = false;
						Boolean_Local = true;
						Boolean_Refresh = true;
						
						Boolean_About = false;
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Local);
					}
			}
		});
		
		LinearLayout LinearLayout_MenuLeft = (LinearLayout) Button_.getParent();
		// i walks 0, 2, 4 and so on, so i / 2 is the group index and i is the child offset. Group
		// 0 goes to child index 3 with its divider at 4, and group 1 goes to 5 and 6. This keeps
		// each row beside its divider and keeps the rows in JSON order.
		for (int i = 0; i < JSONArray_.length() * 2; i += 2)
		{
			String IP = "", String_Name = "", Ports[] = null;
			// Parse errors are swallowed. A missing IP leaves both IP and name empty, because Name
			// is then never read. A missing name leaves the name empty. A missing Ports array
			// leaves Ports null, and that null is still stored into String_Ports on click.
			try
			{
				JSONObject JSONObject_ = JSONArray_.getJSONObject(i / 2);
				IP = JSONObject_.getString("IP");
				String_Name = JSONObject_.getString("Name");
				try
				{
					JSONArray JSONArray_Ports = JSONObject_.getJSONArray("Ports");
					Ports = new String[JSONArray_Ports.length()];
					for (int x = 0; x < JSONArray_Ports.length(); x++)
						Ports[x] = JSONArray_Ports.getString(x);
				}
				catch (Exception e)
				{
				}
			}
			catch (Exception e)
			{
			}
			
			LinearLayout LinearLayout_Group = new LinearLayout(Context_);
			LinearLayout_Group.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utilities.DpToPx(60, Context_)));
			LinearLayout_Group.setOrientation(LinearLayout.HORIZONTAL);
			
			Button Button_Text = new Button(Context_);
			LinearLayout.LayoutParams LayoutParams_Button_Text = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utilities.DpToPx(60, Context_));
			// Weight 1 lets the title button take the width left over after the fixed 60 dp rename
			// button.
			LayoutParams_Button_Text.weight = 1.0f;
			Button_Text.setPadding((int) Resources_.getDimension(R.dimen.Offset), 0, 0, 0);
			Button_Text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			Button_Text.setLayoutParams(LayoutParams_Button_Text);
			Button_Text.setBackgroundResource(R.xml.button_menu);
			// The name is shown when it is not empty; otherwise the IP is shown.
			final String String_Title = String_Name.equals("") ? IP : String_Name;
			Button_Text.setText(String_Title);
			Button_Text.setTextSize(20);
			Button_Text.setTextColor(Resources_.getColor(R.color.White));
			final int NumGroup = i / 2;
			final String IP_ = IP;
			final String[] Ports_ = Ports;
			Button_Text.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ViewSlidingMenu_Menu.CloseMenu();
					// Skips only when Internet mode already shows this same IP. A group with a
					// different IP, or any other mode, switches over.
					if (!(Boolean_Internet && String_IP.equals(IP_)))
						if (LayoutFragment_Menu_Center_Local_Search.getVisibility() == View.GONE)
						{
							String_TitleLocal = Button_Text.getText().toString();
						
							Boolean_Demo = false;
							Boolean_Internet = true;
							Boolean_Local = false;
							Boolean_Refresh = true;
							
							Boolean_About = false;
							
							String_IP = IP_;
							String_Ports = Ports_;
							
							// Delete and rename compare against this static index to find the
							// group on screen.
							Activity_Fragments.NumGroup = NumGroup;
							
							FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Local);
						}
				}
			});
			Button_Text.setOnLongClickListener(new OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					final Dialog Dialog_ = new Dialog(Context_, R.style.Dialog);
					Dialog_.setContentView(R.layout.interface_dialog_delete);
					
					Button Button_Dialog_Yes = (Button) Dialog_.findViewById(R.id.Button_Dialog_Yes);
					Button_Dialog_Yes.setOnClickListener(new OnClickListener()
					{
						
						int GroupDelete = NumGroup;
						
						@Override
						public void onClick(View v)
						{
							// Copies every group except GroupDelete into a new array. An element
							// that fails to copy is dropped silently.
							JSONArray JSONArray_New = new JSONArray();
							for (int i = 0; i < JSONArray_.length(); i++)
								if (i != GroupDelete)
									try
									{
										JSONArray_New.put(JSONArray_.get(i));
									}
									catch (Exception e)
									{
									}
							JSONArray_ = JSONArray_New;
							JSONData_.Upload(JSONArray_New);
							// The groups after the deleted one, the shown one among them, move up.
							if (GroupDelete < Activity_Fragments.NumGroup)
								Activity_Fragments.NumGroup--;
							// The menu is rebuilt from scratch because each remaining row captured
							// its old index, which is now one too high for groups after the
							// deleted one.
							View View_ = ViewSlidingMenu_Menu.AddLeft(R.layout.fragment_menu_left, Activity_);
							new Fragment_Menu_Left(View_);
							Dialog_.dismiss();
							// The shown group is detected by its title text. Deleting it sends the
							// center back to Local mode.
							if (String_TitleLocal.equals(String_Title))
							{
								ViewSlidingMenu_Menu.CloseMenu();
								String_TitleLocal = Resources_.getString(R.string.Local);
								Boolean_Demo = false;
								Boolean_Internet = false;
								Boolean_Local = true;
								Boolean_Refresh = true;
								Boolean_About = false;
								FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Local);
							}
						}
					});
					
					Button Button_Dialog_No = (Button) Dialog_.findViewById(R.id.Button_Dialog_No);
					Button_Dialog_No.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Dialog_.dismiss();
						}
					});
					
					Dialog_.show();
					
					// Returning true marks the long press as handled, so the ordinary click
					// handler does not also run.
					return true;
				}
			});
			
			final String String_Name_ = String_Name;
			Button Button_Rename = new Button(Context_);
			LinearLayout.LayoutParams LayoutParams_Button_Rename = new LinearLayout.LayoutParams(Utilities.DpToPx(60, Context_), Utilities.DpToPx(60, Context_));
			LayoutParams_Button_Rename.weight = 0.0f;
			Button_Rename.setLayoutParams(LayoutParams_Button_Rename);
			Button_Rename.setBackgroundResource(R.xml.button_menu_rename);
			Button_Rename.setText(R.string.MenuLeftRename);
			// Unlike NumGroup, this keeps the doubled loop index, so the handlers divide by 2 to
			// reach the group. For the third group, NumGroup_ is 4 and NumGroup_ / 2 is 2.
			final int NumGroup_ = i;
			Button_Rename.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					final Dialog Dialog_ = new Dialog(Context_, R.style.Dialog);
					Dialog_.setContentView(R.layout.interface_dialog_rename);
					final EditText EditText_ = (EditText) Dialog_.findViewById(R.id.EditText_Dialog_Rename);
					if (String_Name_.equals(""))
						EditText_.setText(IP_);
					else
						EditText_.setText(String_Name_);
					
					Button Button_Dialog_Rename = (Button) Dialog_.findViewById(R.id.Button_Dialog_Rename);
					Button_Dialog_Rename.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String String_New = EditText_.getText().toString();
							// An empty name is ignored and the dialog stays open.
							if (!String_New.equals(""))
							{
								// The input is compared with the stored name, not with the shown
								// title. A group with no name shows its IP, so confirming the
								// prefilled IP unchanged saves it as the group's name.
								if (!String_New.equals(String_Name_))
								{
									// If writing the name fails, the upload is skipped, but the
									// menu is still rebuilt from the unchanged array.
									try
									{
										JSONArray_.getJSONObject(NumGroup_ / 2).put("Name", String_New);
										JSONData_.Upload(JSONArray_);
									}
									catch (JSONException e)
									{
									}
									View View_ = ViewSlidingMenu_Menu.AddLeft(R.layout.fragment_menu_left, Activity_);
									new Fragment_Menu_Left(View_);
								}
								
								// Only the shown group's title changes.
								if (Boolean_Internet && NumGroup_ / 2 == Activity_Fragments.NumGroup)
								{
									String_TitleLocal = String_New;
									TextView_Local_Title.setText(String_TitleLocal);
								}
									
								Dialog_.dismiss();
							}
						}
					});
					Dialog_.show();
				}
			});
			
			LinearLayout_Group.addView(Button_Text);
			LinearLayout_Group.addView(Button_Rename);
			
			LinearLayout_MenuLeft.addView(LinearLayout_Group, i + 3);
			
			LinearLayout LinearLayout_Divider = new LinearLayout(Context_);
			LinearLayout_Divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utilities.DpToPx(1, Context_)));
			LinearLayout_Divider.setBackgroundColor(Resources_.getColor(R.color.Gray));
			LinearLayout_MenuLeft.addView(LinearLayout_Divider, i + 4);
		}
	}
}
