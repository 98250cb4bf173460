/*
 * Turns the user's best single-try rep count into a column of the training's sets table. The OK
 * button ignores an empty field; otherwise it parses the count, maps it through getColumn, stores
 * the column, clears the training's need-test flag and returns RESULT_OK. getColumn reads the
 * threshold array for the training from THRESHOLDS.
 */
package lanveto.just6weeks.lib.activities;

import lanveto.just6weeks.lib.R;
import lanveto.just6weeks.lib.logic.FlurryTracking;
import lanveto.just6weeks.lib.logic.Global;
import lanveto.just6weeks.lib.logic.Utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The initial test: the most reps the user can do in one go picks the column of the training's sets
 * table, from the thresholds of its "<training>_test" resource.
 */
public class InitialTestActivity extends Activity {
	/**
	 * Indexed by training, in the same order as the themes in Utils: pushups, situps, dips,
	 * squats, pullups.
	 */
	private static final int[] THRESHOLDS = { R.array.pushups_test, R.array.situps_test, R.array.dips_test,
			R.array.squats_test, R.array.pullups_test };

	private int mTraining;
	private EditText mEditReps;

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
		setContentView(R.layout.initial_test);

		((TextView) findViewById(R.id.textTestDescription)).setText(
				getString(R.string.test_description, Global.getTrainingTitle(this, mTraining).toLowerCase()));
		mEditReps = (EditText) findViewById(R.id.editTestReps);
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing entered: the test is not done yet.
				if (TextUtils.isEmpty(mEditReps.getText())) {
					return;
				}
				// The column is stored before the need-test flag is cleared, so a training marked
				// as tested always has its column.
				Global.setColumn(InitialTestActivity.this, mTraining,
						getColumn(Integer.parseInt(mEditReps.getText().toString())));
				Global.setNeedTest(InitialTestActivity.this, mTraining, false);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/** Column 0 up to the first threshold, 1 up to the second, 2 above it. */
	private int getColumn(int reps) {
		// Read afresh from resources on each call, so each app build can set its own thresholds.
		int[] thresholds = getResources().getIntArray(THRESHOLDS[mTraining]);
		int column = 0;
		// Stops at the first threshold the reps do not exceed: with thresholds {5, 10}, 5 reps
		// gives 0, 6 gives 1 and 11 gives 2; the result runs from 0 to thresholds.length.
		while (column < thresholds.length && reps > thresholds[column]) {
			column++;
		}
		return column;
	}
}
