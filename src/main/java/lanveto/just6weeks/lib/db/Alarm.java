/*
 * A plain value holder for one row of the alarms table, filled by AlarmsActivity from a cursor and
 * written back by RecordsDBHelper.saveAlarm.
 */
package lanveto.just6weeks.lib.db;

/**
 * One weekly reminder of a training: the weekday (a Calendar.DAY_OF_WEEK value), the clock time and
 * whether it is on. The database keeps the on/off flag as 0 or 1.
 */
public class Alarm {
	private boolean mEnable;
	/**
	 * A Calendar.DAY_OF_WEEK value, 1 to 7; AlarmsActivity uses it as an array index.
	 */
	private int mDayOFWeek;
	private int mHour;
	private int mMinute;

	public boolean isEnable() {
		return mEnable;
	}

	/**
	 * Any nonzero value counts as on; the only setter takes an int, so a checkbox state is passed
	 * as 1 or 0.
	 */
	public void setEnableAsInteger(int enable) {
		mEnable = enable != 0;
	}

	public int getDayOFWeek() {
		return mDayOFWeek;
	}

	public void setDayOFWeek(int dayOFWeek) {
		mDayOFWeek = dayOFWeek;
	}

	public int getHour() {
		return mHour;
	}

	public void setHour(int hour) {
		mHour = hour;
	}

	public int getMinute() {
		return mMinute;
	}

	public void setMinute(int minute) {
		mMinute = minute;
	}
}
