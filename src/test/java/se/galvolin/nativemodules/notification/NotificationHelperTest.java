/*
 * Checks NotificationHelper under Robolectric: creating, opening and deleting channels, scheduling
 * alarms that post a notification when they fire, custom layouts, and cancelling. It also follows
 * the request codes that RequestCodeHelper stores. Each test starts the activity through UnityHost
 * and first creates channel 7, so every scheduling call targets an existing channel. Alarms never
 * fire on their own. fireNextAlarm fires one and idles the main looper, so the receiver has posted
 * before the assertions run.
 */
package se.galvolin.nativemodules.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.galvolin.wordgenius.UnityHost.alarms;
import static se.galvolin.wordgenius.UnityHost.fireNextAlarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.galvolin.wordgenius.UnityHost;
import se.galvolin.wordgenius.WordGeniusActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

	private WordGeniusActivity activity;
	private NotificationManager manager;

	@Before
	public void start() {
		activity = UnityHost.start();
		manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel id is passed as the int 7 but read back as the string "7", and "#00FF00" is
		// expected to come back as the light colour Color.GREEN.
		NotificationHelper.createNotificationChannel(activity, 7, "Daily", NotificationManager.IMPORTANCE_HIGH, "#00FF00", null);
	}

	private void schedule(int requestCode, int seconds) {
		// The title carries the request code, so "Title 5" shows which schedule call produced a
		// posted notification.
		NotificationHelper.scheduleNotification(activity, 7, requestCode, seconds, "Title " + requestCode, "Text", "#FF8800", "notification_custom_icon", null);
	}

	private void scheduleCustom(String expandedBackground) {
		// Uses request code 3 with a 60-second delay, then fires the alarm at once so the caller
		// can inspect the posted notification. Only expandedBackground varies between callers.
		NotificationHelper.scheduleCustomNotification(activity, 7, 3, 60, "Header", "Message", 1, "#112233", "#445566", "app_icon", expandedBackground, null);
		fireNextAlarm(activity);
	}

	private Notification posted() {
		// Takes the first posted notification. If nothing was posted, get(0) throws and the test
		// fails.
		return shadowOf(manager).getAllNotifications().get(0);
	}

	private String codes() {
		// Stored codes come back comma-joined in scheduling order, for example "1,2", and as ""
		// when none are stored.
		return RequestCodeHelper.getRequestCodes(activity);
	}

	@Test
	public void channelsAreCreatedDeletedAndTheirSettingsOpened() {
		NotificationChannel channel = manager.getNotificationChannel("7");
		assertEquals("Daily", channel.getName());
		assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
		assertEquals(Color.GREEN, channel.getLightColor());

		NotificationHelper.openNotificationChannelSettings(activity, 7);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, opened.getAction());
		assertEquals("7", opened.getStringExtra(Settings.EXTRA_CHANNEL_ID));

		NotificationHelper.openNotificationSettings(activity);
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
		assertEquals(activity.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));

		NotificationHelper.deleteNotificationChannel(activity, 7);
		assertNull(manager.getNotificationChannel("7"));
	}

	@Test
	public void aScheduledNotificationIsPostedWhenItsAlarmFires() {
		long now = System.currentTimeMillis();
		schedule(5, 60);
		long due = alarms(activity).peekNextScheduledAlarm().triggerAtTime;
		// The trigger time must fall 60 s after the moment read before scheduling, with up to 5 s
		// of slack for the call itself. With now = 1000, due must lie in [61000, 66000).
		assertTrue(due >= now + 60000 && due < now + 65000);
		assertEquals("5", codes());

		fireNextAlarm(activity);

		Notification notification = posted();
		assertEquals("7", notification.getChannelId());
		assertEquals("Title 5", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Color.parseColor("#FF8800"), notification.color);
		assertNotNull(notification.getLargeIcon());
		assertTrue(shadowOf(notification.contentIntent).isImmutable());
		// Firing the alarm also removes code 5 from storage.
		assertEquals("", codes());
	}

	@Test
	public void zeroSecondsSchedulesNothing() {
		schedule(5, 0);
		NotificationHelper.scheduleCustomNotification(activity, 7, 6, 0, "H", "M", 1, "#000000", "#000000", "app_icon", null, null);
		// With a delay of zero seconds, neither the plain call nor the custom call registers an
		// alarm or stores a code.
		assertEquals(0, alarms(activity).getScheduledAlarms().size());
		assertEquals("", codes());
	}

	@Test
	public void aCustomNotificationFillsItsLayout() {
		scheduleCustom(null);
		Notification notification = posted();
		assertEquals(R.layout.notification_custom_layout, notification.contentView.getLayoutId());
		// A null expanded background leaves the notification with no expanded view.
		assertNull(notification.bigContentView);

		// Inflates the RemoteViews into a throwaway parent, so the texts and colours can be read
		// from real TextViews.
		View view = notification.contentView.apply(activity, new FrameLayout(activity));
		TextView header = view.findViewById(R.id.header);
		TextView message = view.findViewById(R.id.message);
		assertEquals("Header", header.getText().toString());
		assertEquals(Color.parseColor("#112233"), header.getCurrentTextColor());
		assertEquals("Message", message.getText().toString());
		assertEquals(Color.parseColor("#445566"), message.getCurrentTextColor());
	}

	@Test
	public void anExpandedBackgroundAddsTheExpandedLayout() {
		scheduleCustom("notification_custom_icon");
		assertEquals(R.layout.notification_custom_layout_expanded, posted().bigContentView.getLayoutId());
	}

	@Test
	public void cancellingDropsStoredAlarmsAndCodes() {
		schedule(1, 60);
		schedule(2, 120);
		assertEquals("1,2", codes());

		NotificationHelper.cancelNotification(activity, 1);
		// Cancelling code 1 removes its alarm and its stored code, leaving only code 2's.
		assertEquals(1, alarms(activity).getScheduledAlarms().size());
		assertEquals("2", codes());

		schedule(3, 30);
		// Code 3's 30-second alarm comes before code 2's 120-second one, so this fires code 3. The
		// assertions then show one posted notification, with code 3 dropped from storage and code
		// 2 still stored.
		fireNextAlarm(activity);
		assertEquals(1, shadowOf(manager).size());
		assertEquals("2", codes());

		// cancelAllNotifications is expected to clear posted notifications, pending alarms and
		// stored codes in one call.
		NotificationHelper.cancelAllNotifications(activity);
		assertEquals(0, shadowOf(manager).size());
		assertEquals(0, alarms(activity).getScheduledAlarms().size());
		assertEquals("", codes());
	}
}
