// Stand-in for the ad SDK's logger that the wrapped startActivity calls report to; it only logs.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
	public static void d(String message) {
		Log.d("SafeDK", message);
	}
}
