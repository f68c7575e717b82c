package se.galvolin.wordgenius.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

/**
 * Utility class for managing local notifications (set/remove)
 *
 */public class LocalNotificationHandler {
	private static final String LOG_TAG = "Unity";

	//Shared prefs keys
	private static final String SHARED_PREFS_NOTIFICATIONS_REQUEST_CODE_CSV = "NotificationRequestCodeCSV";
	public static final String HAS_SHOW_TIP_NOTIFICATION = "hasShownTipNotification";

	/**
	 * Schedules a local notification with the given title and message text.
	 * Effect of this call is that a notification will be triggered after the given amount of seconds have passed.
	 * 
	 * @param activity				this is used by the AlarmManager to set a notification alarm
	 * @param seconds				how many seconds from now to trigger the notification
	 * @param notificationTitle		short text displayed as title
	 * @param notificationText		longer text for local notification
	 */
	public static void scheduleNotification(Activity activity, int seconds, String notificationTitle, String notificationText) {
		// Only zero is skipped; negative values still go on to schedule an alarm.
		if (seconds != 0) { // zero is not supported
			Log.d(LOG_TAG, "Schedule notification alarm in " + seconds + " seconds with title: " + notificationTitle + " and text: "+notificationText);

			//Create a requestCode in order later be able to identify this notification
			int notificationCode = (int)Calendar.getInstance().getTimeInMillis();
			// Two schedules in the same millisecond would share one code, and the later alarm
			// would replace the earlier; a stored code moves on to the next free one.
			String storedCodes = "," + getNotificationAlarm(activity) + ",";
			while (storedCodes.contains("," + notificationCode + ",")) notificationCode++;

			//Create the intent that the alarm broadcasts
			Intent alarmIntent = new Intent(activity, LocalNotificationReceiver.class);
			// The receiver reads these extras back under the same NotificationStatics keys.
			alarmIntent.putExtra(NotificationStatics.INTENT_EXTRA_TITLE, notificationTitle);
			alarmIntent.putExtra(NotificationStatics.INTENT_EXTRA_TEXT, notificationText);
			// The receiver checks only that this extra is present, not its value.
			alarmIntent.putExtra("isTip", true);
			// The request code is the millisecond clock cast to int, so only its low 32 bits
			// remain (4,294,967,297 ms becomes 1) and it may be negative. cancelAllNotifications
			// must rebuild a PendingIntent with this same code to match the alarm.
			PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(activity, notificationCode, alarmIntent, PendingIntent.FLAG_IMMUTABLE);

			//Schedule the alarm (after X seconds)
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.SECOND, seconds);
			long scheduledTime = calendar.getTimeInMillis();
			AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP takes absolute wall-clock millis, so the relative seconds were converted
			// first.
			alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTime, alarmPendingIntent);

			//Save pending notification
			addRequestCodeToSharedPreferences(activity, ""+notificationCode);
			// The code is saved only after the alarm is set. The stored list is the only record
			// cancelAllNotifications uses to find alarms.
			Log.i(LOG_TAG, "Set notification alarm with requestCode "+notificationCode);
		}
	}

	/**
	 * Cancels all pending notification alarms so they won't trigger the notification
	 * @param activity
	 */
	public static void cancelAllNotifications(Activity activity) {
		//Remove visible local notification in the device
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		
		//Remove notification alarms
		String notificationRequestCodes = getNotificationAlarm(activity);
		// The stored value defaults to "". Splitting "" would yield one empty entry, which would
		// parse as code 0.
		if (!notificationRequestCodes.equals("")) { //Could be no pending notification
			String[] notificationRequestCodesArray = notificationRequestCodes.split(",");

			for (String time: notificationRequestCodesArray) {
				// An entry that fails to parse becomes 0.
				int notificationCode = getIntValue(time);

				//Create pending intent
				PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(activity, notificationCode, new Intent(activity, LocalNotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);

				//Remove pending alarm
				AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
				// Extras are not part of PendingIntent matching, so an Intent with only the
				// receiver class and the request code finds the scheduled one.
				alarmManager.cancel(alarmPendingIntent);
				Log.d(LOG_TAG, "Cancelled alarm with requestCode "+notificationCode);
			}
		}
		else Log.d(LOG_TAG, "NotificationRequestCodes from SharedPrefs was empty, nothing to remove!");
		
		// The list is cleared in either branch, so later schedules start a fresh list.
		removeNotificationAlarm(activity); //Remove list of notification alarms
	}


	/**
	 * Appends the requestCode to a comma separated list of requestCodes for all currently pending notification alarms,
	 * so the alarms can be cancelled with the AlarmManager later
	 */
	private static void addRequestCodeToSharedPreferences(Context mContext, String requestCode) {
		Log.i(LOG_TAG, "At addRequestCodeToSharedPreferences");
		// This is a read-modify-write on the stored list. For example, "" becomes "123", and "123"
		// becomes "123,456".
		String notificationRequestCodeCSV = getNotificationAlarm(mContext);
		if (!notificationRequestCodeCSV.equals(""))  {
			notificationRequestCodeCSV+=","+requestCode;
			Log.i(LOG_TAG, "Added as notificationRequestCodeCSV: "+notificationRequestCodeCSV);
		}
		else notificationRequestCodeCSV = requestCode;
		setNotificationAlarm(mContext, notificationRequestCodeCSV);
	}

	// Get saved notification alarms pending from sharedPrefs
	private static String getNotificationAlarm(Context context) {
		// Returns "" when nothing is stored, never null.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(SHARED_PREFS_NOTIFICATIONS_REQUEST_CODE_CSV, "");
	}

	// Set notification alarm in sharedPrefs
	private static void setNotificationAlarm(Context context, String notifAlarm) {
		// commit() writes synchronously, so the list is stored before this returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SHARED_PREFS_NOTIFICATIONS_REQUEST_CODE_CSV, notifAlarm).commit();
	}

	// Remove notification alarm in sharedPrefs
	private static void removeNotificationAlarm(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(SHARED_PREFS_NOTIFICATIONS_REQUEST_CODE_CSV).commit();
	}

	/**
	 * Converts a String to an int with error handling
	 */
	private static int getIntValue(String time) {
		// Returns 0 on a parse failure. Negative codes such as "-42" parse normally.
		int alarmTime = 0;
		try {
			alarmTime = Integer.valueOf(time);
		} catch (NumberFormatException e) { //Shouldn't be thrown...
			Log.e(LOG_TAG, "Failed to convert time String to int.");
			e.printStackTrace();
		}
		return alarmTime;
	}

	// Did we show tip notifications?
	public boolean hasShownTipNotification(Context context) {
		// This is a read-once flag: it returns true at most once for each time the receiver sets
		// it, because it clears the flag on reading. It uses the "CP" file, not the default
		// preferences that hold the request codes.
		boolean hasShownTipNotification = false;

		//Read whether a tip notification has been shown to the user
		SharedPreferences prefs = context.getSharedPreferences("CP", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();
		boolean hasShownAReminderNotification = prefs.getBoolean(HAS_SHOW_TIP_NOTIFICATION, false);
		if (hasShownAReminderNotification) {
			//Reset so we can see when user received another notification
			editor.putBoolean(HAS_SHOW_TIP_NOTIFICATION, false);
			editor.commit();

			hasShownTipNotification = true;

		}
		return hasShownTipNotification;
	}
}
