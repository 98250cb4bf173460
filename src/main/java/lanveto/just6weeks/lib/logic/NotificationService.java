/*
 * Broadcast receiver that rings weekly training reminders. After device boot it reads each
 * program's enabled alarms from the records database and registers them again with AlarmManager.
 * Any other broadcast is one of those alarms firing, with data "timer:<program>;<dayOfWeek>", and
 * it posts a notification that opens MainActivity for that program. setAlarm and cancelAlarm build
 * the same pending intent from program and weekday, so a cancel matches the alarm it replaces.
 */
package lanveto.just6weeks.lib.logic;

import lanveto.just6weeks.lib.R;
import lanveto.just6weeks.lib.activities.MainActivity;
import lanveto.just6weeks.lib.db.Alarm;
import lanveto.just6weeks.lib.db.RecordsDBHelper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

public class NotificationService  extends BroadcastReceiver {
    /**
     * Set and opened only on boot; initAlarms reads from it, so it must be open before that call.
     */
    private RecordsDBHelper mDbHelper;
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	// The receiver can run with no activity started, so stored state is loaded here before
    	// getDay is used.
    	Global.loadData(context);

    	if (intent != null && intent.getAction() != null 
    			&& intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
    		mDbHelper = new RecordsDBHelper(context);
    		
    		mDbHelper.open();
    		
    		// Set the alarm here.
    		for (int i = 0; i < 5; i++) {
    			initAlarms(context, i);
    		}
    		
    		mDbHelper.close();
        } else {
            // Takes the program number before the semicolon, e.g. "2;5" gives program 2.
            int programIndex = Integer.parseInt(intent.getData().getSchemeSpecificPart().split(";")[0]);

            Intent intentTimer = new Intent(context, MainActivity.class); 
            intentTimer.setData(Uri.parse("timer:" + programIndex)); 
            intentTimer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            // The "timer:" data differs per program, so each program gets its own pending intent
            // even though all use request code 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentTimer, PendingIntent.FLAG_CANCEL_CURRENT);
            
            int smallIcon = R.drawable.ic_launcher;
            switch (programIndex) {
            case 0: smallIcon = R.drawable.ic_stat_pushups; break;
            case 1: smallIcon = R.drawable.ic_stat_situps; break;
            case 2: smallIcon = R.drawable.ic_stat_dips; break;
            case 3: smallIcon = R.drawable.ic_stat_squats; break;
            case 4: smallIcon = R.drawable.ic_stat_pullups; break;
            }
            
            String contentText = Utils.getWeekNDayString(context, Global.getDay(programIndex));
            
            // Day 18 or later means all 18 training days are done, so a generic text replaces the
            // week and day label.
            if (Global.getDay(programIndex) >= 18) {
            	contentText = context.getString(R.string.continue_progress);
            }
            
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context)
            		.setSmallIcon(smallIcon)
                    .setAutoCancel(true)
                    .setTicker(context.getString(R.string.app_name))
                    .setContentText(contentText)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(context.getResources().getStringArray(R.array.training_title)[programIndex])
                    .setDefaults(Notification.DEFAULT_ALL);
            
            Notification notification = nb.build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The notification id is the program index, so a new reminder for a program replaces
            // its earlier one.
            notificationManager.notify(programIndex, notification);
        }
    }
    
	/**
	 * Cancels any alarm for the same program and weekday, then repeats every seven days from the
	 * time the calendar helper gives.
	 */
	public static void setAlarm(Context context, int programIndex, Alarm alarm) {
		Calendar c = Utils.getCalendarByDayOFWeek(alarm.getDayOFWeek(), alarm.getHour(), alarm.getMinute());
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getPendingIntent(context, programIndex, alarm.getDayOFWeek());
		
		alarmManager.cancel(pendingIntent);
		
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY * 7, pendingIntent);
	}
	
	public static void cancelAlarm(Context context, int programIndex, int dayOfWeek){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
        PendingIntent pendingIntent = getPendingIntent(context, programIndex, dayOfWeek);
        alarmManager.cancel(pendingIntent);
    }
	
    /**
     * The data URI encodes both program and weekday, so each pair gets its own alarm and cancel
     * finds the right one.
     */
    private static PendingIntent getPendingIntent(Context context, int programIndex, int dayOfWeek){
        Intent intent = new Intent(context, NotificationService.class);
        intent.setData(Uri.parse("timer:" + programIndex + ";" + dayOfWeek));
        
        return PendingIntent.getBroadcast(context, 0, intent, Intent.FILL_IN_ACTION); 
    }
    
    /**
     * Only enabled rows are scheduled; weekday, hour and minute are read only for them, and the
     * cursor is closed after the loop.
     */
    private void initAlarms(Context context, int programIndex) {
		Cursor cursorAlarms = mDbHelper.selectAlarmsByTraning(programIndex);
		if (cursorAlarms.moveToFirst()) {
			do {
				Alarm alarm = new Alarm();
				
				alarm.setEnableAsInteger(cursorAlarms.getInt(cursorAlarms.getColumnIndex("alarm_enable")));
				
				if (alarm.isEnable()) {
					alarm.setDayOFWeek(cursorAlarms.getInt(cursorAlarms.getColumnIndex("alarm_day_of_week")));
					alarm.setHour(cursorAlarms.getInt(cursorAlarms.getColumnIndex("alarm_hour")));
					alarm.setMinute(cursorAlarms.getInt(cursorAlarms.getColumnIndex("alarm_minute")));
					
					setAlarm(context, programIndex, alarm);
				}
			} while (cursorAlarms.moveToNext());
		}
		cursorAlarms.close();
	}
}
