/*
 * Static helpers that read device and package details through UnityPlayer.currentActivity: install
 * source, locale, Android ID and version name, plus finding an app's plain-text share activity for
 * TwitterUtils.
 */
package se.galvolin.wordgenius.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Locale;

public class GeneralUtils {

    /**
     * Returns false on every call.
     */
    public static boolean isInstalledFromSamsung() {
        return false;
    }
    public static boolean isInstalledFromAmazon() {
        String installer = null;
        try {
            // Reads the "installer" entry from the application's manifest meta-data; any
            // exception, such as from a missing meta-data bundle, is logged and leaves installer
            // null, giving false.
            Bundle bundle = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            installer = bundle.getString("installer");
        } catch (Exception e) {
            Log.e("Unity", "Failed to load meta-data, Error: " + e.getMessage());
        }

        if (installer != null && installer.equalsIgnoreCase("amazon")) {
            return true;
        }
        return false;
    }
    public static String getLocale() {
        Log.d("Unity", "getLocale");
        // Locale.toString gives language and country joined by an underscore, for example "en_US".
        Locale current = UnityPlayer.currentActivity.getResources().getConfiguration().locale;
        Log.d("Unity", current.toString());
        return current.toString();
    }
    public static String getAndroidId() {
        return Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

    }
    public static String getVersion() {

        // "-1" is returned if the package lookup fails.
        String version = "-1";
        PackageInfo pInfo = null;
        try {
            pInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
            version = pInfo.versionName;
        }catch (Throwable e) {
            e.printStackTrace();
        }


        return version;
    }
    public static ResolveInfo resolveApp(String appPackageName, PackageManager packageManager) {

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_TEXT, "text");

        // Only activities that accept a plain-text ACTION_SEND are searched; the first whose
        // package matches is returned, or null if none does.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(share, 0);
        for (ResolveInfo info : resInfo) {
            if (appPackageName.equals(info.activityInfo.applicationInfo.packageName)) {
                return info;
            }
        }

        return null;
    }
}
