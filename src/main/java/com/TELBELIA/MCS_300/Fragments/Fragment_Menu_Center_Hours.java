/*
 * Shows one day's 24 hourly values from the shared weekly array
 * Activity_Fragments.Int_ProgrammTemperatures and offers a dialog that copies whole days within
 * that array. The array is read as seven blocks of 24 entries, with day d hour h at index d*24+h.
 * The day is found by matching Activity_Fragments.String_HoursName against the localized day
 * names, falling back to Monday (0) when none match. Fragment() inflates the layout, fills the
 * hour seek bars through Update() and wires the dialog button. The dialog's In page marks days
 * that receive the shown day, its From page picks one day to copy into the shown day, and the
 * commit applies only the page visible at that moment.
 */
package com.TELBELIA.MCS_300.Fragments;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.TELBELIA.MCS_300.Activities.Activity_Fragments;
import com.TELBELIA.MCS_300.Libraries.Fragment;
import com.TELBELIA.MCS_300.Libraries.ViewRadioButton;
import com.TELBELIA.MCS_300.R;

/**
 * Each dialog opening rebuilds both pages and resets the selection fields below, so those fields
 * carry state only from one opening to its commit, never across openings.
 */
public class Fragment_Menu_Center_Hours extends Fragment {

	/**
	 * IdIn holds one flag per day, index 0 Monday through 6 Sunday as set by the click handler.
	 * Temperatures is pointed at each opening to the array then held by
	 * Activity_Fragments.Int_ProgrammTemperatures, so writes through it change that same array
	 * object.
	 */
	private int[] IdIn, Temperatures;
	/**
	 * Day index 0..6 chosen on the From page, or -1 while none is chosen; the commit skips the
	 * From copy whenever it is negative.
	 */
	private int IdFrom = -1;

	/**
	 * Containers of the From and In dialog pages, reassigned at every opening. RadioButton() tells
	 * a button's page apart by comparing its container against these by reference, so both must be
	 * set before it is called.
	 */
	private RelativeLayout RelativeLayout_Dialog_FragmentFrom, RelativeLayout_Dialog_FragmentIn;

	/**
	 * Prepares one day button of a dialog page: picks the box drawable by page, hides the button
	 * for the day already shown, sets its label and installs the click handler that updates IdFrom
	 * or IdIn. Int_Id must name a ViewRadioButton inside RelativeLayout_, since every later call
	 * goes through the looked-up view.
	 */
	private void RadioButton(final int Int_Id, final RelativeLayout RelativeLayout_, final String String_) {
		final ViewRadioButton ViewRadioButton_ = (ViewRadioButton) RelativeLayout_.findViewById(Int_Id);

		// The In page, which lets several days be flagged, uses the checkbox_pressed box; the From
		// page, which keeps one day checked, uses checkbox_point.
		if (RelativeLayout_ == RelativeLayout_Dialog_FragmentIn)
			ViewRadioButton_.SetBox(Activity_Fragments.Resources_.getDrawable(R.drawable.checkbox_pressed));

		else if (RelativeLayout_ == RelativeLayout_Dialog_FragmentFrom)
			ViewRadioButton_.SetBox(Activity_Fragments.Resources_.getDrawable(R.drawable.checkbox_point));

		// The currently shown day is hidden together with its neighbouring view
		if (Activity_Fragments.String_HoursName.equals(String_)) {
			// Hiding the shown day's button means it can never be picked, so a day is never copied
			// onto itself through the dialog. The index is read before any removal, so it is the
			// button's own position.
			ViewRadioButton_.setVisibility(View.GONE);
			final ViewGroup ViewGroup_ = (ViewGroup) ViewRadioButton_.getParent();
			final int Integer_ = ViewGroup_.indexOfChild(ViewRadioButton_);

			// The sibling after the button is removed, except at child index 12, where the sibling
			// before it is removed instead; for a button at index 4, child 5 goes.
			if (Integer_ != 12)
				ViewGroup_.removeViewAt(Integer_ + 1);
			else
				ViewGroup_.removeViewAt(Integer_ - 1);
		}

		// The label is set whether or not the button was just hidden.
		ViewRadioButton_.SetTextName(String_);
		// The handler works only from the captured Int_Id and RelativeLayout_, so the same body
		// serves all fourteen buttons configured in the dialog, seven per page.
		ViewRadioButton_.SetRadioButtonListener(new ViewRadioButton.RadioButtonListener() {
			@Override
			public void Click(boolean Boolean_) {
				// From page gives single choice: a click records the day index and checks only the
				// clicked button. Clicking Thursday, for example, sets IdFrom to 3 and unchecks
				// the other six buttons; a later click on Monday replaces it with 0.
				if (RelativeLayout_ == RelativeLayout_Dialog_FragmentFrom)
					switch (Int_Id) {
						case R.id.ViewRadioButton_Dialog_From_Monday:
							IdFrom = 0;

							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Monday)).SetChecked(true);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Tuesday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Wednesday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Thursday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Friday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Saturday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Sunday)).SetChecked(false);
							break;
						case R.id.ViewRadioButton_Dialog_From_Tuesday:
							IdFrom = 1;

							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Monday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Tuesday)).SetChecked(true);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Wednesday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Thursday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Friday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Saturday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Sunday)).SetChecked(false);
							break;
						case R.id.ViewRadioButton_Dialog_From_Wednesday:
							IdFrom = 2;

							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Monday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Tuesday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Wednesday)).SetChecked(true);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Thursday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Friday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Saturday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Sunday)).SetChecked(false);
							break;
						case R.id.ViewRadioButton_Dialog_From_Thursday:
							IdFrom = 3;

							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Monday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Tuesday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Wednesday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Thursday)).SetChecked(true);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Friday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Saturday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Sunday)).SetChecked(false);
							break;
						case R.id.ViewRadioButton_Dialog_From_Friday:
							IdFrom = 4;

							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Monday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Tuesday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Wednesday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Thursday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Friday)).SetChecked(true);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Saturday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Sunday)).SetChecked(false);
							break;
						case R.id.ViewRadioButton_Dialog_From_Saturday:
							IdFrom = 5;

							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Monday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Tuesday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Wednesday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Thursday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Friday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Saturday)).SetChecked(true);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Sunday)).SetChecked(false);
							break;
						case R.id.ViewRadioButton_Dialog_From_Sunday:
							IdFrom = 6;

							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Monday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Tuesday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Wednesday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Thursday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Friday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Saturday)).SetChecked(false);
							((ViewRadioButton) RelativeLayout_.findViewById(R.id.ViewRadioButton_Dialog_From_Sunday)).SetChecked(true);
							break;
					}

				else
					switch (Int_Id) {
						// In page gives multiple choice: each click flips that day's flag between
						// 0 and 1, so clicking Friday twice leaves IdIn[4] at 0 again. The commit
						// treats any nonzero flag as selected.
						case R.id.ViewRadioButton_Dialog_In_Monday:
							if (IdIn[0] == 0)
								IdIn[0] = 1;
							else
								IdIn[0] = 0;
							break;
						case R.id.ViewRadioButton_Dialog_In_Tuesday:
							if (IdIn[1] == 0)
								IdIn[1] = 1;
							else
								IdIn[1] = 0;
							break;
						case R.id.ViewRadioButton_Dialog_In_Wednesday:
							if (IdIn[2] == 0)
								IdIn[2] = 1;
							else
								IdIn[2] = 0;
							break;
						case R.id.ViewRadioButton_Dialog_In_Thursday:
							if (IdIn[3] == 0)
								IdIn[3] = 1;
							else
								IdIn[3] = 0;
							break;
						case R.id.ViewRadioButton_Dialog_In_Friday:
							if (IdIn[4] == 0)
								IdIn[4] = 1;
							else
								IdIn[4] = 0;
							break;
						case R.id.ViewRadioButton_Dialog_In_Saturday:
							if (IdIn[5] == 0)
								IdIn[5] = 1;
							else
								IdIn[5] = 0;
							break;
						case R.id.ViewRadioButton_Dialog_In_Sunday:
							if (IdIn[6] == 0)
								IdIn[6] = 1;
							else
								IdIn[6] = 0;
							break;
					}
			}
		});
	}

	/**
	 * Builds the view, titles it with the shown day's name, wires the dialog button and finishes
	 * by filling the seek bars.
	 */
	@Override
	public void Fragment() {
		// The layout must be inflated first, because the title, the dialog button and every seek
		// bar used by Update() are looked up inside it.
		CreateFragment(R.layout.fragment_menu_center_hours, Activity_Fragments.Activity_, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		((TextView) Activity_Fragments.LayoutFragment_Menu_Center_Hours.findViewById(R.id.TextView_Hours_Title)).setText(Activity_Fragments.String_HoursName);

		// This button is the only entry point to the copy dialog in this class.
		final Button Button_Hours_Dialog = (Button) Activity_Fragments.LayoutFragment_Menu_Center_Hours.findViewById(R.id.Button_Hours_Dialog);

		// In read mode the button is hidden, so the copy dialog cannot be opened and the array is
		// left as it is.
		if (Activity_Fragments.Boolean_ModeRead)
			Button_Hours_Dialog.setVisibility(View.GONE);

		// Each click creates a fresh dialog, resets the selection state and rebuilds both pages
		// before showing it.
		Button_Hours_Dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View View_) {
				//noinspection ConstantConditions
				final Dialog Dialog_ = new Dialog(Activity_Fragments.Context_, R.style.Dialog);
				Dialog_.setContentView(R.layout.interface_dialog);

				// The In flags and the From day start cleared on every opening, so days chosen in
				// an earlier opening are not carried over.
				IdIn = new int[]{0, 0, 0, 0, 0, 0, 0};
				IdFrom = -1;
				// Temperatures takes the array reference as it is at opening; the In commit writes
				// through it and stores it back.
				Temperatures = Activity_Fragments.Int_ProgrammTemperatures;

				RelativeLayout_Dialog_FragmentFrom = (RelativeLayout) Dialog_.findViewById(R.id.RelativeLayout_Dialog_FragmentFrom);
				RelativeLayout_Dialog_FragmentIn = (RelativeLayout) Dialog_.findViewById(R.id.RelativeLayout_Dialog_FragmentIn);

				// Both containers are emptied so that each holds only the page inflated next.
				RelativeLayout_Dialog_FragmentFrom.removeAllViews();
				RelativeLayout_Dialog_FragmentIn.removeAllViews();

				// The pages must exist before RadioButton() looks up the day buttons inside them,
				// and the container fields must already be assigned for its page test to work.
				CreateFragment(R.layout.interface_dialog_in, Activity_Fragments.Activity_, RelativeLayout_Dialog_FragmentIn);
				CreateFragment(R.layout.interface_dialog_from, Activity_Fragments.Activity_, RelativeLayout_Dialog_FragmentFrom);


				// Labels come from the same localized day strings used to find the shown day, so
				// exactly the shown day's button matches String_HoursName and gets hidden on each
				// page.
				RadioButton(R.id.ViewRadioButton_Dialog_In_Monday, RelativeLayout_Dialog_FragmentIn, Activity_Fragments.Resources_.getString(R.string.DaysMonday));
				RadioButton(R.id.ViewRadioButton_Dialog_In_Tuesday, RelativeLayout_Dialog_FragmentIn, Activity_Fragments.Resources_.getString(R.string.DaysTuesday));
				RadioButton(R.id.ViewRadioButton_Dialog_In_Wednesday, RelativeLayout_Dialog_FragmentIn, Activity_Fragments.Resources_.getString(R.string.DaysWednesday));
				RadioButton(R.id.ViewRadioButton_Dialog_In_Thursday, RelativeLayout_Dialog_FragmentIn, Activity_Fragments.Resources_.getString(R.string.DaysThursday));
				RadioButton(R.id.ViewRadioButton_Dialog_In_Friday, RelativeLayout_Dialog_FragmentIn, Activity_Fragments.Resources_.getString(R.string.DaysFriday));
				RadioButton(R.id.ViewRadioButton_Dialog_In_Saturday, RelativeLayout_Dialog_FragmentIn, Activity_Fragments.Resources_.getString(R.string.DaysSaturday));
				RadioButton(R.id.ViewRadioButton_Dialog_In_Sunday, RelativeLayout_Dialog_FragmentIn, Activity_Fragments.Resources_.getString(R.string.DaysSunday));

				RadioButton(R.id.ViewRadioButton_Dialog_From_Monday, RelativeLayout_Dialog_FragmentFrom, Activity_Fragments.Resources_.getString(R.string.DaysMonday));
				RadioButton(R.id.ViewRadioButton_Dialog_From_Tuesday, RelativeLayout_Dialog_FragmentFrom, Activity_Fragments.Resources_.getString(R.string.DaysTuesday));
				RadioButton(R.id.ViewRadioButton_Dialog_From_Wednesday, RelativeLayout_Dialog_FragmentFrom, Activity_Fragments.Resources_.getString(R.string.DaysWednesday));
				RadioButton(R.id.ViewRadioButton_Dialog_From_Thursday, RelativeLayout_Dialog_FragmentFrom, Activity_Fragments.Resources_.getString(R.string.DaysThursday));
				RadioButton(R.id.ViewRadioButton_Dialog_From_Friday, RelativeLayout_Dialog_FragmentFrom, Activity_Fragments.Resources_.getString(R.string.DaysFriday));
				RadioButton(R.id.ViewRadioButton_Dialog_From_Saturday, RelativeLayout_Dialog_FragmentFrom, Activity_Fragments.Resources_.getString(R.string.DaysSaturday));
				RadioButton(R.id.ViewRadioButton_Dialog_From_Sunday, RelativeLayout_Dialog_FragmentFrom, Activity_Fragments.Resources_.getString(R.string.DaysSunday));

				// Add runs after show, so the dialog opens on the In page, and the toggles set
				// below match that page.
				Dialog_.show();
				Add(R.layout.interface_dialog_in);

				final ToggleButton ToggleButton_Dialog_In = (ToggleButton) Dialog_.findViewById(R.id.ToggleButton_Dialog_In);
				ToggleButton_Dialog_In.setChecked(true);
				final ToggleButton ToggleButton_Dialog_From = (ToggleButton) Dialog_.findViewById(R.id.ToggleButton_Dialog_From);
				ToggleButton_Dialog_From.setChecked(false);

				// The two toggles act as tabs: checking one unchecks the other and switches the
				// page, while clicking the one already checked re-checks it. Starting from In
				// checked and From unchecked, one toggle always stays checked.
				ToggleButton_Dialog_In.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View View_) {
						if (ToggleButton_Dialog_In.isChecked()) {
							ToggleButton_Dialog_From.setChecked(false);
							Add(R.layout.interface_dialog_in);
						} else
							ToggleButton_Dialog_In.setChecked(true);
					}
				});

				ToggleButton_Dialog_From.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View View_) {
						if (ToggleButton_Dialog_From.isChecked()) {
							ToggleButton_Dialog_In.setChecked(false);
							Add(R.layout.interface_dialog_from);
						} else
							ToggleButton_Dialog_From.setChecked(true);
					}
				});

				//noinspection ConstantConditions
				((Button) Dialog_.findViewById(R.id.Button_Dialog_Commit)).setOnClickListener(new View.OnClickListener() {
					// Applies the visible page's choice after closing the dialog; if no day was
					// chosen on that page, the array is left unchanged.
					@Override
					public void onClick(View View_) {
						Dialog_.dismiss();

						// Visibility alone decides the action, so choices on the hidden page are
						// ignored. Ticking days on In and then switching to From and picking a day
						// copies only the From day.
						if (RelativeLayout_Dialog_FragmentFrom.getVisibility() == View.VISIBLE) {
							// -1, set on every opening, means no From day was picked in this
							// opening and skips the copy.
							if (IdFrom >= 0) {
								// Shown-day index from the localized name; it stays 0, meaning
								// Monday, when no name matches.
								int Integer_ = 0;

								if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysMonday)))
									Integer_ = 0;
								else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysTuesday)))
									Integer_ = 1;
								else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysWednesday)))
									Integer_ = 2;
								else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysThursday)))
									Integer_ = 3;
								else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysFriday)))
									Integer_ = 4;
								else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysSaturday)))
									Integer_ = 5;
								else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysSunday)))
									Integer_ = 6;

								// Turns day indices into block offsets. With the shown day
								// Wednesday (2) and IdFrom Monday (0), the target starts at 48 and
								// the source at 0, so entries 0..23 are copied into 48..71.
								Integer_ = Integer_ * 24;

								int Integer_2 = IdFrom * 24;

								Activity_Fragments.Int_ProgrammTemperatures[Integer_] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 1] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 1];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 2] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 2];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 3] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 3];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 4] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 4];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 5] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 5];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 6] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 6];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 7] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 7];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 8] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 8];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 9] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 9];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 10] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 10];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 11] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 11];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 12] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 12];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 13] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 13];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 14] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 14];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 15] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 15];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 16] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 16];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 17] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 17];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 18] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 18];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 19] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 19];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 20] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 20];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 21] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 21];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 22] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 22];
								Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 23] = Activity_Fragments.Int_ProgrammTemperatures[Integer_2 + 23];

								// After a From copy a new instance of this fragment is stored in
								// Activity_Fragments; the In branch does not do this.
								Activity_Fragments.Fragment_Menu_Center_Hours_ = new Fragment_Menu_Center_Hours();
							}
						} else if (RelativeLayout_Dialog_FragmentIn.getVisibility() == View.VISIBLE) {
							// Nothing is written unless at least one In day is flagged.
							boolean Boolean_ = false;
							for (int i = 0; i < 7; i++)
								if (IdIn[i] != 0) {
									Boolean_ = true;
									break;
								}

							if (Boolean_) {
								// Same name-to-index lookup as the From branch, with the same
								// fallback to 0 when no day name matches.
								int Integer_ = 0;

								if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysMonday)))
									Integer_ = 0;
								else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysTuesday)))
									Integer_ = 1;
								else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysWednesday)))
									Integer_ = 2;
								else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysThursday)))
									Integer_ = 3;
								else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysFriday)))
									Integer_ = 4;
								else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysSaturday)))
									Integer_ = 5;
								else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysSunday)))
									Integer_ = 6;

								// Each flagged day i receives the shown day's 24 values. With the
								// shown day Monday and IdIn[5] set, entries 0..23 are copied into
								// 120..143. The shown day's button is hidden, so its flag stays 0,
								// and a copy onto itself would change nothing anyway.
								for (int i = 0; i < 7; i++) {
									int Integer_2 = i * 24;
									int Integer_3 = Integer_ * 24;

									if (IdIn[i] != 0) {
										Temperatures[Integer_2] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3];
										Temperatures[Integer_2 + 1] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 1];
										Temperatures[Integer_2 + 2] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 2];
										Temperatures[Integer_2 + 3] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 3];
										Temperatures[Integer_2 + 4] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 4];
										Temperatures[Integer_2 + 5] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 5];
										Temperatures[Integer_2 + 6] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 6];
										Temperatures[Integer_2 + 7] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 7];
										Temperatures[Integer_2 + 8] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 8];
										Temperatures[Integer_2 + 9] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 9];
										Temperatures[Integer_2 + 10] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 10];
										Temperatures[Integer_2 + 11] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 11];
										Temperatures[Integer_2 + 12] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 12];
										Temperatures[Integer_2 + 13] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 13];
										Temperatures[Integer_2 + 14] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 14];
										Temperatures[Integer_2 + 15] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 15];
										Temperatures[Integer_2 + 16] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 16];
										Temperatures[Integer_2 + 17] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 17];
										Temperatures[Integer_2 + 18] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 18];
										Temperatures[Integer_2 + 19] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 19];
										Temperatures[Integer_2 + 20] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 20];
										Temperatures[Integer_2 + 21] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 21];
										Temperatures[Integer_2 + 22] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 22];
										Temperatures[Integer_2 + 23] = Activity_Fragments.Int_ProgrammTemperatures[Integer_3 + 23];
									}
								}

								// The shared field is pointed at the array captured at opening,
								// which now holds the copied blocks.
								Activity_Fragments.Int_ProgrammTemperatures = Temperatures;
							}
						}
					}
				});
			}
		});

		Update();
	}

	/**
	 * Shows the page whose layout id is given and hides the other; any other id changes nothing.
	 */
	private void Add(final int Int_) {
		if (Int_ == R.layout.interface_dialog_in) {
			RelativeLayout_Dialog_FragmentIn.setVisibility(View.VISIBLE);
			RelativeLayout_Dialog_FragmentFrom.setVisibility(View.GONE);
		} else if (Int_ == R.layout.interface_dialog_from) {
			RelativeLayout_Dialog_FragmentFrom.setVisibility(View.VISIBLE);
			RelativeLayout_Dialog_FragmentIn.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the shown day's 24 values into hour seek bars 00 to 23 of this fragment's layout. It
	 * uses the same name-to-index lookup and 24-entry stride as the commit handler, so it falls
	 * back to Monday's block when no name matches.
	 */
	private void Update() {
		int Integer_ = 0;
		if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysMonday)))
			Integer_ = 0;
		else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysTuesday)))
			Integer_ = 1;
		else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysWednesday)))
			Integer_ = 2;
		else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysThursday)))
			Integer_ = 3;
		else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysFriday)))
			Integer_ = 4;
		else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysSaturday)))
			Integer_ = 5;
		else if (Activity_Fragments.String_HoursName.equals(Activity_Fragments.Resources_.getString(R.string.DaysSunday)))
			Integer_ = 6;

		// Offset of the day's block: Thursday (3) starts at 72, and its hour 10 is read from 82.
		Integer_ = Integer_ * 24;

		// Every call passes 45 and 5 together with the hour's value, the bar id and the layout.
		// Hour h reads index offset+h, so Sunday hour 23 reads 6*24+23 = 167, the highest index
		// this code reads.
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_], R.id.ViewSeekBar_Hours_00, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 1], R.id.ViewSeekBar_Hours_01, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 2], R.id.ViewSeekBar_Hours_02, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 3], R.id.ViewSeekBar_Hours_03, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 4], R.id.ViewSeekBar_Hours_04, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 5], R.id.ViewSeekBar_Hours_05, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 6], R.id.ViewSeekBar_Hours_06, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 7], R.id.ViewSeekBar_Hours_07, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 8], R.id.ViewSeekBar_Hours_08, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 9], R.id.ViewSeekBar_Hours_09, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 10], R.id.ViewSeekBar_Hours_10, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 11], R.id.ViewSeekBar_Hours_11, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 12], R.id.ViewSeekBar_Hours_12, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 13], R.id.ViewSeekBar_Hours_13, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 14], R.id.ViewSeekBar_Hours_14, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 15], R.id.ViewSeekBar_Hours_15, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 16], R.id.ViewSeekBar_Hours_16, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 17], R.id.ViewSeekBar_Hours_17, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 18], R.id.ViewSeekBar_Hours_18, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 19], R.id.ViewSeekBar_Hours_19, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 20], R.id.ViewSeekBar_Hours_20, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 21], R.id.ViewSeekBar_Hours_21, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 22], R.id.ViewSeekBar_Hours_22, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
		Activity_Fragments.SeekBar(45, 5, Activity_Fragments.Int_ProgrammTemperatures[Integer_ + 23], R.id.ViewSeekBar_Hours_23, Activity_Fragments.LayoutFragment_Menu_Center_Hours);
	}
}
