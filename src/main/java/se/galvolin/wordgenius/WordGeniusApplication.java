/*
 * Logs at start-up and loads android.os.AsyncTask by name, ignoring any failure.
 */
package se.galvolin.wordgenius;

import android.app.Application;
import android.util.Log;

public class WordGeniusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
		try {
			Log.d("Unity", "WordGeniusApplication");
			Class.forName("android.os.AsyncTask");
			
		} catch( Throwable ignore ) {
			
		}
    }
}
