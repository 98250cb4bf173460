/*
 * Lets the user keep one weekly reminder per weekday for a training. onCreate reads the training
 * index from the intent and loads its stored alarms into an array indexed by weekday. Days with no
 * stored alarm get a default that is off at 18:00. One row per day is inflated in the locale's
 * week order. bindRow makes each row's checkbox and time button change the same Alarm object, and
 * every change goes through save, which writes it to the database and then schedules or cancels
 * its notification. The database helper is opened in onCreate, used by all row callbacks, and
 * closed in onDestroy.
 */
package lanveto.just6weeks.lib.activities;

import lanveto.just6weeks.lib.R;
import lanveto.just6weeks.lib.db.Alarm;
import lanveto.just6weeks.lib.db.RecordsDBHelper;
import lanveto.just6weeks.lib.logic.FlurryTracking;
import lanveto.just6weeks.lib.logic.Global;
import lanveto.just6weeks.lib.logic.NotificationService;
import lanveto.just6weeks.lib.logic.Utils;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * A training's weekly reminders: one row per weekday, each with its time and on/off. Every change is
 * saved and the alarm scheduled or cancelled at once.
 */
public class AlarmsActivity extends Activity {
	/**
	 * Time for a weekday that has no stored alarm; such an alarm starts off, since a new Alarm's
	 * enable flag is false.
	 */
	private static final int DEFAULT_HOUR = 18;
	private static final int DEFAULT_MINUTE = 0;

	/**
	 * Training index from the intent, 0 when absent; it picks the theme, the title, the stored
	 * alarms and the scheduled notifications.
	 */
	private int mTraining;
	private RecordsDBHelper mDbHelper;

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
		// setTheme must come before setContentView, or the layout would be inflated with the old
		// theme.
		mTraining = getIntent().getIntExtra("training", 0);
		Utils.setTheme(this, mTraining);
		setContentView(R.layout.alarms);
		setTitle(Global.getTrainingTitle(this, mTraining));

		mDbHelper = new RecordsDBHelper(this);
		mDbHelper.open();

		// Indexed directly by Calendar.DAY_OF_WEEK, which runs from 1 (SUNDAY) to 7 (SATURDAY), so
		// index 0 stays null; a second row for the same weekday would overwrite the first.
		Alarm[] alarms = new Alarm[8];
		Cursor cursor = mDbHelper.selectAlarmsByTraning(mTraining);
		while (cursor.moveToNext()) {
			Alarm alarm = new Alarm();
			alarm.setEnableAsInteger(cursor.getInt(cursor.getColumnIndex("alarm_enable")));
			alarm.setDayOFWeek(cursor.getInt(cursor.getColumnIndex("alarm_day_of_week")));
			alarm.setHour(cursor.getInt(cursor.getColumnIndex("alarm_hour")));
			alarm.setMinute(cursor.getInt(cursor.getColumnIndex("alarm_minute")));
			alarms[alarm.getDayOFWeek()] = alarm;
		}
		cursor.close();

		// The week starts on the locale's first day.
		LinearLayout layoutAlarms = (LinearLayout) findViewById(R.id.layoutAlarms);
		// getWeekdays is indexed by the same Calendar constants, with element 0 empty, so
		// weekdays[dayOfWeek] needs no shift.
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		int firstDay = Calendar.getInstance().getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			// Rotates 1..7 to begin at firstDay: with firstDay 2 (Monday), i 0 gives (1+0)%7+1 = 2
			// and i 6 gives (1+6)%7+1 = 1, Sunday last.
			int dayOfWeek = (firstDay - 1 + i) % 7 + 1;
			Alarm alarm = alarms[dayOfWeek];
			if (alarm == null) {
				alarm = new Alarm();
				alarm.setDayOFWeek(dayOfWeek);
				alarm.setHour(DEFAULT_HOUR);
				alarm.setMinute(DEFAULT_MINUTE);
			}
			// The parent is passed for its layout params but not attached (false), because addView
			// attaches the row below.
			View row = getLayoutInflater().inflate(R.layout.alarm_item, layoutAlarms, false);
			bindRow(row, weekdays[dayOfWeek], alarm);
			layoutAlarms.addView(row);
		}
	}

	/**
	 * Fills the row from the alarm, then wires both controls to change that same alarm in place
	 * and save it; the check listener is set after setChecked, so showing the stored state saves
	 * nothing.
	 */
	private void bindRow(View row, String weekday, final Alarm alarm) {
		CheckBox checkAlarm = (CheckBox) row.findViewById(R.id.checkAlarm);
		final Button btnAlarmTime = (Button) row.findViewById(R.id.btnAlarmTime);
		checkAlarm.setText(weekday);
		checkAlarm.setChecked(alarm.isEnable());
		btnAlarmTime.setText(formatTime(alarm));
		checkAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alarm.setEnableAsInteger(isChecked ? 1 : 0);
				save(alarm);
			}
		});
		btnAlarmTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at the alarm's current time and shows 12- or 24-hour form as
				// the device is set.
				new TimePickerDialog(AlarmsActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						alarm.setHour(hourOfDay);
						alarm.setMinute(minute);
						btnAlarmTime.setText(formatTime(alarm));
						save(alarm);
					}
				}, alarm.getHour(), alarm.getMinute(), DateFormat.is24HourFormat(AlarmsActivity.this)).show();
			}
		});
	}

	/**
	 * Only the hour and minute of today's date are set, then formatted with the device's time
	 * format, so 18:00 reads "18:00" or "6:00 PM".
	 */
	private String formatTime(Alarm alarm) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, alarm.getHour());
		time.set(Calendar.MINUTE, alarm.getMinute());
		return DateFormat.getTimeFormat(this).format(time.getTime());
	}

	/**
	 * The row is written first; an enabled alarm is scheduled with its current time, a disabled
	 * one cancelled by training and weekday.
	 */
	private void save(Alarm alarm) {
		mDbHelper.saveAlarm(mTraining, alarm);
		if (alarm.isEnable()) {
			NotificationService.setAlarm(this, mTraining, alarm);
		} else {
			NotificationService.cancelAlarm(this, mTraining, alarm.getDayOFWeek());
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the database that onCreate opened.
		mDbHelper.close();
		super.onDestroy();
	}
}
