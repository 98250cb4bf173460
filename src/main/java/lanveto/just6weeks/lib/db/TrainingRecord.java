/*
 * A value holder for one statistics row. setDateString turns the stored date text back into
 * milliseconds, using the same DATE_FORMAT that RecordsDBHelper writes with.
 */
package lanveto.just6weeks.lib.db;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One finished (or restarted) training day: when it was saved, which day of the program it was and
 * the reps of each set done, as a comma-separated list.
 */
public class TrainingRecord {
	/** The form RecordsDBHelper stores statistics_date in, in local time. */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private int mId;
	/**
	 * Milliseconds since the epoch, parsed from the stored local-time text.
	 */
	private long mDate;
	private int mDay;
	private String mSets;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	/** Milliseconds since the epoch; 0 when the stored text could not be read. */
	public long getDate() {
		return mDate;
	}

	public void setDateString(String date) {
		try {
			// Parsed in the device's time zone, as insertTrainingRecord formatted it; a date saved
			// under another zone reads as that wall-clock time here.
			mDate = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
		} catch (ParseException e) {
			mDate = 0;
		}
	}

	public int getDay() {
		return mDay;
	}

	public void setDay(int day) {
		mDay = day;
	}

	public String getSets() {
		return mSets;
	}

	public void setSets(String sets) {
		mSets = sets;
	}
}
