/*
 * Shows a training's settings and applies each choice at once. onCreate reads the training index
 * and wires three buttons to the single onClick, which tells them apart by id. The day button
 * opens a dialog of days that resets the training to the chosen one; retake only sets the
 * need-test flag; reset asks for confirmation before Global.resetData. refresh runs after every
 * change that can move the day.
 */
package lanveto.just6weeks.lib.activities;

import lanveto.just6weeks.lib.R;
import lanveto.just6weeks.lib.logic.FlurryTracking;
import lanveto.just6weeks.lib.logic.Global;
import lanveto.just6weeks.lib.logic.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/** A training's settings: its current day, a new initial test and a reset of the program. */
public class SettingsActivity extends Activity implements View.OnClickListener {
	private int mTraining;
	private Button mBtnDay;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryTracking.startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryTracking.endSession(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTraining = getIntent().getIntExtra("training", 0);
		Utils.setTheme(this, mTraining);
		setContentView(R.layout.settings);
		setTitle(Global.getTrainingTitle(this, mTraining));

		mBtnDay = (Button) findViewById(R.id.btnDay);
		mBtnDay.setOnClickListener(this);
		findViewById(R.id.btnRetakeTest).setOnClickListener(this);
		findViewById(R.id.btnReset).setOnClickListener(this);
		refresh();
	}

	private void refresh() {
		int day = Global.getDay(mTraining);
		// Day 18 or beyond is shown as completed rather than as a week and day.
		mBtnDay.setText(day >= 18 ? getString(R.string.completed_real) : Utils.getWeekNDayString(this, day));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnDay) {
			showDayDialog();
		} else if (v.getId() == R.id.btnRetakeTest) {
			// Only the flag is set; the current day and the saved records are kept.
			Global.setNeedTest(this, mTraining, true);
			Toast.makeText(this, R.string.settings_retake_test_done, Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.btnReset) {
			new AlertDialog.Builder(this).setMessage(R.string.settings_reset_question)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Global.resetData(SettingsActivity.this, mTraining);
							refresh();
						}
					}).setNegativeButton(R.string.no, null).show();
		}
	}

	/** A demo offers only its own days. */
	private void showDayDialog() {
		// The number of days the edition offers, listed as day indices 0 to n-1 with their
		// week-and-day text.
		CharSequence[] days = new CharSequence[Global.getTrainingDaysIncludeDemo(mTraining)];
		for (int i = 0; i < days.length; i++) {
			days[i] = Utils.getWeekNDayString(this, i);
		}
		// The current day is pre-selected.
		new AlertDialog.Builder(this).setSingleChoiceItems(days, Global.getDay(mTraining),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the day index itself; choosing a day clears its set progress
						// and recorded reps and the repeat mark.
						Utils.resetToDay(SettingsActivity.this, mTraining, which, true);
						refresh();
						dialog.dismiss();
					}
				}).show();
	}
}
