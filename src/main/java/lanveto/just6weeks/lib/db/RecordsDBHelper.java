/*
 * Wraps an SQLiteOpenHelper that creates two tables on first use: statistics, one row per saved
 * training day, and alarms, one row per training and weekday. open must run before any query,
 * since every method uses the database it sets. Training records are inserted with the current
 * local time as sortable text; alarms are replaced per training and weekday. Cursors returned here
 * belong to the caller, who must close them.
 */
package lanveto.just6weeks.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's database: the statistics records of every training and the weekly reminders. Callers
 * open() it before use and close() it when done.
 */
public class RecordsDBHelper {
	private static final String DATABASE_NAME = "records.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_STATISTICS = "statistics";
	private static final String TABLE_ALARMS = "alarms";

	private final OpenHelper mOpenHelper;
	/**
	 * Null until open(); every query and write uses it.
	 */
	private SQLiteDatabase mDb;

	public RecordsDBHelper(Context context) {
		mOpenHelper = new OpenHelper(context);
	}

	public void open() {
		// On first use this runs OpenHelper.onCreate, which makes the tables.
		mDb = mOpenHelper.getWritableDatabase();
	}

	public void close() {
		// Closes the database opened by open(); mDb still refers to it afterwards.
		mOpenHelper.close();
	}

	/** Newest first: the statistics list shows them so, and its chart plots them oldest first. */
	public Cursor selectTrainingRecordsByTraning(int training) {
		// _id breaks ties between records saved in the same second, keeping the later one first.
		return mDb.query(TABLE_STATISTICS, null, "statistics_training = ?",
				new String[] { String.valueOf(training) }, null, null, "statistics_date DESC, _id DESC");
	}

	public long insertTrainingRecord(int training, int day, String sets) {
		ContentValues values = new ContentValues();
		values.put("statistics_training", training);
		// Local time in the fixed DATE_FORMAT; Locale.US keeps the digits ASCII, and the format
		// sorts as text in time order, which the DESC ordering above relies on.
		values.put("statistics_date", new SimpleDateFormat(TrainingRecord.DATE_FORMAT, Locale.US).format(new Date()));
		values.put("statistics_day", day);
		values.put("statistics_sets", sets);
		// The new row id, or -1 if the insert failed.
		return mDb.insert(TABLE_STATISTICS, null, values);
	}

	public void deleteTrainingRecordById(int id) {
		mDb.delete(TABLE_STATISTICS, "_id = ?", new String[] { String.valueOf(id) });
	}

	public Cursor selectAlarmsByTraning(int training) {
		// Rows come in weekday order, 1 (SUNDAY) to 7.
		return mDb.query(TABLE_ALARMS, null, "alarm_training = ?",
				new String[] { String.valueOf(training) }, null, null, "alarm_day_of_week");
	}

	public int countEnabledAlarmsByTraning(int training) {
		// Only rows with alarm_enable = 1 count.
		return (int) DatabaseUtils.queryNumEntries(mDb, TABLE_ALARMS, "alarm_training = ? AND alarm_enable = 1",
				new String[] { String.valueOf(training) });
	}

	/** A training has at most one alarm per weekday: this replaces the one stored for that day. */
	public void saveAlarm(int training, Alarm alarm) {
		ContentValues values = new ContentValues();
		values.put("alarm_training", training);
		values.put("alarm_enable", alarm.isEnable() ? 1 : 0);
		values.put("alarm_day_of_week", alarm.getDayOFWeek());
		values.put("alarm_hour", alarm.getHour());
		values.put("alarm_minute", alarm.getMinute());
		// Delete then insert, so the weekday keeps one row and gets a new _id on every save.
		mDb.delete(TABLE_ALARMS, "alarm_training = ? AND alarm_day_of_week = ?",
				new String[] { String.valueOf(training), String.valueOf(alarm.getDayOFWeek()) });
		mDb.insert(TABLE_ALARMS, null, values);
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column names are read by name elsewhere, such as the alarm_ columns in
			// AlarmsActivity.
			db.execSQL("CREATE TABLE " + TABLE_STATISTICS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "statistics_training INTEGER NOT NULL, statistics_date TEXT NOT NULL, "
					+ "statistics_day INTEGER NOT NULL, statistics_sets TEXT NOT NULL)");
			db.execSQL("CREATE TABLE " + TABLE_ALARMS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "alarm_training INTEGER NOT NULL, alarm_enable INTEGER NOT NULL, "
					+ "alarm_day_of_week INTEGER NOT NULL, alarm_hour INTEGER NOT NULL, "
					+ "alarm_minute INTEGER NOT NULL)");
		}

		/**
		 * Only version 1 exists, so there is nothing to migrate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
