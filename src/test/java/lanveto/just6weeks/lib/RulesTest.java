/*
 * Checks the rules in Utils and Global, mostly without screens. These cover the conversion of
 * stored arrays, week and day strings, rep counts and reminder times. They also cover editions
 * read from the package name, the level the initial test picks and how congratulations move the
 * day on. Helpers set Global state and then build InitialTestActivity or CongratulationsActivity
 * directly with a training extra, so each call starts from known values.
 */
package lanveto.just6weeks.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import lanveto.just6weeks.lib.activities.CongratulationsActivity;
import lanveto.just6weeks.lib.activities.InitialTestActivity;
import lanveto.just6weeks.lib.logic.Global;
import lanveto.just6weeks.lib.logic.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules behind the screens: stored arrays, days, reps, reminders' times, editions and levels. */
public class RulesTest extends AppTest {

	@Test
	public void storedArraysRoundTrip() {
		int[] days = { 0, 5, 17, 0, 2 };
		assertArrayEquals(days, Utils.convertStringToIntArray(Utils.convertIntArrayToString(days)));
		boolean[] flags = { true, false, false, true, false };
		assertTrue(java.util.Arrays.equals(flags, Utils.convertStringToBooleanArray(Utils.convertBooleanArrayToString(flags))));
		String[] sets = { "", "12, 10, 8", "", "3", "" };
		assertArrayEquals(sets, Utils.convertStringToStringArray(Utils.convertStringArrayToString(sets)));
		String[] empty = { "", "", "", "", "" };
		assertArrayEquals(empty, Utils.convertStringToStringArray(Utils.convertStringArrayToString(empty)));
	}

	@Test
	public void daysAndReps() {
		// There are three days a week: day index d gives week d / 3 + 1, day d % 3 + 1, so 17
		// gives week 6, day 3.
		assertEquals("Week 1, day 1", Utils.getWeekNDayString(context, 0));
		assertEquals("Week 1, day 3", Utils.getWeekNDayString(context, 2));
		assertEquals("Week 2, day 1", Utils.getWeekNDayString(context, 3));
		assertEquals("Week 6, day 3", Utils.getWeekNDayString(context, 17));
		// Totals add the comma-separated numbers, 12 + 10 + 8 = 30, and an empty string counts as
		// 0.
		assertEquals(0, Utils.getTotalReps(""));
		assertEquals(30, Utils.getTotalReps("12, 10, 8"));
		assertEquals("rep", Utils.getRepsString(context, 1));
		assertEquals("reps", Utils.getRepsString(context, 2));
	}

	@Test
	public void reminderTimeIsTheNextOneOnThatWeekday() {
		// For each weekday, at hour 0, the current hour and hour 23, the result must fall on that
		// weekday and hour at minute 30, strictly after now and at most seven days ahead.
		Calendar now = Calendar.getInstance();
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			for (int hour : new int[] { 0, now.get(Calendar.HOUR_OF_DAY), 23 }) {
				Calendar next = Utils.getCalendarByDayOFWeek(day, hour, 30);
				assertEquals(day, next.get(Calendar.DAY_OF_WEEK));
				assertEquals(hour, next.get(Calendar.HOUR_OF_DAY));
				assertEquals(30, next.get(Calendar.MINUTE));
				assertTrue(next.after(now));
				assertTrue(next.getTimeInMillis() - now.getTimeInMillis() <= 7L * 24 * 3600 * 1000);
			}
		}
	}

	/**
	 * Wraps the app context and changes only the package name, so Utils and Global read the
	 * edition from it.
	 */
	private ContextWrapper edition(final String packageName) {
		return new ContextWrapper(context) {
			@Override
			public String getPackageName() {
				return packageName;
			}
		};
	}

	@Test
	public void editionComesFromThePackageName() {
		// The test package counts as lite and not unlocked; each loadData after dataLoaded is
		// cleared reads the edition anew.
		assertTrue(Utils.isLiteVersion(context));
		assertTrue(Utils.notUnlockedPro(context));
		Global.dataLoaded = false;
		Global.loadData(edition("app.pushups"));
		assertTrue(Utils.isPushupsVersion(edition("app.pushups")));
		// In the pushups edition training 0 is no demo but training 1 still is; the full edition
		// owns all programs.
		assertFalse(Global.isDemo(0));
		assertTrue(Global.isDemo(1));
		Global.dataLoaded = false;
		Global.loadData(edition("app.full"));
		assertTrue(Global.isPurchasedAllPrograms());
		assertFalse(Utils.notUnlockedPro(edition("app.full")));
		assertTrue(Utils.isSitupsVersion(edition("app.situps")));
	}

	private int testColumn(String reps) {
		// Column -1 is set first, so that an empty entry can be seen to leave it unchanged.
		Global.setColumn(context, 4, -1);
		InitialTestActivity test = Robolectric.buildActivity(InitialTestActivity.class,
				new Intent(context, InitialTestActivity.class).putExtra("training", 4)).setup().get();
		((EditText) test.findViewById(R.id.editTestReps)).setText(reps);
		test.findViewById(R.id.btnOk).performClick();
		// The screen closes only when a number was entered.
		assertEquals(!reps.isEmpty(), test.isFinishing());
		return Global.getColumn(4);
	}

	@Test
	public void initialTestPicksTheLevel() {
		// Levels for training 4: 2 reps give column 0, 3 to 5 give 1, and 6 gives 2; an empty
		// entry keeps the test pending.
		assertEquals(-1, testColumn(""));
		assertTrue(Global.getNeedTest(4));
		assertEquals(0, testColumn("2"));
		assertEquals(1, testColumn("3"));
		assertEquals(1, testColumn("5"));
		assertEquals(2, testColumn("6"));
		assertFalse(Global.getNeedTest(4));
	}

	private CongratulationsActivity congratulate(int day, boolean repeat) {
		// Day, sets and repeat flag are stored before the activity is built, since it acts on them
		// when it is created.
		Global.setDay(context, 0, day);
		Global.setUserSets(context, 0, "5, 4");
		Global.setNeedRepeatWorkout(context, 0, repeat);
		return Robolectric.buildActivity(CongratulationsActivity.class,
				new Intent(context, CongratulationsActivity.class).putExtra("training", 0)).setup().get();
	}

	@Test
	public void dayDoneShortIsRepeatedAndTheLastDayCompletes() {
		// With the repeat flag, day 4 stays 4, the flag is cleared and the saved sets are emptied;
		// without it, day 17 becomes 18 and the next training reads Completed.
		congratulate(4, true);
		assertEquals(4, Global.getDay(0));
		assertFalse(Global.getNeedRepeatWorkout(0));
		assertEquals("", Global.getUserSets(0));
		CongratulationsActivity last = congratulate(17, false);
		assertEquals(18, Global.getDay(0));
		assertEquals("Next training: Completed", ((TextView) last.findViewById(R.id.textNextTraining)).getText().toString());

		// resetToDay must keep an existing repeat flag.
		Global.setNeedRepeatWorkout(context, 0, true);
		Utils.resetToDay(context, 0, 4);
		assertTrue(Global.getNeedRepeatWorkout(0));
	}
}
