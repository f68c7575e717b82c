/*
 * Keeps AdWords conversion ID and label constants beside a static revenue-reporting entry point.
 */
package se.galvolin.wordgenius.util;

public class TrackingUtils {
	
	private static final String CONVERSION_ID = "YOUR_CONVERSION_ID";
	private static final String LABEL = "YOUR_CONVERSION_LABEL";

	public static void reportRevenueAdWords(double revenue) {




	}
}
