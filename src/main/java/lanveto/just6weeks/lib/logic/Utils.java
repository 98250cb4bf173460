/*
 * Static helpers shared by the screens: the edition from the package name, theme and screen-size
 * values, week-and-day text, resetting a training's day and saving its reps, the next alarm time,
 * and text encodings for arrays kept in settings. The training index passed to these helpers must
 * lie within the five trainings, since it indexes THEMES.
 */
package lanveto.just6weeks.lib.logic;

import lanveto.just6weeks.lib.R;
import lanveto.just6weeks.lib.activities.HelpActivity;
import lanveto.just6weeks.lib.db.RecordsDBHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.util.Calendar;

public class Utils {
	private static final String TAG = "SixWeeks";

	/** Utils.setTheme picks one of these by training index. */
	private static final int[] THEMES = { R.style.Theme_Pushups, R.style.Theme_Situps, R.style.Theme_Dips,
			R.style.Theme_Squats, R.style.Theme_Pullups };

	/** Separates the entries of a stored String array; the user sets inside hold commas. */
	private static final String STRING_ARRAY_SEPARATOR = "|";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	/*
	 * The edition is the application's own: each app build that shares this library has its package
	 * name end in ".full", ".pushups" or ".situps"; any other build is the free lite edition.
	 */
	public static boolean isFullVersion(Context context) {
		// Decided by package-name suffix only, so a build's edition follows from its application
		// id.
		return context.getPackageName().endsWith(".full");
	}

	public static boolean isPushupsVersion(Context context) {
		return context.getPackageName().endsWith(".pushups");
	}

	public static boolean isSitupsVersion(Context context) {
		return context.getPackageName().endsWith(".situps");
	}

	public static boolean isLiteVersion(Context context) {
		return !isFullVersion(context) && !isPushupsVersion(context) && !isSitupsVersion(context);
	}

	/** The pro unlock is owning all five trainings, which the full edition does from the start. */
	public static boolean notUnlockedPro(Context context) {
		// Global.isPurchasedAllPrograms is set by SamsungAppsPro when the pro item is owned or was
		// last owned.
		return !isFullVersion(context) && !Global.isPurchasedAllPrograms();
	}

	/** Ads are shown until all five trainings are owned. */
	public static boolean needAd(Activity activity) {
		return notUnlockedPro(activity);
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}

	/** 1 on phones; larger screens scale sizes up by their smallest width over a 320 dp phone. */
	public static float getScreenSizeRatio(Context context) {
		// A smallest width of 600 dp gives 1.875, 360 dp gives 1.125 and 300 dp is held at 1.0.
		return Math.max(1.0F, context.getResources().getConfiguration().smallestScreenWidthDp / 320.0F);
	}

	public static void setTheme(Activity activity, int training) {
		// An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		activity.setTheme(THEMES[training]);
	}

	/** The resource id that the context's theme gives the attribute. */
	public static int getThemeAttrValue(Context context, int attr) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(attr, typedValue, true);
		// With resolveRefs true a reference is followed to its resource; resourceId is 0 when the
		// theme does not set the attribute.
		return typedValue.resourceId;
	}

	/** Three training days a week: day 0 is week 1, day 1, and day 7 is week 3, day 2. */
	public static String getWeekNDayString(Context context, int day) {
		// The format arguments are 1-based week and day numbers.
		return context.getString(R.string.week_n_day, day / 3 + 1, day % 3 + 1);
	}

	public static String getRepsString(Context context, int reps) {
		// reps only chooses the plural form; it is not passed as a format argument.
		return context.getResources().getQuantityString(R.plurals.reps, reps);
	}

	/** The sum of a comma-separated list of reps such as "12, 10, 8"; 0 for an empty list. */
	public static int getTotalReps(String sets) {
		int result = 0;
		if (!TextUtils.isEmpty(sets)) {
			// trim allows spaces after the commas; a part that is not a number throws
			// NumberFormatException.
			for (String set : sets.split(",")) {
				result += Integer.parseInt(set.trim());
			}
		}
		return result;
	}

	public static void showHelp(Activity activity, int training) {
		Intent intent = new Intent(activity, HelpActivity.class);
		intent.putExtra("training", training);
		// Request code 1; HelpActivity answers RESULT_OK from its button.
		activity.startActivityForResult(intent, 1);
	}

	/** Moves a training to the start of a day: no set done and no reps recorded yet. */
	public static void resetToDay(Context context, int training, int day) {
		resetToDay(context, training, day, false);
	}

	/**
	 * As resetToDay, and with resetRepeatWorkout also forgets that fewer reps than planned were done,
	 * for a day that is not a restart of the same one.
	 */
	public static void resetToDay(Context context, int training, int day, boolean resetRepeatWorkout) {
		// The day is set before the set count and reps are cleared, so all three describe the new
		// day.
		Global.setDay(context, training, day);
		Global.setSet(context, training, 0);
		Global.setUserSets(context, training, "");
		if (resetRepeatWorkout) {
			Global.setNeedRepeatWorkout(context, training, false);
		}
	}

	/** Saves the reps recorded so far for the day as a statistics record; nothing when none are. */
	public static void createTrainingRecord(Context context, int training, int day) {
		// Saved under the day passed in, not the one stored, so callers record a day before
		// resetToDay moves it.
		String sets = Global.getUserSets(training);
		if (!TextUtils.isEmpty(sets)) {
			RecordsDBHelper dbHelper = new RecordsDBHelper(context);
			dbHelper.open();
			dbHelper.insertTrainingRecord(training, day, sets);
			dbHelper.close();
		}
	}

	/** The next time, after now, that falls on the weekday (Calendar.SUNDAY..SATURDAY) at hour:minute. */
	public static Calendar getCalendarByDayOFWeek(int dayOfWeek, int hour, int minute) {
		Calendar now = Calendar.getInstance();
		Calendar result = (Calendar) now.clone();
		result.set(Calendar.HOUR_OF_DAY, hour);
		result.set(Calendar.MINUTE, minute);
		result.set(Calendar.SECOND, 0);
		result.set(Calendar.MILLISECOND, 0);
		// Days ahead to the weekday: now Wednesday (4) and target Monday (2) gives (2-4+7)%7 = 5;
		// the same weekday gives 0.
		result.add(Calendar.DAY_OF_MONTH, (dayOfWeek - now.get(Calendar.DAY_OF_WEEK) + 7) % 7);
		// Same weekday with the time already passed, or exactly now, moves a week on, so the
		// result is always strictly after now.
		if (!result.after(now)) {
			result.add(Calendar.DAY_OF_MONTH, 7);
		}
		return result;
	}

	public static String convertIntArrayToString(int[] array) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			// {12, 10, 8} becomes "12,10,8" with no spaces; an empty array gives "".
			result.append(i == 0 ? "" : ",").append(array[i]);
		}
		return result.toString();
	}

	public static int[] convertStringToIntArray(String data) {
		// The reverse of convertIntArrayToString; the string must be non-empty, since an empty one
		// splits into one empty part that parseInt rejects.
		String[] parts = data.split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Integer.parseInt(parts[i]);
		}
		return result;
	}

	public static String convertBooleanArrayToString(boolean[] array) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			result.append(i == 0 ? "" : ",").append(array[i]);
		}
		return result.toString();
	}

	public static boolean[] convertStringToBooleanArray(String data) {
		// Any part other than "true" in any case becomes false, so an empty string gives a
		// one-element {false}.
		String[] parts = data.split(",");
		boolean[] result = new boolean[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Boolean.parseBoolean(parts[i]);
		}
		return result;
	}

	public static String convertStringArrayToString(String[] array) {
		// Entries are joined without escaping, so they must not contain "|".
		return TextUtils.join(STRING_ARRAY_SEPARATOR, array);
	}

	/** The -1 limit keeps empty entries, the last ones included. */
	public static String[] convertStringToStringArray(String data) {
		// split takes a regular expression in which "|" means or, hence the backslash; "a||" gives
		// {"a", "", ""}.
		return data.split("\\" + STRING_ARRAY_SEPARATOR, -1);
	}
}
