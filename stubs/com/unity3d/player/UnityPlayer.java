// Stand-in for the Unity engine's UnityPlayer, the host that loads this plug-in. It is not the
// engine: it keeps the current activity and logs each message that would reach Unity.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	/** Log tag under which each message to Unity is written, as "gameObject.method: message". */
	public static final String LOG_TAG = "UnitySendMessage";

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(LOG_TAG, gameObject + "." + method + ": " + message);
	}
}
