/*
 * Exercises TwitterUtils sharing and GeneralUtils device queries against Robolectric's package
 * manager and settings. Apps are registered as handlers of a text/plain ACTION_SEND, which is what
 * makes isTwitterAvailable true and decides which package the share intent targets. The share
 * tests check the started intent, the rule for adding the URL, and the result sent back to Unity.
 * The device tests cover installer meta-data, locale, Android id and version, including a null
 * meta-data bundle and a removed package.
 */
package se.galvolin.wordgenius.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import se.galvolin.wordgenius.UnityHost;
import se.galvolin.wordgenius.WordGeniusActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private static final String URL = "https://example.org/a";

	private WordGeniusActivity activity;
	private ShadowPackageManager packages;

	@Before
	public void start() {
		activity = UnityHost.start();
		packages = shadowOf(activity.getPackageManager());
	}

	private void installSendTextApp(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = packageName + ".Composer";
		info.activityInfo.packageName = packageName;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		// Registers packageName as able to resolve a text/plain ACTION_SEND, which TwitterUtils
		// treats as that client being installed.
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	private ShadowActivity.IntentForResult share(String message, String image) {
		// twitterShare takes no activity, yet the started intent is read from this activity, which
		// UnityHost.start made current. The helper returns null when nothing was started.
		TwitterUtils.twitterShare(message, image, URL, "Share", "OnTweet");
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static String text(int length) {
		char[] text = new char[length];
		Arrays.fill(text, 'w');
		return new String(text);
	}

	@Test
	public void twitterShareStartsTheTwitterAppAndReportsItsResult() {
		installSendTextApp(TwitterUtils.GOOGLE_TWITTER_PACKAGE);
		assertTrue(TwitterUtils.isTwitterAvailable());

		ShadowActivity.IntentForResult started = share("Hello", "content://images/board.png");
		assertEquals(TwitterUtils.TWITTER_REQUEST_CODE, started.requestCode);
		assertEquals(TwitterUtils.GOOGLE_TWITTER_PACKAGE, started.intent.getComponent().getPackageName());
		// The message and the URL are joined by one space, and the image string is passed as a
		// parsed Uri stream.
		assertEquals("Hello " + URL, started.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("content://images/board.png"), started.intent.getParcelableExtra(Intent.EXTRA_STREAM));

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		// The game object and method given to twitterShare get the result, and RESULT_OK arrives
		// as "True".
		assertEquals(Arrays.asList("Share.OnTweet: True"), UnityHost.received());
	}

	@Test
	public void twitterFallsBackToAmazonsAppAndStartsNothingWithout() {
		assertFalse(TwitterUtils.isTwitterAvailable());
		// With no client registered, nothing is started, so the helper returns null.
		assertNull(share("Hello", null));

		installSendTextApp(TwitterUtils.AMAZON_TWITTER_PACKAGE);
		assertTrue(TwitterUtils.isTwitterAvailable());
		// Without the Google package, the Amazon package becomes the target.
		assertEquals(TwitterUtils.AMAZON_TWITTER_PACKAGE, share("Hello", null).intent.getComponent().getPackageName());
	}

	@Test
	public void theUrlIsAddedOnlyWhereItFits140Or117WithAnImage() {
		installSendTextApp(TwitterUtils.GOOGLE_TWITTER_PACKAGE);
		// The URL is 21 characters and the joining space takes one, so room = 140 - 1 - 21 = 118,
		// and with an image 117 - 1 - 21 = 95.
		int room = 140 - 1 - URL.length();
		int roomWithImage = 117 - 1 - URL.length();

		assertEquals(text(room) + " " + URL, share(text(room), null).intent.getStringExtra(Intent.EXTRA_TEXT));
		// A 119-character message plus the space and URL would make 141 characters, so the text
		// goes out alone. The image case below works the same way at 117.
		assertEquals(text(room + 1), share(text(room + 1), null).intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(text(roomWithImage) + " " + URL, share(text(roomWithImage), "content://i").intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(text(roomWithImage + 1), share(text(roomWithImage + 1), "content://i").intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deviceInfoComesFromTheManifestAndSettings() {
		// Writes a known Android id into secure settings for getAndroidId to read.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

		assertFalse(GeneralUtils.isInstalledFromAmazon());
		assertFalse(GeneralUtils.isInstalledFromSamsung());
		assertEquals("en_US", GeneralUtils.getLocale());
		assertEquals("a1b2c3", GeneralUtils.getAndroidId());
		// These are the Robolectric defaults: no installer meta-data, en_US, and version name
		// "1.0".
		assertEquals("1.0", GeneralUtils.getVersion());
	}

	@Test
	public void amazonInstallerMissingMetaDataAndMissingPackage() {
		Bundle metaData = packages.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		metaData.putString("installer", "Amazon");
		// An "installer" meta-data value of "Amazon" marks an Amazon install.
		assertTrue(GeneralUtils.isInstalledFromAmazon());

		packages.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
		// Null meta-data is expected to give false, not an exception.
		assertFalse(GeneralUtils.isInstalledFromAmazon());

		packages.removePackage(activity.getPackageName());
		// Once the package is removed, getVersion falls back to "-1".
		assertEquals("-1", GeneralUtils.getVersion());
	}
}
