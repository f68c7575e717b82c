package se.galvolin.wordgenius.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;

import se.galvolin.wordgenius.WordGeniusActivity;

/**
 * This broadcast receiver can be triggered from an AlarmManager and will call a NotificationManager which will display a notification
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "Unity";
	private static final String NOTIFICATION_ICON_NAME = "notification_icon";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each call builds and posts a notification from the title and text extras. The
		// notification id comes from the clock, so a new notification does not replace an earlier
		// one.
		Log.d(LOG_TAG, "At onReceive of the RemindNotificationAlarmReceiver");

		//Set intent by using notificationData
		Intent resultIntent = new Intent(context, WordGeniusActivity.class); //FYI: if you launch your activity with some extras, remember to make the activity "singleTop" and override onNewIntent in your activity

		//Create pending intent which will opened
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);

		//Set notification icon
		int icon = context.getResources().getIdentifier(NOTIFICATION_ICON_NAME, "drawable", context.getPackageName());
		// getIdentifier returns 0 when no drawable has that name.
		Log.d(LOG_TAG, "icon identifier: "+icon);
		
		//Build notification
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(icon);
		mBuilder.setContentTitle(intent.getStringExtra(NotificationStatics.INTENT_EXTRA_TITLE));
		mBuilder.setContentText(intent.getStringExtra(NotificationStatics.INTENT_EXTRA_TEXT));
		mBuilder.setDefaults(20);
		// Tapping the notification opens WordGeniusActivity without extras.
		mBuilder.setContentIntent(resultPendingIntent);

		//Set id for notification which is used for updating it
		int mNotificationId = (int)Calendar.getInstance().getTimeInMillis();

		//Get an instance of the NotificationManager service
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		//Build the notification and issues it with notification manager
		mNotifyMgr.notify(mNotificationId, mBuilder.build());
		Log.d(LOG_TAG, "Created notification with title: " + intent.getStringExtra(NotificationStatics.INTENT_EXTRA_TITLE) + " text: " + intent.getStringExtra(NotificationStatics.INTENT_EXTRA_TEXT));
		// scheduleNotification always adds "isTip", so every alarm from it sets the flag.
		if (intent.hasExtra("isTip")) {
			setHasShowTipNotification(context);
		}
	}

	/**
	 * Set value that we have received a tip notification which user will see
	 */
	private void setHasShowTipNotification(Context context) {
		// The handler reads this flag from the same "CP" file in MODE_MULTI_PROCESS.
		SharedPreferences prefs = context.getSharedPreferences("CP", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(LocalNotificationHandler.HAS_SHOW_TIP_NOTIFICATION, true);
		editor.commit();
		Log.d(LOG_TAG, "Set has shown the tip notification");
	}
}
