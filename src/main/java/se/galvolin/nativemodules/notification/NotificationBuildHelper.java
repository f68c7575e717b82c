package se.galvolin.nativemodules.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import static se.galvolin.nativemodules.notification.NotificationStatics.*;
import static se.galvolin.nativemodules.notification.NotificationUtils.*;

/**
 * Helper class, used to keep static methods out of the NotificationReceiver.java file.
 * Creates a new NotificationCompat.Builder object, which will be used to send notifications.
 */
public class NotificationBuildHelper {
    /**
     * These names are looked up at runtime in the app package, so renaming the drawables or
     * layouts means changing these strings too.
     */
    private static final String RESOURCE_ICON = "notification_icon";
    private static final String RESOURCE_CUSTOM_ICON = "notification_custom_icon";
    private static final String RESOURCE_CUSTOM_LAYOUT = "notification_custom_layout";
    private static final String RESOURCE_CUSTOM_LAYOUT_EXPANDED = "notification_custom_layout_expanded";

    /**
     * Builds a standard notification. May have a custom small icon and/or sound.
     * @param context as usual
     * @param        intent is the intent which initiated upon us setting up the alarm (Should be of type onReceive).
     * @param pendingIntent is for opening the activity if user presses the notification.
     * @return a ready to go, default notification builder
     */
    public static NotificationCompat.Builder getStandardNotification(Context context, Intent intent, PendingIntent pendingIntent) {

        //Set title, text and icon color.
        NotificationCompat.Builder notificationBuilder =
                getDefaultBuilder(context, intent, pendingIntent)
                        .setContentTitle(intent.getStringExtra(INTENT_EXTRA_HEADER))
                        .setContentText(intent.getStringExtra(INTENT_EXTRA_MESSAGE))
                        .setColor(Color.parseColor(intent.getStringExtra(INTENT_EXTRA_ICON_COLOR)));

        //If we have a supplied large icon, Set it.
        String extra = intent.getStringExtra(INTENT_EXTRA_ICON_LARGE_RESOURCE);
        // The large icon is optional: a null or empty name leaves it unset. The icon color extra
        // must be a string Color.parseColor accepts, such as "#FF8800".
        if (stringExists(extra)) {
            notificationBuilder.setLargeIcon(getBitmap(context, extra));
        }

        return notificationBuilder;
    }


    /**
     * Creates a notification which won't rely on Android's default layout, but use custom graphics.
     * @param context      as usual
     * @param intent       is the intent which initiated upon us setting up the alarm (Should be of type onReceive).
     * @param pendingIntent is for opening the activity if user presses the notification.
     * @return a ready to go, custom notification builder
     */
    public static NotificationCompat.Builder getCustomNotification(Context context, Intent intent, PendingIntent pendingIntent) {
        // Custom notifications read their own header and message color extras. The icon color and
        // large icon extras are not read here.
        NotificationCompat.Builder notificationBuilder = getDefaultBuilder(context, intent, pendingIntent);

        //Build and return the notification which will be sent to Android.
        notificationBuilder.setCustomContentView(getRemoteView(
                context,
                intent,
                RESOURCE_CUSTOM_LAYOUT,
                intent.getStringExtra(INTENT_EXTRA_CUSTOM_BACKGROUND_RESOURCE)));

        // The expanded view is added only when an expanded background is supplied. Otherwise the
        // collapsed layout is the only custom view.
        if (stringExists(intent.getStringExtra(INTENT_EXTRA_CUSTOM_BACKGROUND_RESOURCE_EXPANDED))) {
            notificationBuilder.setCustomBigContentView(getRemoteView(context, intent, RESOURCE_CUSTOM_LAYOUT_EXPANDED, intent.getStringExtra(INTENT_EXTRA_CUSTOM_BACKGROUND_RESOURCE_EXPANDED)));
        }

        return notificationBuilder;
    }


    /**
     * Creates an NotificationCompat.Builder with default settings for... well, all notifications, regardless of type.
     * Should only be used in order to not duplicate code.
     */
    private static NotificationCompat.Builder getDefaultBuilder(Context context, Intent intent, PendingIntent pendingIntent) {
        // The channel id extra must match a channel created with the same string. Both
        // createNotificationChannel and the schedule methods use String.valueOf(channelId).
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, intent.getStringExtra(INTENT_EXTRA_CHANNEL_ID))
                .setSmallIcon(getResourceIdentifier(context, "drawable", RESOURCE_ICON))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // If the device runs on a version under Android 8 (Which does not support NotificationChannels and their respective
        // sound config), set the sound here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            // From Android 8 the channel owns the sound, so this extra is read only on older
            // versions. With no sound name it falls back to the system default.
            Uri sound = getSound(context, intent.getStringExtra(INTENT_EXTRA_SOUND_RESOURCE));
            if (sound != null) {
                builder.setSound(sound);
            } else {
                builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            }
        }
        return builder;
    }


    /**
     * Fills a layout that must contain the ids header, message, image_background and image_app.
     * Both custom layouts go through this. Both color extras must be strings Color.parseColor
     * accepts. The app image is always the notification_custom_icon drawable.
     */
    private static RemoteViews getRemoteView(Context context, Intent intent, String layoutName, String bgResource) {
        RemoteViews remoteView = new RemoteViews(
                context.getPackageName(),
                context.getResources().getIdentifier(layoutName, "layout", context.getPackageName()));

        remoteView.setTextViewText(R.id.header, intent.getStringExtra(INTENT_EXTRA_HEADER));
        remoteView.setTextColor(R.id.header, Color.parseColor(intent.getStringExtra(INTENT_EXTRA_HEADER_COLOR)));

        remoteView.setTextViewText(R.id.message, intent.getStringExtra(INTENT_EXTRA_MESSAGE));
        remoteView.setTextColor(R.id.message, Color.parseColor(intent.getStringExtra(INTENT_EXTRA_MESSAGE_COLOR)));

        remoteView.setImageViewBitmap(R.id.image_background, getBitmap(context, bgResource));
        remoteView.setImageViewBitmap(R.id.image_app, getBitmap(context, RESOURCE_CUSTOM_ICON));

        return remoteView;
    }

}
