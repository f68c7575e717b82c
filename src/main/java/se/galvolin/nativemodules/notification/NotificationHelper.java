package se.galvolin.nativemodules.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.safedk.android.utils.Logger;

import java.util.Calendar;

import static se.galvolin.nativemodules.notification.NotificationStatics.*;

/**
 * A class that does the main bulk of work regarding notifications.
 * With the exception of calls originating from the alarm receiver, all calls from the
 * plugin that handles notifications, lands here.
 * Sets/cancels alarms, opens settings, deletes channels and gets sounds.
 */
public class NotificationHelper {
    private static final String LOG_TAG = "Unity";


    // ## PUBLIC API ## /

    /**
     *
     * @param activity, the current activity
     * @param channelId, the notification channel ID used
     * @param secondsFromNow, the time we want the notification to fire, set relative to current time, in seconds
     * @param header, notification message title
     * @param message, notification message
     * @param iconColor, small icon color
     * @param largeIcon, large icon name/resource path
     */
    public static void scheduleNotification(Activity activity, int channelId, int requestCode, int secondsFromNow, String header, String message,
                                            String iconColor, String largeIcon, String sound) {

        // Zero means do not schedule: no alarm is set and no request code is stored. Negative
        // values are not rejected; they give a time in the past, which AlarmManager fires right
        // away.
        if (secondsFromNow == 0) {
            return;
        }

        Intent notificationIntent = getStandardNotificationIntent(activity, String.valueOf(channelId), requestCode, header, message, sound);

        // Type 0 makes the receiver build a standard notification.
        notificationIntent.putExtra(INTENT_EXTRA_TYPE, 0);
        notificationIntent.putExtra(INTENT_EXTRA_ICON_COLOR, iconColor);
        notificationIntent.putExtra(INTENT_EXTRA_ICON_LARGE_RESOURCE, largeIcon);

        queueAlarm(activity, notificationIntent, secondsFromNow, requestCode);
    }


    public static void scheduleCustomNotification(Activity activity, int channelId, int requestCode, int secondsFromNow, String header, String message,
                                                  int notificationType, String headerColor, String messageColor, String backgroundResource, String backgroundResourceExpanded, String sound) {

        if (secondsFromNow == 0) {
            return;
        }

        Intent notificationIntent = getStandardNotificationIntent(activity, String.valueOf(channelId), requestCode, header, message, sound);

        // The receiver builds a custom layout only for type 1. Any other value falls back to the
        // standard builder.
        notificationIntent.putExtra(INTENT_EXTRA_TYPE, notificationType);
        notificationIntent.putExtra(INTENT_EXTRA_HEADER_COLOR, headerColor);
        notificationIntent.putExtra(INTENT_EXTRA_MESSAGE_COLOR, messageColor);

        notificationIntent.putExtra(INTENT_EXTRA_CUSTOM_BACKGROUND_RESOURCE, backgroundResource);
        notificationIntent.putExtra(INTENT_EXTRA_CUSTOM_BACKGROUND_RESOURCE_EXPANDED, backgroundResourceExpanded);

        queueAlarm(activity, notificationIntent, secondsFromNow, requestCode);
    }


    /**
     * These extras are shared by both notification kinds. The channel id is stored as a string so
     * it matches the id given to NotificationChannel. The request code lets the receiver drop it
     * from the stored list once the alarm fires.
     */
    private static Intent getStandardNotificationIntent(Activity activity, String channelId, int requestCode, String header, String message, String sound) {
        Intent notificationIntent = new Intent(activity, NotificationReceiver.class);
        notificationIntent.putExtra(INTENT_EXTRA_HEADER, header);
        notificationIntent.putExtra(INTENT_EXTRA_MESSAGE, message);
        notificationIntent.putExtra(INTENT_EXTRA_CHANNEL_ID, channelId);
        notificationIntent.putExtra(INTENT_EXTRA_REQUEST_CODE, requestCode);
        notificationIntent.putExtra(INTENT_EXTRA_SOUND_RESOURCE, sound);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return notificationIntent;
    }


    /**
     * Creates a NotificationChannel. Required to fire a notification (Android API 26+)
     * @param activity - The current activity.
     * @param channelId - Use this ID as channel ID and reference the channel using it.
     * @param channelName - Display the channel as this name in the system settings.
     * @param importance - The importance/priority of the notifications sent to this channel.
     * @param lightSettings - Determines the color of the led.
     * @param resourceName - If we want a custom sound, supply the filename as this argument.
     */
    public static void createNotificationChannel(Activity activity, int channelId, String channelName, int importance, String lightSettings, String resourceName) {

        // Channels exist only from API 26. On older devices this only logs, and the sound is set
        // per notification instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(String.valueOf(channelId), channelName, importance);
            channel.enableLights(true);
            // lightSettings must be a color string Color.parseColor accepts, such as "#00FF00".
            channel.setLightColor(Color.parseColor(lightSettings));
            channel.enableVibration(true);
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

            // A null or empty resource name gives the system default notification sound.
            Uri sound = NotificationUtils.getSound(activity, resourceName);
            if (sound != null) {
                channel.setSound(sound, attributes);
            } else {
                channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, attributes);
            }
            // Registering an id that already exists does not change that channel's sound, lights
            // or vibration; those stay as first created.
            getNotificationManager(activity).createNotificationChannel(channel);

            Log.d(LOG_TAG, "Created notificationChannel. ID: " + channelId + ", name: " + channelName + ", importance: " + importance);

        } else {
            Log.d(LOG_TAG, "Did not create notification channel. Tried to create on a device under API level 26.");
        }
    }


    /**
     * Opens the system settings page for the given notification channel (Android API 26+).
     */
    public static void openNotificationChannelSettings(Activity activity, int channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is passed as a string, matching how channels are created here.
            Intent i = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            i.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            i.putExtra(Settings.EXTRA_CHANNEL_ID, String.valueOf(channelId));

            startActivity(activity, i);

        } else {
            Log.w(LOG_TAG, "Tried to open notification channel settings, but the current Android OS is less than API 26. Did nothing.");
        }
    }

    public static void openNotificationSettings(Activity activity) {

        Intent in = new Intent();
        in.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

        // for Android 8 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later read the package from EXTRA_APP_PACKAGE. Older Settings apps
            // read the "app_package" and "app_uid" extras instead.
            in.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            //for Android 5-7
            in.putExtra("app_package", activity.getPackageName());
            in.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        startActivity(activity, in);
    }


    public static void deleteNotificationChannel(Activity activity, int channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager(activity).deleteNotificationChannel(String.valueOf(channelId));
        }
    }


    public static void cancelAllNotifications(Activity activity) {
        // Cancel all current notifications
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll only removes notifications already shown. Pending alarms are cancelled
        // separately below, using the stored request codes.
        manager.cancelAll();

        // Set all alarms with requestCodes in SharedPrefs to invalid
        String codeCSV = RequestCodeHelper.getRequestCodes(activity);
        if (!codeCSV.equals("")) {
            String[] sourceStrArray = codeCSV.split(",");

            for(String str : sourceStrArray) {
                int requestCode = RequestCodeHelper.getIntValue(str);
                // A PendingIntent matches by request code, intent target and flags, not by extras. So
                // this bare intent finds the alarm that was scheduled with the full set of extras.
                // An entry that does not parse becomes request code 0.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, requestCode, new Intent(activity, NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                Log.d(LOG_TAG, "Cancelled alarm with requestCode " + requestCode);
            }
        }
        else {
            Log.d(LOG_TAG, "NotificationRequestCodes from SharedPrefs was empty, nothing to remove!");
        }

        // Remove all codes from shared prefs
        RequestCodeHelper.removeSharedPrefCodes(activity);
    }


    public static void cancelNotification(Activity activity, int requestCode) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(requestCode);

        // Cancel the alarm with this requestCode, if it is stored in SharedPrefs
        String codeCSV = RequestCodeHelper.getRequestCodes(activity);
        if (!codeCSV.equals("")) {
            String[] sourceStrArray = codeCSV.split(",");

            for(String str : sourceStrArray) {
                int i = RequestCodeHelper.getIntValue(str);

                // Only the stored entry equal to requestCode is cancelled. A code that was never
                // stored leaves any alarm untouched.
                if(i == requestCode) {
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, i, new Intent(activity, NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                    Log.d(LOG_TAG, "Cancelled alarm with requestCode " + i);
                }
            }
        }
        else {
            Log.d(LOG_TAG, "NotificationRequestCodes from SharedPrefs was empty, nothing to remove!");
        }
        // Remove this code from shared prefs
        RequestCodeHelper.removeRequestCode(activity, String.valueOf(requestCode));
    }






    // ## PRIVATE API ## /


    /**
     * Schedules an alarm, on which a notification is sent.
     * @param activity, the current activity
     * @param pushIntent, the intent used to extract custom notification data
     * @param secondsFromNow, the delay of the notification in seconds
     */
    private static void queueAlarm(Activity activity, Intent pushIntent, int secondsFromNow, int requestCode) {
        // FLAG_UPDATE_CURRENT makes a reschedule with the same request code reuse the
        // PendingIntent with the new extras. set() then replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, requestCode, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar desiredFiringTime = Calendar.getInstance();
        desiredFiringTime.add(Calendar.SECOND, secondsFromNow);

        // This is absolute wall-clock time in ms since the epoch, as RTC_WAKEUP expects. For
        // example, secondsFromNow 90 at 12:00:00 gives 12:01:30.
        long firingTimeMillis = desiredFiringTime.getTimeInMillis();

        // Set inexact alarm at the absolute wall-clock firing time.
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // set() is inexact from API 19, so the system may delay delivery to batch alarms.
        // RTC_WAKEUP wakes the device when the alarm is due.
        alarmManager.set(AlarmManager.RTC_WAKEUP, firingTimeMillis, pendingIntent);

        // The code is recorded after the alarm is set so the cancel methods can find it.
        // Rescheduling the same code appends it again.
        RequestCodeHelper.addRequestCode(activity, "" + requestCode);
        Log.i(LOG_TAG, "Set notification alarm with requestCode " + requestCode);
    }


    private static NotificationManager getNotificationManager(Activity activity) {
        return ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }


    /**
     * Logs the call and starts the activity for the given intent. Does nothing for a null intent.
     */
    public static void startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is skipped. An intent with no matching activity still throws from
        // startActivity.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
