/*
 * Drives training 2's settings screen, both opened from the main screen and built directly. It
 * covers picking a day from the list, resetting the program, retaking the test and the length of
 * the day list in the demo and full editions. Changes are checked in Global and on the main screen
 * after a pause and resume, which shows the main list's updated day.
 */
package lanveto.just6weeks.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import lanveto.just6weeks.lib.activities.InitialTestActivity;
import lanveto.just6weeks.lib.activities.MainActivity;
import lanveto.just6weeks.lib.activities.SettingsActivity;
import lanveto.just6weeks.lib.logic.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Dips' settings, the day list of a demo and the reset. */
public class SettingsActivityTest extends AppTest {

	@Test
	public void chooseDayThenResetTheProgram() {
		Global.setNeedTest(context, 2, false);
		ActivityController<MainActivity> controller = startMain(new android.content.Intent(context, MainActivity.class));
		MainActivity main = controller.get();
		click(main, 2, R.id.btnSettings);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Button day = (Button) settings.findViewById(R.id.btnDay);
		assertEquals("Week 1, day 1", day.getText().toString());

		day.performClick();
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		// In the demo the list has six days, indexes 0 to 5, that is the first two weeks; item 3
		// is week 2, day 1.
		assertEquals(6, days.getListView().getAdapter().getCount());
		assertEquals("Week 2, day 3", days.getListView().getAdapter().getItem(5).toString());
		shadowOf(days).clickOnItem(3);
		assertEquals("Week 2, day 1", day.getText().toString());
		controller.pause().resume();
		idle();
		assertEquals("Week 2, day 1", ((TextView) item(main, 2).findViewById(R.id.textViewWeekNDay)).getText().toString());

		// Confirming the reset sets day 0 and asks for the test again, so the next Start goes
		// through the demo dialog to the initial test.
		settings.findViewById(R.id.btnReset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, Global.getDay(2));
		assertTrue(Global.getNeedTest(2));
		controller.pause().resume();
		idle();
		assertEquals("Week 1, day 1", ((TextView) item(main, 2).findViewById(R.id.textViewWeekNDay)).getText().toString());
		click(main, 2, R.id.btnStart);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		next(main, InitialTestActivity.class, 2);
	}

	@Test
	public void retakeTestAndFullProgramDays() {
		// Once all programs are owned the day list holds all 18 days; retaking the test only sets
		// the test flag.
		Global.setPurchasedAllPrograms(context);
		Global.setNeedTest(context, 2, false);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				new android.content.Intent(context, SettingsActivity.class).putExtra("training", 2)).setup().get();
		settings.findViewById(R.id.btnRetakeTest).performClick();
		assertTrue(Global.getNeedTest(2));
		settings.findViewById(R.id.btnDay).performClick();
		assertEquals(18, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
	}
}
