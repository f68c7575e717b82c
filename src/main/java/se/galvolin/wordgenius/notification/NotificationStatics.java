package se.galvolin.wordgenius.notification;

/**
 * Handler and receiver share these keys. Alarms already pending carry the key values in use when
 * they were scheduled.
 */
public class NotificationStatics {
	// Put these when setting up the notification and get them from the intent when receiving
	public static final String INTENT_EXTRA_TITLE = "intentExtraTitle";
	public static final String INTENT_EXTRA_TEXT = "intentExtraText";
}
