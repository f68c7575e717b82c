/*
 * Drives WordGeniusActivity's hidden text field as Unity would. Each test calls showKeyboard with
 * a game object, a text callback, a done callback, a puzzle flag and a language, then types into
 * the field. It checks the field's text and the messages logged for Unity. Normal mode reports
 * every change up to ten characters. Puzzle mode keeps only letters of the language and spaces,
 * enforces limits on word length, single letters and letter count, and reports only accepted
 * texts. The Done action, hideKeyboard and social activity results are covered too.
 */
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
		// The flag true selects puzzle mode, and "sv" picks the alphabet that decides which
		// letters pass.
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
	public void normalModeSendsEveryChangeUpToTenCharacters() {
		activity.showKeyboard("AB", "Board", "OnText", "OnDone", false, "en");
		type(activity, "C1DEFGHIJK");

		assertEquals("ABC1DEFGHI", field(activity).getText().toString());
		assertEquals(8, received().size());
		assertEquals("Board.OnText: ABC", received().get(0));
		assertEquals("Board.OnText: ABC1DEFGHI", last());
	}

	@Test
	public void puzzleModeSendsAcceptedTextsOnceAndNeverARejectedOne() {
		showPuzzle("");
		// Swedish has no \u00d1; its letters pass in either case.
		type(activity, "\u00c5 \u00d1b");

		// The space after Å is refused, as the next test shows for " C ". Ñ is not a Swedish
		// letter and is refused, while lowercase b passes. Only the two accepted texts reach
		// Unity.
		assertEquals("\u00c5b", field(activity).getText().toString());
		assertEquals(Arrays.asList("Board.OnText: \u00c5", "Board.OnText: \u00c5b"), received());
	}

	@Test
	public void puzzleRulesRejectLongWordsLoneLettersAndTooManyLetters() {
		showPuzzle("");
		type(activity, "ABCDEFGHIJK");
		// The eleventh letter K is refused, because a word holds at most ten letters.
		assertEquals("ABCDEFGHIJ", field(activity).getText().toString());

		type(activity, " C ");
		// The space before C passes, but the space that would close the single-letter word C is
		// refused.
		assertEquals("ABCDEFGHIJ C", field(activity).getText().toString());

		type(activity, "D ABCDEFGHIJ ABCDEFGHIJ ABCDEFGHIJ ABCDEFG");
		String full = field(activity).getText().toString();
		// The letters now total 10 + 2 ("CD") + 10 + 10 + 10 + 7 = 49, so the next letter would be
		// the fiftieth and is refused.
		assertEquals(49, full.replace(" ", "").length());
		type(activity, "H");
		assertEquals(full, field(activity).getText().toString());

		// A deletion passes even where the shorter text fails the rules: here, a 17-letter word.
		int space = full.lastIndexOf(' ');
		field(activity).getText().delete(space, space + 1);
		// The message holds everything before the removed space followed by the final word, now
		// joined to the word before it.
		assertEquals("Board.OnText: " + full.substring(0, space) + "ABCDEFG", last());
	}

	@Test
	public void puzzleModeKeepsOnlyLettersAndSpacesUpToSeventy() {
		showPuzzle("");
		type(activity, "A1-");
		field(activity).getText().append(new SpannableStringBuilder("B2!"));
		// Digits and punctuation are stripped whether they are typed key by key or appended as one
		// three-character span.
		assertEquals("AB", field(activity).getText().toString());

		StringBuilder pairs = new StringBuilder();
		for (int i = 0; i < 23; i++) {
			pairs.append("AB ");
		}
		showPuzzle(pairs.toString());
		type(activity, "CD");
		// The 23 "AB " pairs make 69 characters. C brings the text to 70, and D would make 71, so
		// only C is kept.
		assertEquals(pairs + "C", field(activity).getText().toString());
	}

	@Test
	public void puzzleModeRestoresTheStartingTextWhenTheFirstChangeIsRejected() {
		showPuzzle("");
		type(activity, "A");
		showPuzzle("ABCDEFGHIJ");
		type(activity, "K");
		// The refused K leaves the field at this session's starting text, not at the earlier
		// session's "A".
		assertEquals("ABCDEFGHIJ", field(activity).getText().toString());

		showPuzzle("");
		type(activity, "A");
		assertEquals("Board.OnText: A", last());
		// Only two messages arrive, one "A" from each empty session, because the refused K sends
		// nothing.
		assertEquals(2, received().size());
	}

	@Test
	public void doneRemovesTheFieldAndTellsUnityAndHideRemovesIt() {
		activity.showKeyboard("", "Board", "OnText", "OnDone", false, "en");
		type(activity, "A");
		field(activity).onEditorAction(EditorInfo.IME_ACTION_DONE);

		assertNull(field(activity));
		// Done removes the field and sends the done callback with an empty message, after the text
		// message.
		assertEquals(Arrays.asList("Board.OnText: A", "Board.OnDone: "), received());

		activity.showKeyboard("", "Board", "OnText", "OnDone", false, "en");
		activity.hideKeyboard();
		assertNull(field(activity));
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

		// Request codes 1338 and 1339 both reach SocialUtils. RESULT_OK maps to "True" and
		// RESULT_CANCELED to "False".
		assertEquals(Arrays.asList("Social.OnShared: True", "Social.OnShared: False"), received());
	}
}
