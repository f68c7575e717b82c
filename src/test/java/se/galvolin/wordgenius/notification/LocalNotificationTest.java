/*
 * Checks LocalNotificationHandler's tip notifications: scheduling after a delay in seconds,
 * posting when the alarm fires, a shown flag that is read once, and cancelling everything. Alarms
 * fire only through UnityHost.fireNextAlarm, which also idles the main looper so the receiver has
 * posted before the assertions run.
 */
package se.galvolin.wordgenius.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.galvolin.wordgenius.UnityHost.alarms;
import static se.galvolin.wordgenius.UnityHost.fireNextAlarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import se.galvolin.wordgenius.UnityHost;
import se.galvolin.wordgenius.WordGeniusActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

	private WordGeniusActivity activity;
	private ShadowNotificationManager manager;

	@Before
	public void start() {
		activity = UnityHost.start();
		manager = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void aFiredTipIsPostedAndReportedOnce() {
		LocalNotificationHandler handler = new LocalNotificationHandler();
		LocalNotificationHandler.scheduleNotification(activity, 30, "Tip", "Try a long word");
		// Scheduling alone does not count as shown. The flag changes only once the alarm fires.
		assertFalse(handler.hasShownTipNotification(activity));

		fireNextAlarm(activity);

		Notification notification = manager.getAllNotifications().get(0);
		assertEquals("Tip", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Try a long word", notification.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(handler.hasShownTipNotification(activity));
		// The flag is true once after a post and false on the next call, so reading it clears it.
		assertFalse(handler.hasShownTipNotification(activity));
	}

	@Test
	public void cancelAllClearsShownNotificationsAndPendingAlarms() {
		LocalNotificationHandler.scheduleNotification(activity, 30, "Tip", "One");
		fireNextAlarm(activity);
		LocalNotificationHandler.scheduleNotification(activity, 0, "Tip", "Never");
		LocalNotificationHandler.scheduleNotification(activity, 60, "Tip", "Two");
		// The zero-second call registers no alarm, and "One" has already fired and been posted, so
		// only "Two" is pending.
		assertEquals(1, alarms(activity).getScheduledAlarms().size());

		LocalNotificationHandler.cancelAllNotifications(activity);
		// Cancelling all is expected to remove both the posted "One" and the pending alarm for
		// "Two".
		assertEquals(0, manager.size());
		assertEquals(0, alarms(activity).getScheduledAlarms().size());
	}
}
