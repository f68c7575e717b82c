package se.galvolin.wordgenius;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.galvolin.nativemodules.notification.NotificationHelper;

/**
 * The example run: does Unity's part once and prints what came back. Its name keeps it out of
 * the default test run; the README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() {
		WordGeniusActivity activity = UnityHost.start();

		activity.showKeyboard("", "Board", "OnText", "OnDone", false, "en");
		UnityHost.type(activity, "CAT");
		UnityHost.field(activity).onEditorAction(EditorInfo.IME_ACTION_DONE);

		NotificationHelper.createNotificationChannel(activity, 1, "Reminders", NotificationManager.IMPORTANCE_DEFAULT, "#FFFFFF", null);
		NotificationHelper.scheduleNotification(activity, 1, 42, 60, "Daily puzzle", "A new board is waiting", "#3366CC", null, null);
		UnityHost.fireNextAlarm(activity);

		for (String message : UnityHost.received()) {
			System.out.println("Unity received " + message);
		}
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification posted : shadowOf(manager).getAllNotifications()) {
			System.out.println("Notification posted: " + posted.extras.getString(Notification.EXTRA_TITLE) + " / " + posted.extras.getString(Notification.EXTRA_TEXT));
		}
	}
}
