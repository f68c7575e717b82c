package se.galvolin.nativemodules.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stores the request codes of scheduled notification alarms as a CSV string in SharedPreferences.
 */
public class RequestCodeHelper {
    private static final String LOG_TAG = "Unity";
    /**
     * Codes are kept as one comma-separated string, such as "3,7,9". An empty string means none
     * are stored.
     */
    private static final String SHARED_PREFS_CSV = "NotificationRequestCodeCSV";


    public static void addRequestCode(Context context, String code) {
        Log.i(LOG_TAG, "Adding requestCode");

        // Fetch all previous request codes, as CSV
        String codeCSV = getRequestCodes(context);

        // If we already have some code(s), add a comma.
        if(!codeCSV.equals("")) {
            // Duplicates are not checked: adding 7 to "3,7" gives "3,7,7".
            codeCSV = codeCSV + "," + code;
        }
        else {
            codeCSV = code;
        }
        setSharedPrefCodes(context, codeCSV);
    }


    public static void removeRequestCode(Context context, String code) {

        String codeCSV = RequestCodeHelper.getRequestCodes(context);

        // Fetch the remainder of our CSV request codes
        List<String> tempList = Arrays.asList(codeCSV.split(","));

        // A copy is needed because Arrays.asList is fixed-size and rejects remove. An empty CSV
        // splits into one empty entry, which joins back to an empty string.
        CopyOnWriteArrayList<String> requestCodeList = new CopyOnWriteArrayList<>(tempList);

        // Find the code we just received a message on, among previous alarms.
        for(int i = 0; i < requestCodeList.size(); i++) {
            String str = requestCodeList.get(i);

            if(str.equals(code)) {
                requestCodeList.remove(i);
                // The next entry has moved to index i, so it is checked next.
                i--;
            }
        }

        // requestCode is now removed from list. Return it as CSV-string.
        String csvString = TextUtils.join(",", requestCodeList.toArray());

        // For example, removing "7" from "3,7,9" stores "3,9".
        removeSharedPrefCodes(context);
        setSharedPrefCodes(context, csvString);

        Log.d(LOG_TAG, "New RequestCodes = " + getRequestCodes(context));
    }



    /**
     * Fetch a comma separated value with all previous notification request codes' ID's.
     */
    public static String getRequestCodes(Context context) {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string, never null, when nothing is stored.
        return sharedPref.getString(SHARED_PREFS_CSV, "");
    }



    public static void setSharedPrefCodes(Context context, String value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SHARED_PREFS_CSV, value);
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following read sees the new value.
        editor.apply();
    }


    public static void removeSharedPrefCodes(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(SHARED_PREFS_CSV);
        editor.apply();
    }


    /**
     * Converts a string into an int. useful when fetching stored notification request codes.
     * @param s the string to be converted.
     * @return the integer representation of the supplied string.
     */
    public static int getIntValue(String s) {
        // Text that cannot be parsed, such as an empty entry, returns 0 instead of throwing.
        int i = 0;
        try {
            i = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "Failed to convert time String to int.");
            e.printStackTrace();
        }
        return i;
    }
}
