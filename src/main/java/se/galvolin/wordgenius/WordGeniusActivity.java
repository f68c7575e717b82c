/*
 * Lets Unity show and hide a soft keyboard by placing an invisible, focused EditText on the window
 * and relaying its text through UnitySendMessage, and routes share results back to the social
 * helpers. showKeyboard and hideKeyboard post their work to the UI thread; setupHiddenEditText
 * replaces any earlier field, installs input filters and listeners, and removeHiddenEditText
 * detaches it and clears the field reference. In puzzle mode, each change is checked against
 * lastInput and checkValidInput: accepted text is sent and stored, rejected text is reverted. The
 * Done action hides the keyboard and calls Unity's done callback.
 */
package se.galvolin.wordgenius;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.galvolin.wordgenius.util.SocialUtils;
import se.galvolin.wordgenius.util.TwitterUtils;

/**
 * The hidden EditText below captures soft-keyboard input for Unity and relays every change through
 * UnitySendMessage; in puzzle mode, only the changes that it accepts.
 */
public class WordGeniusActivity extends UnityPlayerActivity {

	/**
	 * Tag for the debug log of the last typed character.
	 */
	private static final String LOG_TAG = "Unity";

	/**
	 * Null whenever no keyboard field is attached; removeHiddenEditText sets it back to null.
	 */
	private EditText hiddenEditText;
	/**
	 * In puzzle mode, the last text that was accepted and sent to Unity; rejected edits are
	 * reverted to it.
	 */
	private String lastInput = "";
	/**
	 * Maps each game language code passed in as gameLang to the letters checkValidInput allows for
	 * it, filled by an instance initializer.
	 */
	private Map<String, String> languageChars = new HashMap<String, String>() {
		{

			put("da", "DEFG\u00c9ABC\u00c5LMNO\u00c6HIJKUTV\u00d8PSRY");
			put("de", "DEFGABCLM\u00c4NOHIJK\u00dcUTWVQPSR\u00d6YXZ");
			put("el", "\u03bc\u03bd\u03be\u03bf\u03b8\u03b9\u03ba\u03bb\u03b4\u03b5\u03b6\u03b7\u03b1\u03b2\u03b3\u03ad\u03ac\u03af\u03ae\u0399\u03ca\u03c9\u03c8\u03ce\u03cd\u03cc\u03c3\u03c2\u03c1\u03c0\u03c7\u03c6\u03c5\u03c4");
			put("en", "DEFGABCLMNOHIJKUTWVQPSRYXZ");
			put("es", "D\u00cdEFG\u00c9ABCLMNO\u00c1HIJUTVQP\u00daSRYX\u00d1Z\u00d3");
			put("fi", "DEFGABLM\u00c4NOHIJKUTVPSR\u00d6Y");
			put("fr", "DE\u00cfF\u00ceG\u00c9A\u00c8\u00cbB\u00caCLM\u00c7NOHIJK\u00c2UTWVQPSR\u00d4YXZ");
			put("it", "DEFGABCLMNOHI\u00c0KUTVQP\u00d9SRYZ");
			put("nb", "DEFG\u00c9ABCL\u00c5MNO\u00c6HIJKUTV\u00d8PSRY");
			put("nl", "DEFGABCLMNOHIJKUTWVPSRYXZ");
			put("pl", "DEFGABCLMNO\u0118H\u015aIJKUTW\u0106\u0143P\u0104SR\u0141Y\u00d3Z\u0179\u017b");
			put("pt", "\u00cdDEFG\u00c9AB\u00caCLMN\u00c7OH\u00c1I\u00c3JK\u00c2UTVQP\u00daSR\u00d4\u00d5YX\u00d3Z");
			put("ru", "C\u0419\u0418\u041b\u041a\u041d\u041c\u041f\u041e\u0411\u0410\u0413\u0412\u0415\u0414\u0417\u0416\u042b\u0428\u0429\u042e\u042f\u042c\u042d\u0422\u0423\u0420\u0421\u0426\u0427\u0424\u0425-");
			put("sv", "DEFG\u00c9ABC\u00c5LM\u00c4NOHIJKUTWVQPSR\u00d6YXZ");
			put("tr", "DEFGABCLM\u015eN\u00c7OHI\u011eJKU\u00dcTVPSR\u00d6YZ");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Results are routed by the request code the share was started with; TwitterUtils uses
		// 1337, and unlisted codes are ignored.
		switch (requestCode) {
		case TwitterUtils.TWITTER_REQUEST_CODE:
			TwitterUtils.handleResult(resultCode, data);
			break;
			case 1338:
			case 1339:
				SocialUtils.handleResult(resultCode, data);
			break;
		default:
			break;
		}
	}

	public void showKeyboard(final String currentText, final String callingClassName, final String callbackMethodName, final String doneCallbackMethodName, final boolean createPuzzle, final String gameLang) {
		// All view work is posted to the UI thread, so this method returns before the field
		// exists.
		this.runOnUiThread(new Runnable() {
			public void run() {
				setupHiddenEditText(currentText, callingClassName, callbackMethodName, doneCallbackMethodName, createPuzzle, gameLang);

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.showSoftInputFromInputMethod(hiddenEditText.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
				imm.showSoftInput(hiddenEditText, InputMethodManager.SHOW_IMPLICIT);

			}
		});
	}
	
	public void hideKeyboard() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				if (hiddenEditText != null) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
				// Runs even when the field is already null; removeHiddenEditText then does
				// nothing.
				removeHiddenEditText();
			}
		});

	}

	private void setupHiddenEditText(String currentText, final String callingClassName, final String callbackMethodName, final String doneCallbackMethodName, final boolean createPuzzle, final String gameLang) {

		// Only one hidden field exists at a time; an earlier one is detached before the new one is
		// built.
		if (hiddenEditText != null) {
			removeHiddenEditText();
		}

		hiddenEditText = new EditText(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.height = 10;
		layoutParams.leftMargin = 200;

		hiddenEditText.setLayoutParams(layoutParams);

		hiddenEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		hiddenEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		hiddenEditText.setFocusable(true);
		hiddenEditText.setActivated(true);

		hiddenEditText.setMaxLines(1);

		InputFilter letterFilter = null;
		// The letter filter is installed only in puzzle mode.
		if (createPuzzle) {
			letterFilter = new InputFilter() {
				@Override
				public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					if(source instanceof SpannableStringBuilder) {
						SpannableStringBuilder sourceBuilder = (SpannableStringBuilder)source;

						// Walks backwards so that deleting a character does not shift the indices
						// of those still to be checked; the builder is edited in place and
						// returned.
						for(int i = end - 1; i >= start; i--) {
							char currentChar = source.charAt(i);

							if(!Character.isLetter(currentChar) && Character.isSpaceChar(currentChar)==false) {
								sourceBuilder.delete(i, i+1);
							}
						}

						return source;
					} else {
						// Other sources are copied, keeping only letters and space characters.
						StringBuilder filteredStringBuilder = new StringBuilder();

						for(int i = start; i < end; i++) {
							char currentChar = source.charAt(i);

							if(Character.isLetter(currentChar) || Character.isSpaceChar(currentChar)) {
								filteredStringBuilder.append(currentChar);
							}
						}

						return filteredStringBuilder.toString();
					}
				}
			};
		}

		// Caps the text at 10 characters, or 70 in puzzle mode; spaces count.
		int maxLength = 10;
		if (createPuzzle) {
			maxLength = 70;
		}

		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);

		InputFilter[] filters;

		if(letterFilter!=null) {
			// The letter filter runs before the length filter, so the cap counts only the
			// characters that survive it.
			filters = new InputFilter[] { letterFilter, lengthFilter };
		} else {
			filters = new InputFilter[] { lengthFilter};
		}
		hiddenEditText.setFilters(filters);

		ViewGroup vg = ((ViewGroup) getWindow().getDecorView().getRootView());
		vg.addView(hiddenEditText);
		// Alpha 0 hides the field while it keeps focus and takes keyboard input.
		hiddenEditText.setAlpha(0);
		hiddenEditText.requestFocus();
		hiddenEditText.requestFocusFromTouch();
		// The text is set before the TextWatcher is added, so the starting text is not sent to
		// Unity; lastInput is read back after the filters have run.
		hiddenEditText.setText(currentText);
		lastInput = hiddenEditText.getText().toString();

		hiddenEditText.setSelection(currentText.length());

		hiddenEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				//Check that input is valid
				if(createPuzzle) {
					// Reverting with setText(lastInput) fires this listener again; this check
					// stops that second call from being validated and sent.
					if(s.toString().equals(lastInput)) {
						return;
					}

					// Deletions that shorten the text are always accepted. For example, typing an
					// 11th letter in one word fails checkValidInput and the text returns to its
					// 10-letter form.
					if(checkValidInput(gameLang) == true || s.toString().length() < lastInput.length()) {
						UnityPlayer.UnitySendMessage(callingClassName, callbackMethodName, s.toString());
						lastInput = s.toString();
					} else {
						hiddenEditText.setText(lastInput);
						hiddenEditText.setSelection(lastInput.length());
					}
					return;
				}

				// Outside puzzle mode every change is sent unchecked.
				UnityPlayer.UnitySendMessage(callingClassName, callbackMethodName, s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		hiddenEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// hideKeyboard only posts its work, so Unity gets the done message before the
					// field is removed.
					hideKeyboard();

					UnityPlayer.UnitySendMessage(callingClassName, doneCallbackMethodName, "");
					return true;
				}

				return false;
			}
		});
	}

	private void removeHiddenEditText() {
		if (hiddenEditText != null) {
			ViewGroup vg = ((ViewGroup) getWindow().getDecorView().getRootView());
			vg.removeView(hiddenEditText);
			hiddenEditText = null;
		}
	}

	private boolean checkValidInput(String language) {

		String[] words = null;
		int wordLength = 0;

		String lastWord = "";
		String lastChar = "";

		boolean isValid;

		// String.split drops trailing empty strings, so "CAT " gives ["CAT"] and text made only of
		// spaces gives an empty array.
		words = hiddenEditText.getText().toString().split(" ");

		//Check number of characters
		String characterString = hiddenEditText.getText().toString();
		characterString = characterString.replace(" ", "");
		// wordLength counts only non-space characters across all words.
		wordLength = characterString.length();

		// Empty text gives lastWord "" and then substring(-1) throws, returning true; all-space
		// text fails first on words[-1], returning false.
		try {
			lastWord = words[words.length - 1];
			lastChar = hiddenEditText.getText().toString().substring(hiddenEditText.getText().length() - 1);
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			return true;
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return false;
		}

		//Check forbidden characters
		// allowedChars holds the language's letters from the table; a last character that is none
		// of them, nor a space, is forbidden. language must be a key of languageChars; get returns
		// null for any other code and Pattern.quote then throws.
		String allowedChars = languageChars.get(language);

		Log.d(LOG_TAG, "lastChar - " +lastChar);

		// Matches one or more characters that are in allowedChars, in either case, or a space.
		Pattern r = Pattern.compile("["+Pattern.quote(allowedChars)+ " ]+", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Matcher m = r.matcher(lastChar);

		// Rules in order: last character must be an allowed letter or a space; a lone letter
		// followed by a space is rejected; any word over 10 letters is rejected; with more than 2
		// letters, a space after a 1-letter word is rejected ("CAT A ": 4 letters, last word "A");
		// more than 49 letters is rejected.
		if (!m.find() && !lastChar.equals(" ")) {
			Log.d("unity", "keyboard: lastChar '" + lastChar + "' did not match regex!");
			isValid = false;
		} else if(wordLength==1 && lastChar.equals(" ")) {
			isValid = false;
		} else if (lastWord.length()>10) {
			isValid = false;
		} else if(wordLength>2 && lastChar.equals(" ") && lastWord.length()<2) {
			isValid = false;
		} else if (wordLength>49) {
			isValid = false;
		} else {
			isValid = true;
		}

		return isValid;
	}
}
