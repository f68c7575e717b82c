package se.galvolin.nativemodules.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import static se.galvolin.nativemodules.notification.NotificationStatics.*;

/**
 * Receives the alarm broadcasts set by NotificationHelper and turns the intent extras into a
 * posted notification.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "Unity";

    @Override
    public void onReceive(Context context, Intent intent) {

        //Set up pending intent, which is where the notification lands when user presses it.
        //It opens the app's launch activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);

        // The tap action opens the launch activity. Request code 0 and the same flags mean every
        // notification shares that one PendingIntent. Android 12 requires a mutability flag once
        // the app targets SDK 31. A missing type counts as 0, the standard notification.
        int notificationType = intent.getIntExtra(INTENT_EXTRA_TYPE, 0);

        NotificationCompat.Builder notificationBuilder;

        switch(notificationType) {

            case 0:
                notificationBuilder = NotificationBuildHelper.getStandardNotification(context, intent, pendingIntent);
                break;
            case 1:
                notificationBuilder = NotificationBuildHelper.getCustomNotification(context, intent, pendingIntent);
                break;
            // Unknown types still post a notification, using the standard builder.
            default:
                Log.e(LOG_TAG, "No implementation for notification type " + notificationType + ". Sending standard notification instead.");

                notificationBuilder = NotificationBuildHelper.getStandardNotification(context, intent, pendingIntent);
                break;
        }
        notify(context, intent, notificationBuilder);
    }



    /**
     * Sends the notification.
     * @param context, as usual
     * @param notificationBuilder, object used to send a notification.
     */
    private void notify(Context context, Intent intent, NotificationCompat.Builder notificationBuilder) {

        // Remove the correct requestCode from SharedPrefs, that we (As this alarm has now fired) have scheduled.
        if(intent.hasExtra(INTENT_EXTRA_REQUEST_CODE)) {
            // The alarm has fired, so its code leaves the stored list; otherwise the cancel
            // methods would keep targeting it.
            RequestCodeHelper.removeRequestCode(context, String.valueOf(intent.getIntExtra(INTENT_EXTRA_REQUEST_CODE, 0)));
        }

        // Get current time in millis, truncated to an int, to use as notification id.
        long currentTimePrecise = Calendar.getInstance().getTimeInMillis();
        // This keeps the low 32 bits of the current millis. Each fire gets a new id, so
        // notifications stack instead of replacing each other unless two fire in the same
        // millisecond.
        int uniqueIdentifier = (int) currentTimePrecise;

        //Send the notification.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(uniqueIdentifier, notificationBuilder.build());
        Log.d(LOG_TAG, "Notification sent.");
    }
}
