/*
 * Drives the training screen through one pushup session under Robolectric: each test opens it from
 * the intent that the main screen's Start button asks for, then taps its controls. The helpers
 * read view text, treat a visible timer view as the rest phase, tap Done, and check which sound
 * resources the activity's private sound pool played. Progress is checked on screen, in Global's
 * per-training values (set index, entered sets, repeat flag) and at the end in the records
 * database, so each step relies on the ones before it. TrainingActivity.mTimeoutMillis is static
 * and is read straight from the class.
 */
package lanveto.just6weeks.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lanveto.just6weeks.lib.activities.HelpActivity;
import lanveto.just6weeks.lib.activities.MainActivity;
import lanveto.just6weeks.lib.activities.TrainingActivity;
import lanveto.just6weeks.lib.db.RecordsDBHelper;
import lanveto.just6weeks.lib.logic.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The training screen, on pushups' week 1 day 2 ("60:3,3,2x2,2,3+" at the easier level). */
public class TrainingActivityTest extends AppTest {

	private ActivityController<TrainingActivity> startTraining() {
		// Training 0 with its test turned off and day index 1 is what the screen later shows as
		// "Week 1, day 2".
		Global.setNeedTest(context, 0, false);
		Global.setDay(context, 0, 1);
		MainActivity main = startMain();
		click(main, 0, R.id.btnStart);
		// Robolectric only records the activity that MainActivity asked to start, so it is built
		// here from that recorded intent to get the same extras.
		ActivityController<TrainingActivity> training = Robolectric.buildActivity(TrainingActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup();
		idle();
		return training;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean resting(Activity activity) {
		return activity.findViewById(R.id.timerView).getVisibility() == View.VISIBLE;
	}

	private static void done(final Activity training) throws InterruptedException {
		training.findViewById(R.id.btnDone).performClick();
		// A quick second tap must not reach Done and record the set again.
		assertFalse(training.findViewById(R.id.btnDone).isShown());
		// Returns once the rest timer shows, or, after the last set, once the activity is
		// finishing.
		waitFor(() -> resting(training) || training.isFinishing());
	}

	private static boolean played(Activity training, int sound) {
		// The pool is a private field, so it is read by reflection; its shadow remembers every
		// resource id played.
		SoundPool pool = ReflectionHelpers.getField(training, "mSoundPool");
		return shadowOf(pool).wasResourcePlayed(sound);
	}

	@Test
	public void setsRestTimerAndControls() throws Exception {
		ActivityController<TrainingActivity> controller = startTraining();
		final TrainingActivity training = controller.get();
		assertEquals("Week 1, day 2", text(training, R.id.textWeekDay));
		assertEquals("2x2", text(training, R.id.textSet3));
		assertEquals("3+", text(training, R.id.textSet5));
		assertEquals("3", text(training, R.id.textMainCounter));

		// Picking the third item shows 2 reps and marks training 0 for a repeat; the first Done
		// then records 2, not the 3 on the counter.
		training.findViewById(R.id.layoutChangeReps).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		assertEquals("2", text(training, R.id.textChangeReps));
		assertTrue(Global.getNeedRepeatWorkout(0));

		done(training);
		assertEquals(context.getString(R.string.rest_time), text(training, R.id.textMain));
		assertEquals("2", Global.getUserSets(0));
		// 30 s is added to the 60000 ms rest, which gives the 90000 asserted next.
		training.findViewById(R.id.btnAdd30Sec).performClick();
		assertEquals(90000, TrainingActivity.mTimeoutMillis);
		// At 86.5 s, 3.5 s remain, shown as 4, and the plink is due before the end; 5 s more
		// passes 90 s, so the rest ends with the beep and the counter shows the second set, 3.
		idleFor(86500);
		assertTrue(resting(training));
		assertEquals("4", text(training, R.id.textMainCounter));
		waitFor(() -> played(training, R.raw.plink_08));
		idleFor(5000);
		assertFalse(resting(training));
		waitFor(() -> played(training, R.raw.lift_arrive_beep));
		assertEquals("3", text(training, R.id.textMainCounter));

		done(training);
		// Stopping the timer skips the rest and goes straight to the third set, the first 2 of
		// "2x2".
		training.findViewById(R.id.btnStopTimer).performClick();
		assertFalse(resting(training));
		assertEquals("2", text(training, R.id.textMainCounter));

		done(training);
		// The rest state and the set index, 3 after three Dones, must outlast recreation.
		controller.recreate();
		idle();
		TrainingActivity recreated = controller.get();
		assertTrue(resting(recreated));
		assertEquals(3, Global.getSet(0));

		recreated.findViewById(R.id.btnSound).performClick();
		assertFalse(Global.isSoundOn());
		assertEquals(R.drawable.volume_off2, imageRes((ImageView) recreated.findViewById(R.id.btnSound)));

		recreated.findViewById(R.id.btnHelp).performClick();
		assertEquals(View.VISIBLE, recreated.findViewById(R.id.layoutHelp).getVisibility());
		recreated.findViewById(R.id.btnHelp2).performClick();
		assertEquals(View.GONE, recreated.findViewById(R.id.layoutHelp).getVisibility());
		assertEquals(HelpActivity.class.getName(), shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());

		// The first restart tap changes nothing and the second resets the set and the entries,
		// while the three sets done so far stay in a single record, "2, 3, 2".
		recreated.findViewById(R.id.btnRestart).performClick();
		assertEquals(3, Global.getSet(0));
		recreated.findViewById(R.id.btnRestart).performClick();
		assertEquals(0, Global.getSet(0));
		assertEquals("", Global.getUserSets(0));
		assertFalse(resting(recreated));
		assertEquals("3", text(recreated, R.id.textMainCounter));
		RecordsDBHelper db = new RecordsDBHelper(context);
		db.open();
		Cursor records = db.selectTrainingRecordsByTraning(0);
		assertTrue(records.moveToFirst());
		assertEquals("2, 3, 2", records.getString(records.getColumnIndex("statistics_sets")));
		assertEquals(1, records.getCount());
		records.close();
		db.close();
	}

	@Test
	public void twoSetsEntryTakesTwoDonesAndTheLastSetIsAtLeast() throws Exception {
		TrainingActivity training = startTraining().get();
		// Each Done is followed by a stop, so no rest is waited out; "2x2" takes two Dones, so
		// five give 3, 3, 2, 2, 2 and leave "3+".
		for (int set = 0; set < 5; set++) {
			done(training);
			training.findViewById(R.id.btnStopTimer).performClick();
		}
		assertFalse(training.isFinishing());
		assertEquals("3+", text(training, R.id.textMainCounter));
		// The last Done records 3 for "3+" and ends the screen with RESULT_OK.
		done(training);
		assertTrue(training.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(training).getResultCode());
		assertEquals("3, 3, 2, 2, 2, 3", Global.getUserSets(0));
	}
}
