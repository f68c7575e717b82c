package se.galvolin.wordgenius;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** Does Unity's part in tests and the example: starts the activity, types, reads what Unity got. */
public class UnityHost {

	public static WordGeniusActivity start() {
		return Robolectric.buildActivity(WordGeniusActivity.class).setup().get();
	}

	/** The messages UnityPlayer.UnitySendMessage received, as "gameObject.method: message". */
	public static List<String> received() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The hidden field that showKeyboard added, or null when there is none. */
	public static EditText field(WordGeniusActivity activity) {
		ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof EditText) {
				return (EditText) root.getChildAt(i);
			}
		}
		return null;
	}

	/** Types each character as its own change, as a soft keyboard does. */
	public static void type(WordGeniusActivity activity, String keys) {
		for (char key : keys.toCharArray()) {
			field(activity).getText().append(key);
		}
	}

	public static ShadowAlarmManager alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the next alarm and delivers its broadcast to the manifest's receiver. */
	public static void fireNextAlarm(Context context) {
		ShadowAlarmManager alarms = alarms(context);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
