package se.galvolin.wordgenius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.galvolin.wordgenius.UnityHost.field;
import static se.galvolin.wordgenius.UnityHost.received;
import static se.galvolin.wordgenius.UnityHost.type;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.EditorInfo;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.galvolin.wordgenius.util.SocialUtils;

@RunWith(RobolectricTestRunner.class)
public class WordGeniusActivityTest {

	private WordGeniusActivity activity;

	@Before
	public void start() {
		activity = UnityHost.start();
	}

	private void showPuzzle(String text) {
		activity.showKeyboard(text, "Board", "OnText", "OnDone", true, "sv");
	}

	private String last() {
		return received().get(received().size() - 1);
	}

	@Test
	public void startsInsideTheApplicationAsUnitysCurrentActivity() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof WordGeniusApplication);
		assertSame(activity, UnityPlayer.currentActivity);
	}

	@Test
	public void puzzleModeSendsAcceptedTextsOnceAndNeverARejectedOne() {
		showPuzzle("");
		type(activity, "\u00c5 B");

		assertEquals("\u00c5B", field(activity).getText().toString());
		assertEquals(Arrays.asList("Board.OnText: \u00c5", "Board.OnText: \u00c5B"), received());
	}

	@Test
	public void socialResultsReachUnityAsTrueOrFalse() {
		SocialUtils.callingGameObject = "Social";
		SocialUtils.callbackMethod = "OnShared";
		Intent share = new Intent(Intent.ACTION_SEND);
		activity.startActivityForResult(share, 1338);
		shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
		activity.startActivityForResult(share, 1339);
		shadowOf(activity).receiveResult(share, Activity.RESULT_CANCELED, null);

		assertEquals(Arrays.asList("Social.OnShared: True", "Social.OnShared: False"), received());
	}
}
