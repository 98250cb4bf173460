/*
 * Records the finished day and moves the training on, then shows which day comes next. On first
 * creation it saves the day's reps through Utils.createTrainingRecord and resets the training to
 * the next day, or to the same one when a repeat is needed. The day is read again afterwards, so
 * the text shows the day after the reset.
 */
package lanveto.just6weeks.lib.activities;

import lanveto.just6weeks.lib.R;
import lanveto.just6weeks.lib.logic.FlurryTracking;
import lanveto.just6weeks.lib.logic.Global;
import lanveto.just6weeks.lib.logic.Utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shown after a finished training day. The day is saved as a statistics record and the training
 * moves to the next day, or stays on the same day when fewer reps than planned were done. The button
 * answers RESULT_OK, which closes the main screen.
 */
public class CongratulationsActivity extends Activity {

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
		int training = getIntent().getIntExtra("training", 0);
		Utils.setTheme(this, training);
		setContentView(R.layout.congratulations);

		// A recreated screen has saved the day already.
		if (savedInstanceState == null) {
			// The day just finished; createTrainingRecord saves nothing if no reps were recorded.
			int day = Global.getDay(training);
			Utils.createTrainingRecord(this, training, day);
			// The true flag clears the repeat mark in both cases, so a repeated day is repeated
			// only once.
			Utils.resetToDay(this, training, Global.getNeedRepeatWorkout(training) ? day : day + 1, true);
		}

		// Read after the reset, so this is the new day; day 18 or beyond shows the completed text
		// instead of a week and day.
		int day = Global.getDay(training);
		((TextView) findViewById(R.id.textNextTraining)).setText(getString(R.string.congratulations_next,
				day >= 18 ? getString(R.string.completed_real) : Utils.getWeekNDayString(this, day)));
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
