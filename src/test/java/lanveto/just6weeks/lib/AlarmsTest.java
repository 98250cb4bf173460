/*
 * Follows one reminder for training 1 through its whole life. It opens the alarm screen from the
 * main list, sets Monday to 7:30 and enables it, then checks the weekly alarm. It fires the alarm
 * to get the notification, follows the notification back into the app and reschedules on boot.
 * Each step is checked both in the shadow AlarmManager and in the alarm icon on screen.
 */
package lanveto.just6weeks.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.List;

import lanveto.just6weeks.lib.activities.AlarmsActivity;
import lanveto.just6weeks.lib.activities.InitialTestActivity;
import lanveto.just6weeks.lib.activities.MainActivity;
import lanveto.just6weeks.lib.logic.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** Situps' reminders, the notification they post and the reschedule after boot. */
public class AlarmsTest extends AppTest {

	/**
	 * Alarms the shadow AlarmManager still holds; after a cancel or an unticked checkbox this must
	 * be empty.
	 */
	private List<ScheduledAlarm> scheduled() {
		return shadowOf((AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Resource id that the alarm icon of item 1 on the main list was inflated from.
	 */
	private int alarmIcon(MainActivity main) {
		return imageRes((ImageView) item(main, 1).findViewById(R.id.imageViewAlarm));
	}

	@Test
	public void mondayReminderSchedulesNotifiesAndSurvivesBoot() throws Exception {
		ActivityController<MainActivity> controller = startMain(new Intent(context, MainActivity.class));
		MainActivity main = controller.get();
		click(main, 1, R.id.imageViewAlarm);
		// The alarm screen is built from the intent the main screen fired, so it gets whatever
		// extras that click put on it.
		AlarmsActivity alarms = Robolectric.buildActivity(AlarmsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ViewGroup rows = (ViewGroup) alarms.findViewById(R.id.layoutAlarms);
		assertEquals(7, rows.getChildCount());
		// Rows are found by their checkbox label, so the test does not depend on Monday's index;
		// if no row reads Monday this stays null and the click below throws.
		ViewGroup monday = null;
		for (int i = 0; i < 7; i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			if ("Monday".equals(((CheckBox) row.findViewById(R.id.checkAlarm)).getText().toString())) {
				monday = row;
			}
		}
		monday.findViewById(R.id.btnAlarmTime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time is set and confirmed before the box is ticked, so only one alarm, already at
		// 7:30, is expected.
		picker.updateTime(7, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		((CheckBox) monday.findViewById(R.id.checkAlarm)).setChecked(true);

		assertEquals(1, scheduled().size());
		ScheduledAlarm alarm = scheduled().get(0);
		// The trigger must equal the next Monday 7:30 from Utils, and the alarm repeats every 7
		// days (7 × 86,400,000 ms = 604,800,000 ms).
		assertEquals(Utils.getCalendarByDayOFWeek(Calendar.MONDAY, 7, 30).getTimeInMillis(), alarm.triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
		// The icon is read only after a pause and resume, which gives the main screen its chance
		// to refresh the item.
		controller.pause().resume();
		idle();
		assertEquals(R.drawable.alarm_on, alarmIcon(main));

		// Sending the stored PendingIntent acts as the alarm going off; idle lets the receiver run
		// and post notification id 1.
		alarm.operation.send();
		idle();
		Notification notification = shadowOf((NotificationManager) context.getSystemService(
				android.content.Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Sit-ups", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Week 1, day 1", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// The notification opens the app with data timer:1, and training 1 still needs its test,
		// so MainActivity goes straight to the initial test with request code 2.
		assertEquals("timer:1", open.getDataString());
		MainActivity fromReminder = startMain(open).get();
		assertEquals(1, next(fromReminder, InitialTestActivity.class, 2).getIntent().getIntExtra("training", -1));

		((AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE)).cancel(alarm.operation);
		assertTrue(scheduled().isEmpty());
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(alarm.triggerAtTime, scheduled().get(0).triggerAtTime);

		((CheckBox) monday.findViewById(R.id.checkAlarm)).setChecked(false);
		assertTrue(scheduled().isEmpty());
		controller.pause().resume();
		idle();
		assertEquals(R.drawable.alarm_off, alarmIcon(main));
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertTrue(scheduled().isEmpty());
	}
}
