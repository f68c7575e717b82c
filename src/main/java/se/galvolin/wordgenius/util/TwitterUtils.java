/*
 * Shares a message, with an optional image and app URL, through a Twitter app found with
 * GeneralUtils.resolveApp, trying the Google Play package first and then the Amazon one.
 * twitterShare stores the Unity game object and callback name in static fields, then starts the
 * app for a result with code 1337. WordGeniusActivity.onActivityResult passes that result to
 * handleResult, which reports "True" or "False" to the stored callback. A second share started
 * before the first result arrives overwrites the stored callback.
 */
package se.galvolin.wordgenius.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

public class TwitterUtils {

	public static final String GOOGLE_TWITTER_PACKAGE = "com.twitter.android";

	public static final String AMAZON_TWITTER_PACKAGE = "com.amazon.unifiedsharetwitter";

	public static final int TWITTER_REQUEST_CODE = 1337;

	/**
	 * Total-length limits that canIncludeUrl compares against.
	 */
	private static final int MAX_TWEET_LENGTH_WITH_IMAGE = 117;
	private static final int MAX_TWEET_LENGTH = 140;

	/**
	 * Set by twitterShare and read by handleResult; null until the first share.
	 */
	static private String callingGameObject;
	static private String callbackMethod;
	
	public static boolean isTwitterAvailable() {
		Log.d("Unity", "isTwitterInstalled");
		
		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		ResolveInfo resolveInfo = queryTwitterApp(packageManager);

		boolean isAvailable = resolveInfo != null;
		Log.d("Unity", "Twitter installed? " + isAvailable);
        
		return isAvailable;
	}
	
	private static ResolveInfo queryTwitterApp(PackageManager packageManager) {
		ResolveInfo resolveInfo = GeneralUtils.resolveApp(GOOGLE_TWITTER_PACKAGE, packageManager);
		if(resolveInfo == null) {
			resolveInfo = GeneralUtils.resolveApp(AMAZON_TWITTER_PACKAGE, packageManager);
		}
		
		return resolveInfo;
	}

	public static void handleResult(int resultCode, Intent data) {
		// Any code other than RESULT_OK, including a cancel, reports "False".
		if (resultCode == Activity.RESULT_OK) {
            UnityPlayer.UnitySendMessage (callingGameObject, callbackMethod, "True");
		} else {
            UnityPlayer.UnitySendMessage (callingGameObject, callbackMethod, "False");
		}
	}
	
	public static void twitterShare(String message, String imagePath, String appUrl, String gameObject, String callback) {
        callingGameObject = gameObject;
        callbackMethod = callback;

		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		ResolveInfo resolveInfo = queryTwitterApp(packageManager);
		// With no Twitter app found, nothing is started and no callback reaches Unity.
		if(resolveInfo == null) return;

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("*/*");

		String shareTextStr = message;

		// The URL is appended only if message, space and URL fit the limit; a 100-character
		// message with a 20-character URL totals 121, so it is dropped when an image is attached
		// (limit 117) but kept without one (limit 140).
		if(appUrl != null && canIncludeUrl(message, appUrl, imagePath != null)) {
			shareTextStr += " " + appUrl;
		}

		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareTextStr);

		if(imagePath != null) {
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(imagePath));
		}

		ComponentName comp = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
		shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Setting the component starts the resolved Twitter activity directly instead of letting
		// the system pick a handler.
		shareIntent.setComponent(comp);
        startActivityForResult(UnityPlayer.currentActivity, shareIntent, TWITTER_REQUEST_CODE);

	}

	/**
	 * Length is message plus one separating space plus URL.
	 */
	private static boolean canIncludeUrl(String message, String url, boolean hasImage) {

		if(hasImage) {
			// max length when an image is attached
			int totLength = message.length() + 1 + url.length();
			return totLength <= MAX_TWEET_LENGTH_WITH_IMAGE;
		}

		// max length without an image
		int totLength = message.length() + 1 + url.length();
		return totLength <= MAX_TWEET_LENGTH;
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		// A null intent is ignored after the log line, so no activity starts.
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

}
