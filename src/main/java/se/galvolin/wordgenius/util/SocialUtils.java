package se.galvolin.wordgenius.util;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class SocialUtils {

	/**
	 * Set by Unity before it starts an activity for result with request code 1338 or 1339;
	 * WordGeniusActivity.onActivityResult then hands the result to handleResult.
	 */
	public static String callingGameObject;
	public static String callbackMethod;

	/**
	 * Sends "True" only for RESULT_OK; cancel and every other result send "False".
	 */
	public static void handleResult(int resultCode, Intent data) {
		UnityPlayer.UnitySendMessage(callingGameObject, callbackMethod, resultCode == Activity.RESULT_OK ? "True" : "False");
	}
}
