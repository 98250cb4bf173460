/*
 * Shows the title and exercise help of the training index from the intent, taking the text from
 * the help_text array at that index. Its OK button returns RESULT_OK to the caller.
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

/** How to do the training's exercise. Its button answers RESULT_OK, so the training can start. */
public class HelpActivity extends Activity {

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
		// The index must lie within both the help_text array and the themes that Utils.setTheme
		// picks from.
		int training = getIntent().getIntExtra("training", 0);
		Utils.setTheme(this, training);
		setContentView(R.layout.help);

		((TextView) findViewById(R.id.textTitle)).setText(Global.getTrainingTitle(this, training));
		((TextView) findViewById(R.id.textHelp)).setText(getResources().getStringArray(R.array.help_text)[training]);
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reaches the activity that started this one through Utils.showHelp, with request
				// code 1.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
