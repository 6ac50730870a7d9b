/*
 * Hosts the app's single screen. onCreate builds a FragmentsFramework over layout containers and
 * registers a constructor that creates the matching fragment controller whenever a container is
 * shown. It then shows the logo container and, in the background, reads a bundled firmware XML
 * asset to get a version string. Almost all state lives in public static fields that fragments and
 * the static helpers Button and SeekBar read and write, so onCreate must run before those helpers,
 * because it fills Context_, Resources_ and FragmentsFramework_. Button links setting buttons to
 * screens, SeekBar writes slider values into the holiday or weekly program temperatures, and
 * onBackPressed maps each visible settings screen to its parent.
 */
package com.TELBELIA.MCS_300.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.TELBELIA.MCS_300.Fragments.Fragment_Logo;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_About;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Days;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Device;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Holiday;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Hours;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Internet;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Local;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Local_NotFound;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Local_Rooms;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Local_Search;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Mode;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Mode_Change;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Mode_Error;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Room;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Sensor;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_Settings;
import com.TELBELIA.MCS_300.Fragments.Fragment_Menu_Center_WiFi;
import com.TELBELIA.MCS_300.Libraries.BackgroundComputings;
import com.TELBELIA.MCS_300.Libraries.CountDownTimer;
import com.TELBELIA.MCS_300.Libraries.Fragment;
import com.TELBELIA.MCS_300.Libraries.FragmentsFramework;
import com.TELBELIA.MCS_300.Libraries.JSONData;
import com.TELBELIA.MCS_300.Libraries.LayoutFragment;
import com.TELBELIA.MCS_300.Libraries.Regulator.Termostat;
import com.TELBELIA.MCS_300.Libraries.ViewButton;
import com.TELBELIA.MCS_300.Libraries.ViewCircleSeekBar;
import com.TELBELIA.MCS_300.Libraries.ViewSeekBar;
import com.TELBELIA.MCS_300.Libraries.ViewSlidingMenu;
import com.TELBELIA.MCS_300.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Its static fields act as the shared state for every fragment; onCreate replaces the activity,
 * context and resource references each time the activity is created.
 */
public class Activity_Fragments extends Activity {
	public static boolean Boolean_Demo = false;
	public static boolean Boolean_Internet = false;
	public static boolean Boolean_Program = false;
	public static boolean Boolean_Holiday = false;
	public static boolean Boolean_Constant = false;
	public static boolean Boolean_Local = true;
	public static boolean Boolean_About_Local = true;
	public static boolean Boolean_About = false;
	/**
	 * RegulatorError sets this to true; CreateFragment builds a new rooms fragment only while this
	 * is true or one already exists.
	 */
	public static boolean Boolean_Refresh = true;
	public static boolean Boolean_Update = false;
	/**
	 * Controls whether the WiFi, Internet and Sensor buttons and every slider made by SeekBar are
	 * enabled.
	 */
	public static boolean Boolean_ModeRead = false;
	/**
	 * While true, onBackPressed ignores the back key entirely.
	 */
	public static boolean Boolean_UpdateYes = false;
	/**
	 * In this class it is only ever assigned false, in the failure path of DoInUI.
	 */
	public static boolean Boolean_Internet_Present = false; // Есть ли соединение с интернетом
	public static int NumGroup = 0;
	public static Context Context_;
	public static Activity Activity_;
	public static Resources Resources_;
	public static InputMethodManager InputMethodManager_;
	// Интерфейс
	public static ViewSlidingMenu ViewSlidingMenu_Menu;
	/**
	 * Looked up in onCreate; onBackPressed acts only while this container is visible.
	 */
	public static LayoutFragment LayoutFragment_Menu;
	/**
	 * Looked up in onCreate and shown first.
	 */
	public static LayoutFragment LayoutFragment_Logo;
	/**
	 * Unlike Logo and Menu, these containers are not looked up in onCreate, yet CreateFragment,
	 * onBackPressed and the button listeners compare against them or move to them, so they must
	 * hold their views before any of those run.
	 */
	public static LayoutFragment LayoutFragment_Menu_Center_About;
	public static LayoutFragment LayoutFragment_Menu_Center_Days;
	public static LayoutFragment LayoutFragment_Menu_Center_Device;
	public static LayoutFragment LayoutFragment_Menu_Center_Holiday;
	public static LayoutFragment LayoutFragment_Menu_Center_Hours;
	public static LayoutFragment LayoutFragment_Menu_Center_Internet;
	public static LayoutFragment LayoutFragment_Menu_Center_Local;
	public static LayoutFragment LayoutFragment_Menu_Center_Local_NotFound;
	public static LayoutFragment LayoutFragment_Menu_Center_Local_Rooms;
	public static LayoutFragment LayoutFragment_Menu_Center_Local_Search;
	public static LayoutFragment LayoutFragment_Menu_Center_Mode;
	public static LayoutFragment LayoutFragment_Menu_Center_Mode_Change;
	public static LayoutFragment LayoutFragment_Menu_Center_Mode_Error;
	public static LayoutFragment LayoutFragment_Menu_Center_Room;
	public static LayoutFragment LayoutFragment_Menu_Center_Sensor;
	public static LayoutFragment LayoutFragment_Menu_Center_Sensor_Radio;
	public static LayoutFragment LayoutFragment_Menu_Center_Settings;
	public static LayoutFragment LayoutFragment_Menu_Center_Update;
	public static LayoutFragment LayoutFragment_Menu_Center_WiFi;
	public static Button Button_Local_Refresh;
	public static Button Button_Mode_Settings;
	public static TextView TextView_Local_Title;
	public static TextView TextView_Mode_Title;
	public static ViewCircleSeekBar ViewCircleSeekBar_Change;
	/**
	 * Built in onCreate; all screen changes go through its Move, with true as the first argument
	 * on back navigation and false when a button opens a screen.
	 */
	public static FragmentsFramework FragmentsFramework_;
	// Настройки
	public static String String_Version;
	/**
	 * Public and static, unlike the other fragment fields; it is replaced with a new instance
	 * every time the Hours container is shown.
	 */
	public static Fragment Fragment_Menu_Center_Hours_;
	public static String String_Name;
	public static String String_TitleLocal = "";
	public static byte Byte_SensorSelecteble;
	/**
	 * Index into ArrayList_Devices; Button reads that device's version when it sets up the Sensor
	 * button.
	 */
	public static int Int_Device = 0;
	/**
	 * Updated live by the holiday slider, which also redraws the holiday button with the new
	 * value.
	 */
	public static int Int_HolidayTemperature = 0;
	/**
	 * Weekly program flattened to 24 entries per day, indexed day*24+hour with Monday as day 0;
	 * SeekBar writes nothing while it is empty.
	 */
	public static int[] Int_ProgrammTemperatures;
	/**
	 * A day button sets this to its own label; SeekBar compares it with the localized day names to
	 * pick which 24-entry block to edit.
	 */
	public static String String_HoursName;
	public static String String_IP = "192.168.1.31";
	public static String String_URL;
	public static ArrayList<Termostat> ArrayList_Devices; // Программные представления устройств
	/**
	 * ISO country code of the SIM, read in onCreate; it chooses which firmware asset is read.
	 */
	public static String Locale_;
	/**
	 * Holds whatever JSONData_.Load returned in onCreate, before the first screen is shown.
	 */
	public static JSONArray JSONArray_ = null;
	public static JSONData JSONData_ = null;
	/**
	 * Each private field holds the controller created for its container; apart from the cases
	 * CreateFragment excludes, showing a container again replaces the old controller.
	 */
	private Fragment Fragment_Menu_Center_About_;
	private Fragment Fragment_Menu_Center_Days_;
	private Fragment Fragment_Menu_Center_Device_;
	private Fragment Fragment_Menu_Center_Holiday_;
	private Fragment Fragment_Menu_Center_Internet_;
	private Fragment Fragment_Menu_Center_Local_;
	private Fragment Fragment_Menu_Center_Local_NotFound_;
	private Fragment Fragment_Menu_Center_Local_Rooms_;
	private Fragment Fragment_Menu_Center_Local_Search_;
	private Fragment Fragment_Menu_Center_Mode_;
	/**
	 * The only fragment field typed to its concrete class rather than Fragment.
	 */
	private Fragment_Menu_Center_Mode_Change Fragment_Menu_Center_Mode_Change_;
	private Fragment Fragment_Menu_Center_Mode_Error_;
	private Fragment Fragment_Menu_Center_Room_;
	private Fragment Fragment_Menu_Center_Sensor_;
	private Fragment Fragment_Menu_Center_Sensor_Radio_;
	private Fragment Fragment_Menu_Center_Settings_;
	private Fragment Fragment_Menu_Center_Update_;
	private Fragment Fragment_Menu_Center_WiFi_;
	/**
	 * Created only the first time the menu container is shown and kept afterwards.
	 */
	private Fragment Fragment_Menu_;
	private Fragment Fragment_Logo_;
	// Параметры
	public static String[] String_Ports = new String[]{"5000"};
	public static CountDownTimer CountDownTimer_;
	// Параметры асинхронных задач
	public static CountDownTimer CountDownTimer_Rooms;    // CountDownTimer для потоков
	public static String String_RoomName;
	public static AssetManager AssetManager_;

	//Обновление интерфейса при ошибке отправки данных из фрагмента ошибки
	public static void RegulatorError() {
		Boolean_Refresh = true;
	}

	//Создаёт интерфейс заданной кнопки
	public static void Button(boolean image, final int Int_Id, final String String_Name, String String_Value, View v) {
		ViewButton ViewButton_ = (ViewButton) v.findViewById(Int_Id);
		ViewButton_.SetTextName(String_Name);
		// With image true the button shows an image and String_Value is ignored; otherwise
		// String_Value is shown as text.
		if (image) {
			ViewButton_.SetImage();
		} else {
			ViewButton_.SetTextValue(String_Value);
		}
		// WiFi, Internet and Sensor are enabled only while Boolean_ModeRead is true.
		if (Int_Id == R.id.ViewButton_Settings_WiFi
				|| Int_Id == R.id.ViewButton_Settings_Internet
				|| Int_Id == R.id.ViewButton_Settings_Sensor) {
			ViewButton_.SetEnabled(Boolean_ModeRead);
		}
		// Overrides the previous step for devices below version 103: with version 102 and
		// Boolean_ModeRead false, Sensor ends up enabled, while with version 103 it stays
		// disabled. The device lookup happens only for the Sensor id, so ArrayList_Devices must
		// hold Int_Device then.
		if (Int_Id == R.id.ViewButton_Settings_Sensor
				&& ArrayList_Devices.get(Int_Device).GetIntVersion() < 103) {
			ViewButton_.SetEnabled(true);
		}
		// Int_Id and String_Name are captured by the listener; each id maps to one target
		// container, and ids not listed here do nothing on click.
		ViewButton_.SetButtonListener(new ViewButton.ButtonListener() {
			@Override
			public void Click() {
				switch (Int_Id) {
					case R.id.ViewButton_Settings_Days:
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Days);
						break;
					case R.id.ViewButton_Settings_Holiday:
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Holiday);
						break;
					case R.id.ViewButton_Settings_WiFi:
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_WiFi);
						break;
					case R.id.ViewButton_Settings_Internet:
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Internet);
						break;
					case R.id.ViewButton_Settings_Room:
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Room);
						break;
					case R.id.ViewButton_Settings_Device:
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Device);
						break;
					case R.id.ViewButton_Settings_Sensor:
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Sensor);
						break;
					// Every day button stores its label before opening Hours, so that the Hours
					// sliders know which day they are editing.
					case R.id.ViewButton_Days_Monday:
						String_HoursName = String_Name;
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Hours);
						break;
					case R.id.ViewButton_Days_Tuesday:
						String_HoursName = String_Name;
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Hours);
						break;
					case R.id.ViewButton_Days_Wednesday:
						String_HoursName = String_Name;
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Hours);
						break;
					case R.id.ViewButton_Days_Thursday:
						String_HoursName = String_Name;
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Hours);
						break;
					case R.id.ViewButton_Days_Friday:
						String_HoursName = String_Name;
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Hours);
						break;
					case R.id.ViewButton_Days_Saturday:
						String_HoursName = String_Name;
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Hours);
						break;
					case R.id.ViewButton_Days_Sunday:
						String_HoursName = String_Name;
						FragmentsFramework_.Move(false, false, 1, LayoutFragment_Menu_Center_Hours);
						break;
				}
			}
		});
	}

	//Создаёт слайдер
	public static void SeekBar(int Int_Max, int Int_Min, int Int_Progress, final int Int_SeekBar, View v) {
		final ViewSeekBar ViewSeekBar_ = (ViewSeekBar) v.findViewById(Int_SeekBar);
		ViewSeekBar_.SetLimits(Int_Max, Int_Min);
		ViewSeekBar_.SetProgress(Int_Progress);
		// Sliders can be dragged only while Boolean_ModeRead is true.
		ViewSeekBar_.SetEnabled(Boolean_ModeRead);
		ViewSeekBar_.SetTextParam(15, Resources_.getColor(R.color.GrayDark));
		ViewSeekBar_.SetProgressImage(10, Resources_.getDrawable(R.drawable.test_seek_back), Resources_.getDrawable(R.drawable.test_seek_prog));
		// getDimension returns pixels. A value from 40 to 50 is kept and anything else becomes 35,
		// so 48 stays 48 while 60 becomes 35.
		int Int_SizeSlider = (int) Resources_.getDimension(R.dimen.ActuatorSeekBar);
		if (Int_SizeSlider >= 40 && Int_SizeSlider <= 50) {
			Int_SizeSlider = (int) Resources_.getDimension(R.dimen.ActuatorSeekBar);
		} else {
			Int_SizeSlider = 35;
		}
		ViewSeekBar_.SetSliderImage(Int_SizeSlider, Resources_.getDrawable(R.drawable.test_seek_slider));
		ViewSeekBar_.SetSeekBarListener(new ViewSeekBar.SeekBarListener() {
			@Override
			public void Progress(int Progress) {
				ViewSeekBar_.SetText(String.valueOf(Progress) + Resources_.getString(R.string.ApplicationDegree));
				// The holiday slider saves its value and redraws the holiday button on the
				// Settings container, so the button's value text follows the slider.
				if (Int_SeekBar == R.id.ViewSeekBar_Holiday) {
					Int_HolidayTemperature = Progress;
					Button(false, R.id.ViewButton_Settings_Holiday,
							Resources_.getString(R.string.SettingsHoliday),
							String.valueOf(Int_HolidayTemperature) + Resources_.getString(R.string.ApplicationDegree),
							LayoutFragment_Menu_Center_Settings);
				} else {
					// While the program is empty, moving an hour slider only changes its label.
					if (Int_ProgrammTemperatures.length > 0) {
						// String_HoursName must already be set by a day button. If it matches no
						// day name, Int_Programm stays 0 and Monday is edited.
						int Int_Programm = 0;
						if (String_HoursName.equals(Resources_.getString(R.string.DaysMonday))) {
							Int_Programm = 0;
						} else if (String_HoursName.equals(Resources_.getString(R.string.DaysTuesday))) {
							Int_Programm = 1;
						} else if (String_HoursName.equals(Resources_.getString(R.string.DaysWednesday))) {
							Int_Programm = 2;
						} else if (String_HoursName.equals(Resources_.getString(R.string.DaysThursday))) {
							Int_Programm = 3;
						} else if (String_HoursName.equals(Resources_.getString(R.string.DaysFriday))) {
							Int_Programm = 4;
						} else if (String_HoursName.equals(Resources_.getString(R.string.DaysSaturday))) {
							Int_Programm = 5;
						} else if (String_HoursName.equals(Resources_.getString(R.string.DaysSunday))) {
							Int_Programm = 6;
						}
						// For Wednesday (2) and slider Hours_07 this gives 48+7=55. Sunday hour 23
						// reaches index 167, so a full week needs at least 168 entries.
						int Int_Day = Int_Programm * 24;
						if (Int_SeekBar == R.id.ViewSeekBar_Hours_00) {
							Int_ProgrammTemperatures[Int_Day + 0] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_01) {
							Int_ProgrammTemperatures[Int_Day + 1] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_02) {
							Int_ProgrammTemperatures[Int_Day + 2] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_03) {
							Int_ProgrammTemperatures[Int_Day + 3] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_04) {
							Int_ProgrammTemperatures[Int_Day + 4] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_05) {
							Int_ProgrammTemperatures[Int_Day + 5] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_06) {
							Int_ProgrammTemperatures[Int_Day + 6] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_07) {
							Int_ProgrammTemperatures[Int_Day + 7] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_08) {
							Int_ProgrammTemperatures[Int_Day + 8] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_09) {
							Int_ProgrammTemperatures[Int_Day + 9] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_10) {
							Int_ProgrammTemperatures[Int_Day + 10] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_11) {
							Int_ProgrammTemperatures[Int_Day + 11] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_12) {
							Int_ProgrammTemperatures[Int_Day + 12] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_13) {
							Int_ProgrammTemperatures[Int_Day + 13] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_14) {
							Int_ProgrammTemperatures[Int_Day + 14] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_15) {
							Int_ProgrammTemperatures[Int_Day + 15] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_16) {
							Int_ProgrammTemperatures[Int_Day + 16] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_17) {
							Int_ProgrammTemperatures[Int_Day + 17] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_18) {
							Int_ProgrammTemperatures[Int_Day + 18] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_19) {
							Int_ProgrammTemperatures[Int_Day + 19] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_20) {
							Int_ProgrammTemperatures[Int_Day + 20] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_21) {
							Int_ProgrammTemperatures[Int_Day + 21] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_22) {
							Int_ProgrammTemperatures[Int_Day + 22] = Progress;
						} else if (Int_SeekBar == R.id.ViewSeekBar_Hours_23) {
							Int_ProgrammTemperatures[Int_Day + 23] = Progress;
						}
					}
				}
			}
		});
	}

	//Возвращется на шаг назад
	public void BackClick(View view) {
		InputMethodManager_.hideSoftInputFromWindow(view.getWindowToken(), 0);
		onBackPressed();
	}

	//Вызов меню
	public void MenuClick(View view) {
		// Slides open the left panel of the sliding menu.
		ViewSlidingMenu_Menu.OpenLeft();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so back never finishes the activity the default
		// way; the process is only ended through the null-layout path in Listener.
		if (LayoutFragment_Menu.getVisibility() == View.VISIBLE) {
			if (!Boolean_UpdateYes) {
				// An open side panel is closed first, without changing the center screen.
				if (ViewSlidingMenu_Menu.GetOpenScreen() == ViewSlidingMenu_Menu.Int_ChildLeft
						|| ViewSlidingMenu_Menu.GetOpenScreen() == ViewSlidingMenu_Menu.Int_ChildRight) {
					ViewSlidingMenu_Menu.CloseMenu();
				} else {
					// The first visible container in this order decides the target. Most settings
					// subscreens return to Settings, Hours returns to Days, and Mode returns to
					// Local.
					if (LayoutFragment_Menu_Center_Days.getVisibility() == View.VISIBLE) {
						FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Settings);
					} else if (LayoutFragment_Menu_Center_Device.getVisibility() == View.VISIBLE) {
						FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Settings);
					} else if (LayoutFragment_Menu_Center_Holiday.getVisibility() == View.VISIBLE) {
						FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Settings);
					} else if (LayoutFragment_Menu_Center_Hours.getVisibility() == View.VISIBLE) {
						FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Days);
					} else if (LayoutFragment_Menu_Center_Internet.getVisibility() == View.VISIBLE) {
						FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Settings);
					} else if (LayoutFragment_Menu_Center_Mode.getVisibility() == View.VISIBLE) {
						FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Local);
					} else if (LayoutFragment_Menu_Center_Room.getVisibility() == View.VISIBLE) {
						FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Settings);
					} else if (LayoutFragment_Menu_Center_Settings.getVisibility() == View.VISIBLE) {
						((Fragment_Menu_Center_Settings) Fragment_Menu_Center_Settings_).Back();
					} else if (LayoutFragment_Menu_Center_WiFi.getVisibility() == View.VISIBLE) {
						FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Settings);
					} else if (LayoutFragment_Menu_Center_Sensor.getVisibility() == View.VISIBLE) {
						FragmentsFramework_.Move(true, false, 1, LayoutFragment_Menu_Center_Settings);
					} else if (LayoutFragment_Menu_Center_Local_Search.getVisibility() == View.GONE) {
						FragmentsFramework_.Move(true, false, 0, null);
					}
				}
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("mcs300", "CREATE");
		//---начало блока поиска файла с прошивкой
		AssetManager_ = getAssets();
		// The SIM country is read first because the background task uses Locale_ to choose an
		// asset.
		TelephonyManager TelephonyManager_ = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Locale_ = TelephonyManager_.getSimCountryIso();
		//---конец блока
		setContentView(R.layout.activity_fragments);
		// The statics are set before the framework is built, because the framework receives
		// Context_.
		Activity_ = this;
		Context_ = this;
		Resources_ = getResources();
		InputMethodManager_ = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		FragmentsFramework_ = new FragmentsFramework(4, Context_);
		FragmentsFramework_.SetAnimations(R.anim.close, R.anim.close_back, R.anim.open, R.anim.open_back);
		// CreateFragment is called with the container being shown and whether the move is a back
		// move; Listener receives the move's target.
		FragmentsFramework_.SetConstructor(new FragmentsFramework.Constructor() {
			@Override
			public void CreateFragment(boolean Back, View layout) {
				Log.d("mcs300", "CreateFragment");
				if (CountDownTimer_Rooms != null) {
					CountDownTimer_Rooms.cancel();
				}
				if (layout == LayoutFragment_Logo) {
					Fragment_Logo_ = new Fragment_Logo();
				} else if (layout == LayoutFragment_Menu
						&& Fragment_Menu_ == null) {
					Fragment_Menu_ = new Fragment_Menu();
				} else if (layout == LayoutFragment_Menu_Center_About) {
					Fragment_Menu_Center_About_ = new Fragment_Menu_Center_About();
				} else if (layout == LayoutFragment_Menu_Center_Days) {
					Fragment_Menu_Center_Days_ = new Fragment_Menu_Center_Days();
				} else if (layout == LayoutFragment_Menu_Center_Device) {
					Fragment_Menu_Center_Device_ = new Fragment_Menu_Center_Device();
				} else if (layout == LayoutFragment_Menu_Center_Holiday) {
					Fragment_Menu_Center_Holiday_ = new Fragment_Menu_Center_Holiday();
				} else if (layout == LayoutFragment_Menu_Center_Hours) {
					Fragment_Menu_Center_Hours_ = new Fragment_Menu_Center_Hours();
				} else if (layout == LayoutFragment_Menu_Center_Internet) {
					Fragment_Menu_Center_Internet_ = new Fragment_Menu_Center_Internet();
				} else if (layout == LayoutFragment_Menu_Center_Local) {
					Fragment_Menu_Center_Local_ = new Fragment_Menu_Center_Local();
				} else if (layout == LayoutFragment_Menu_Center_Local_NotFound) {
					Fragment_Menu_Center_Local_NotFound_ = new Fragment_Menu_Center_Local_NotFound();
				} else if (layout == LayoutFragment_Menu_Center_Local_Rooms
						&& (Fragment_Menu_Center_Local_Rooms_ != null
						|| Boolean_Refresh)) {
					Fragment_Menu_Center_Local_Rooms_ = new Fragment_Menu_Center_Local_Rooms();
				} else if (layout == LayoutFragment_Menu_Center_Local_Search) {
					Fragment_Menu_Center_Local_Search_ = new Fragment_Menu_Center_Local_Search();
				} else if (layout == LayoutFragment_Menu_Center_Mode) {
					Fragment_Menu_Center_Mode_ = new Fragment_Menu_Center_Mode();
				} else if (layout == LayoutFragment_Menu_Center_Mode_Change) {
					Fragment_Menu_Center_Mode_Change_ = new Fragment_Menu_Center_Mode_Change();
				} else if (layout == LayoutFragment_Menu_Center_Mode_Error) {
					Fragment_Menu_Center_Mode_Error_ = new Fragment_Menu_Center_Mode_Error();
				} else if (layout == LayoutFragment_Menu_Center_Room) {
					Fragment_Menu_Center_Room_ = new Fragment_Menu_Center_Room();
				} else if (layout == LayoutFragment_Menu_Center_Settings && !Back) {
					Fragment_Menu_Center_Settings_ = new Fragment_Menu_Center_Settings();
				} else if (layout == LayoutFragment_Menu_Center_WiFi) {
					Fragment_Menu_Center_WiFi_ = new Fragment_Menu_Center_WiFi();
				} else if (layout == LayoutFragment_Menu_Center_Sensor) {
					Fragment_Menu_Center_Sensor_ = new Fragment_Menu_Center_Sensor();
				}
			}

			@Override
			public void Listener(boolean Back, View layout) {
				// Возвращаться некуда - завершаем приложение
				if (layout == null) {
					// A null layout means there is nowhere left to go back to, so the whole
					// process is killed rather than the activity being finished.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});

		// Loaded before the first Move so that fragments built afterwards can read JSONArray_ and
		// JSONData_.
		JSONData_ = new JSONData(Context_, "Data");
		JSONArray_ = JSONData_.Load();

		// Only these two containers are found here; the logo is needed for the first Move just
		// below.
		LayoutFragment_Logo = (LayoutFragment) findViewById(R.id.LayoutFragment_Logo);
		LayoutFragment_Menu = (LayoutFragment) findViewById(R.id.LayoutFragment_Menu);

		// The logo is the first screen shown.
		FragmentsFramework_.Move(false, false, 0, LayoutFragment_Logo);

		// DoInBackground reads the asset into String_, and DoInUI then parses it on the UI thread;
		// String_ starts empty and is the only state the two steps share.
		BackgroundComputings BackgroundComputings_ = new BackgroundComputings(Activity_);
		BackgroundComputings_.SetAction(new BackgroundComputings.Action() {
			private String String_ = "";

			@Override
			public void DoInBackground() {
				try {
					InputStream is;
					// A SIM country of "ru" selects the cloud firmware file; any other value
					// selects the other file.
					if (Locale_.equals("ru")) {
						is = AssetManager_.open("firmware_mcs300_cloud.xml");
					} else {
						is = AssetManager_.open("firmware_mcs300.xml");
					}
					InputStreamReader ir = new InputStreamReader(is);
					BufferedReader br = new BufferedReader(ir);
					String line = "";
					StringBuilder sb = new StringBuilder();
					// Joins all lines without line breaks, which is enough for the tag search in
					// DoInUI.
					while (line != null) {
						line = br.readLine();
						sb.append(line);
					}
					String_ = sb.toString();
					br.close();
					ir.close();
					is.close();
				} catch (Exception e) {
				}
			}

			@Override
			public void DoInUI() {
				try {
					// The version is the text of the first <string> element; adding 8 skips the
					// opening tag. For "<string>1.05</string>", ind1=0 and ind2=12, so
					// substring(8,12) gives "1.05". With an empty String_, both indexes are -1 and
					// substring(7,-1) throws.
					int ind1 = String_.indexOf("<string>");
					int ind2 = String_.indexOf("</string>");
					int ind3 = String_.indexOf("<string>", ind1 + 1);
					int ind4 = String_.indexOf("</string>", ind2 + 1);

					String_Version = String_.substring(ind1 + 8, ind2);
					Log.e("Firmware", "Fimware version on site " + String_Version);

					// Boolean_Update becomes true only when a non-empty version was found; nothing
					// here resets it to false.
					if (String_Version.length() > 0 && !String_Version.equals("")) {
						Boolean_Update = true;
					}
				} catch (Exception e) {
					// Если нет интернета
					Boolean_Internet_Present = false;
				}
			}
		});
		// Starts the background read; the onCreate steps above do not wait for it to finish.
		BackgroundComputings_.Start();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("mcs300", "PAUSE");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("mcs300", "RESUME");
	}
}
