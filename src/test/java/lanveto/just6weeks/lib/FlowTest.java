/*
 * Plays the first day of training 0 on a fresh install from Start to the next day. The path runs
 * through the demo dialog, the initial test, help, five sets with rest timers and congratulations,
 * then a new main screen showing day 2 and one statistics record. Each screen is built from the
 * intent the previous one started, and its result is handed back with returnResult, so the steps
 * must run in this order.
 */
package lanveto.just6weeks.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import lanveto.just6weeks.lib.activities.CongratulationsActivity;
import lanveto.just6weeks.lib.activities.HelpActivity;
import lanveto.just6weeks.lib.activities.InitialTestActivity;
import lanveto.just6weeks.lib.activities.MainActivity;
import lanveto.just6weeks.lib.activities.StatisticsActivity;
import lanveto.just6weeks.lib.activities.TrainingActivity;
import lanveto.just6weeks.lib.logic.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** From Start on a fresh install to the next day of the training. */
public class FlowTest extends AppTest {

	@Test
	public void firstDayFromStartToCongratulations() throws Exception {
		MainActivity main = startMain();
		// The info button is tapped first, so that training 0's item is open before Start is
		// pressed.
		click(main, 0, R.id.imageButtonInfoBG);
		click(main, 0, R.id.btnStart);
		AlertDialog demo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.demo_title), shadowOf(demo).getTitle().toString());
		demo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		InitialTestActivity test = next(main, InitialTestActivity.class, 2);
		((EditText) test.findViewById(R.id.editTestReps)).setText("12");
		test.findViewById(R.id.btnOk).performClick();
		assertTrue(test.isFinishing());
		assertEquals(2, Global.getColumn(0));

		// Once the test is done, Start on the first day of week 1 shows help first, with request
		// code 1.
		click(main, 0, R.id.btnStart);
		HelpActivity help = next(main, HelpActivity.class, 1);
		help.findViewById(R.id.btnOk).performClick();
		returnResult(help, main);

		final TrainingActivity training = next(main, TrainingActivity.class, 3);
		String[] boxes = { "9", "11", "8", "8", "12+" };
		int[] ids = { R.id.textSet1, R.id.textSet2, R.id.textSet3, R.id.textSet4, R.id.textSet5 };
		for (int i = 0; i < 5; i++) {
			assertEquals(boxes[i], ((TextView) training.findViewById(ids[i])).getText().toString());
		}
		// Each of the first four sets starts a rest timer. waitFor waits until the timer shows,
		// then 61 s of looper time ends the rest, and Done must be visible again. The fifth press
		// has no rest and ends the activity.
		for (int set = 0; set < 5; set++) {
			training.findViewById(R.id.btnDone).performClick();
			if (set < 4) {
				waitFor(() -> training.findViewById(R.id.timerView).getVisibility() == View.VISIBLE);
				idleFor(61000);
				assertEquals(View.VISIBLE, training.findViewById(R.id.btnDone).getVisibility());
			}
		}
		waitFor(training::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(training).getResultCode());
		// The 12+ box is stored as a plain 12.
		assertEquals("9, 11, 8, 8, 12", Global.getUserSets(0));
		returnResult(training, main);

		CongratulationsActivity congratulations = next(main, CongratulationsActivity.class, 4);
		congratulations.findViewById(R.id.btnOk).performClick();
		returnResult(congratulations, main);
		// The main screen closes after congratulations, so a fresh one is started to read the new
		// day.
		assertTrue(main.isFinishing());

		MainActivity again = startMain();
		assertEquals("Week 1, day 2", ((TextView) item(again, 0).findViewById(R.id.textViewWeekNDay)).getText().toString());
		click(again, 0, R.id.btnStatistics);
		// Statistics is not started for a result, so it is picked up with getNextStartedActivity.
		StatisticsActivity statistics = (StatisticsActivity) startedStatistics(again);
		assertEquals(1, statistics.getListAdapter().getCount());
		assertFalse(Global.getNeedTest(0));
	}

	private Activity startedStatistics(Activity from) {
		return org.robolectric.Robolectric.buildActivity(StatisticsActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
	}
}
