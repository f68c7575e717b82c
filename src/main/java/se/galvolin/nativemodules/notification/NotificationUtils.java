/*
 * Looks up this package's resources by name, decoding drawables to bitmaps and raw sounds to
 * resource URIs; a null sound URI tells callers to use the system default.
 */
package se.galvolin.nativemodules.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Small helper functions for notification classes.
 */
public class NotificationUtils {

    public static int getResourceIdentifier(Context context, String type, String resourceName) {
        return context.getResources().getIdentifier(resourceName, type, context.getPackageName());
    }

    public static Bitmap getBitmap(Context context, String resourceName) {
        return BitmapFactory.decodeResource(context.getResources(), getResourceIdentifier(context, "drawable", resourceName));
    }

    /**
     * Returns null for a null or empty name; otherwise the URI holds the numeric id, so an unknown
     * name still gives a URI ending in 0, the id getIdentifier returns for no match.
     */
    public static Uri getSound(Context context, String resourceName) {

        if (!stringExists(resourceName)) {
            return null;
        } else {
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + getResourceIdentifier(context, "raw", resourceName));
        }
    }

    /**
     * Treats null and "" alike as missing.
     */
    public static boolean stringExists(String s) {
        return s != null && !s.equals("");
    }
}
