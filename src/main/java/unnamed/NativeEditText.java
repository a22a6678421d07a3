/*
 * Wraps an Android EditText placed at pixel bounds inside its own FrameLayout, which is added to a
 * caller-supplied parent, and reports its events to a CTextInput.StatusListener as numeric codes:
 * 0 focus gained, 1 focus lost, 2 text edited, 3 action key. Each setter first records the value
 * in a field, then applies it to the widget in a runnable passed to CFunction.runOnUiThread, so
 * the getters return the requested value rather than reading the widget. The text field is the
 * shared copy: setText writes it, the text watcher updates it from user edits, and getText and the
 * length getters read it. The constructor builds the views; detach removes the listeners and both
 * views.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldavel.wrapper.function.CFunction;
import com.daldavel.wrapper.ui.CCustomEditText;
import com.daldavel.wrapper.ui.CSoftKeyboard;
import com.daldavel.wrapper.ui.CTextInput;

public class NativeEditText {

	/**
	 * Passed back with every status call so the listener can tell controls apart.
	 */
	private int controlId = -1;
	private FrameLayout parentLayout = null;
	private FrameLayout containerLayout = null;
	private EditText editText = null;
	private TextWatcher textWatcher = null;

	private String text = "";
	/**
	 * getMaxLength reports this value, but the widget gets a length filter only once setMaxLength
	 * runs.
	 */
	private int maxLength = 9000;
	// alignment codes: 2 = center, 3 = left, 4 = right
	private int horizontalAlign = 3;
	// alignment codes: 0 = top, 1 = bottom, 2 = middle
	private int verticalAlign = 2;
	/**
	 * Four pixel values handed in order to CFunction.setControlByPX; the caller's array is kept by
	 * reference, and getBounds returns that same array.
	 */
	private int[] bounds = new int[4];
	private int textColor = Color.BLACK;
	private int backgroundColor = -2;
	private int keyboardType = 0;
	/**
	 * The default 1 maps to IME_ACTION_DONE in setImeAction, matching the action set when the
	 * views are created.
	 */
	private int imeAction = 1;
	private boolean passwordMode = false;
	private boolean focused = false;
	private int capsMode = 0;

	private String hint = "";

	private boolean keepFocus = false;
	/**
	 * 0 gives a single-line text input, 1 multi-line text; any other value leaves the widget's own
	 * default input type.
	 */
	private int inputKind;

	private int textSize;

	private CTextInput.StatusListener listener = null;

	/**
	 * One-slot array reused by setMaxLength, so each call replaces the single length filter
	 * instead of adding another.
	 */
	private InputFilter[] filters;

	public NativeEditText(int controlId, FrameLayout parentLayout, CTextInput.StatusListener listener, int[] bounds, int inputKind) {
		this.controlId = controlId;
		this.parentLayout = parentLayout;
		this.listener = listener;
		this.filters = new InputFilter[1];

		// Converts the 13x13 reference point to display units and takes the smaller coordinate as
		// the pixel text size; a converted point of (26, 24) gives 24 px.
		Point point = CFunction.convertOriginaltoDisplay(new Point(13, 13));
		int textSizeX = point.x;
		int textSizeY = point.y;
		this.textSize = (textSizeX < textSizeY) ? textSizeX : textSizeY;

		// Runs after textSize is set, because the second runnable in createViews reads it.
		createViews(bounds, inputKind);
	}

	/**
	 * Submits three runnables: the first builds the container and a hidden CCustomEditText and
	 * attaches them, the second sets text size, IME options, input type and listeners, the third
	 * shows the field. The later two dereference editText from the first, so they depend on
	 * running in submission order.
	 */
	private void createViews(final int[] bounds, final int inputKind) {
		this.bounds = bounds;
		this.inputKind = inputKind;

		CFunction.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				Activity activity = CFunction.getActivity();

				containerLayout = new FrameLayout(activity);
				containerLayout.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));

	    		editText = new CCustomEditText(activity);

	    		// Goes through setVisible, which hands the change to CFunction.runOnUiThread
	    		// itself.
	    		setVisible(false);

	    		containerLayout.addView(editText);
	    		CFunction.setControlByPX(containerLayout, editText, bounds[0], bounds[1], bounds[2], bounds[3]);
	    		parentLayout.addView(containerLayout);
	    	}
		});

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen edit
				// view, so typing stays in this control.
				editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

				switch (inputKind) {
				case 0:
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
					break;
				case 1:
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					break;
				}

				textWatcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable editable) {
						// Compares the widget text with the stored text. setText stores its value
						// before the widget changes, so its updates match and are not reported;
						// only user edits reach the listener. If the stored text is null, edits
						// are neither stored nor reported.
						String uiText = editText.getText().toString();
						String engineText = null;
						try {
							engineText = getText();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (engineText == null || engineText.equals(uiText)) {
							return;
						}
						// Stored before notifying, so a listener calling getText sees the new
						// contents.
						text = uiText;
						// status 2: contents changed
						listener.onStatusChanged(controlId, 2);
					}
				};
				editText.addTextChangedListener(textWatcher);
				editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Updated before the callback so isFocused agrees with the reported
						// status.
						focused = hasFocus;
						// status 0: focus gained, 1: focus lost
						listener.onStatusChanged(controlId, hasFocus ? 0 : 1);
					}
				});
				editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Any of these four actions counts as done; returning false for others
						// leaves them to the widget's default handling.
						switch (actionId) {
						case EditorInfo.IME_ACTION_DONE:
						case EditorInfo.IME_ACTION_NEXT:
						case EditorInfo.IME_ACTION_SEND:
						case EditorInfo.IME_ACTION_GO:
							onDone();
							return true;
						}
						return false;
					}
				});
			}
		});

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setVisible(true);
			}
		});
	}

	/**
	 * Clears focus and force-hides the keyboard only if this control thinks it is focused, then
	 * removes all three listeners so no status reaches the listener during or after removal of the
	 * views.
	 */
	public void detach() {
		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (focused) {
					focused = false;
					editText.clearFocus();
					CSoftKeyboard.getInstance().hideKeyboardForcedly();
				}
				editText.setOnFocusChangeListener(null);
				editText.removeTextChangedListener(textWatcher);
				editText.setOnEditorActionListener(null);
				containerLayout.removeView(editText);
				parentLayout.removeView(containerLayout);
			}
		});
	}

	public void setText(final String text) {
		// Stored before posting, so getText reflects it at once and the watcher treats the
		// resulting widget change as no edit.
		this.text = text;

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The latest text, so an earlier call's runnable does not show stale text.
				editText.setText(NativeEditText.this.text);
				// Moves the cursor to the end of the text shown, which the max length may have cut.
				editText.setSelection(editText.getText().length());
			}
		});
	}

	public void setMaxLength(final int maxLength) {
		this.maxLength = maxLength;

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Replaces slot 0 on each call, so later limits swap the filter rather than stack
				// with earlier ones.
				filters[0] = new InputFilter.LengthFilter(maxLength);
				editText.setFilters(filters);
			}
		});
	}

	public void setPasswordMode(final boolean passwordMode) {
		this.passwordMode = passwordMode;

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The password check tests the variation bits. Turning on also records keyboard
				// type 4 through setKeyboardType and ORs the password variation into the current
				// type; turning off clears only those bits. Nothing changes when the widget
				// already matches.
				int inputType = editText.getInputType();
				boolean isPasswordMode = (inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
				if (passwordMode && !isPasswordMode) {
					setKeyboardType(4);
					editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else if (!passwordMode && isPasswordMode) {
					editText.setInputType(inputType & ~InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	public void setBounds(final int[] bounds) {
		// Keeps the caller's array itself, as the constructor does.
		this.bounds = bounds;

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CFunction.setControlByPX(containerLayout, editText, bounds[0], bounds[1], bounds[2], bounds[3]);
			}
		});
	}

	public void setCapsMode(final int capsMode) {
		this.capsMode = capsMode;

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Acts only on text-class inputs, so a number keyboard ignores caps mode. Mode 0
				// replaces the whole input type with the default TextKeyListener's, so earlier
				// flags survive only if that value carries them. Mode 1 clears the three
				// capitalization flags and keeps the rest. Other codes change nothing on the
				// widget.
				int inputType = editText.getInputType();

				if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
					return;
				}
				switch (capsMode) {
				case 0:
					editText.setInputType(TextKeyListener.getInstance().getInputType());
					break;
				case 1:
					inputType &= ~(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
							| InputType.TYPE_TEXT_FLAG_CAP_WORDS
							| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
					editText.setInputType(inputType);
					break;
				}
			}
		});
	}

	public void setImeAction(final int imeAction) {
		this.imeAction = imeAction;

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int imeOption;
				// Codes map 0 GO, 1 DONE, 3 SEND, 4 NEXT; 2 and unknown codes are recorded but
				// leave the widget unchanged.
				switch (imeAction) {
				case 0:
					imeOption = EditorInfo.IME_ACTION_GO;
					break;
				case 1:
					imeOption = EditorInfo.IME_ACTION_DONE;
					break;
				case 3:
					imeOption = EditorInfo.IME_ACTION_SEND;
					break;
				case 4:
					imeOption = EditorInfo.IME_ACTION_NEXT;
					break;
				default:
					return;
				}

				// & binds tighter than |, so only the action bits are swapped and flags survive:
				// NO_EXTRACT_UI|DONE with code 3 becomes NO_EXTRACT_UI|SEND.
				imeOption = editText.getImeOptions() & ~EditorInfo.IME_MASK_ACTION | imeOption;
				editText.setImeOptions(imeOption);
			}
		});
	}

	public void setTextColor(final int textColor) {
		this.textColor = textColor;
		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.setTextColor(textColor);
			}
		});
	}

	public void setVisible(final boolean visible) {
		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// INVISIBLE keeps the layout space. The state is not stored and has no getter.
				editText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	public void setBackgroundColor(final int backgroundColor) {
		this.backgroundColor = backgroundColor;
		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Padding is zeroed with the color, so text starts at the control's edge.
				editText.setPadding(0, 0, 0, 0);
				editText.setBackgroundColor(backgroundColor);
			}
		});
	}

	public void setHint(final String hint) {
		this.hint = hint;

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.setHint(hint);
			}
		});
	}

	public void setHorizontalAlign(final int horizontalAlign) {
		this.horizontalAlign = horizontalAlign;

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int gravity;
				switch (horizontalAlign) {
				case 2:		gravity = Gravity.CENTER_HORIZONTAL; break;
				case 3:		gravity = Gravity.LEFT; break;
				case 4:		gravity = Gravity.RIGHT; break;
				default: return;
				}

				// Keeps the vertical bits: TOP|LEFT with code 4 becomes TOP|RIGHT. Unknown codes
				// are recorded but leave the gravity as it was.
				gravity = (editText.getGravity() & (~Gravity.HORIZONTAL_GRAVITY_MASK)) | gravity;
				editText.setGravity(gravity);
			}
		});
	}

	public void setVerticalAlign(final int verticalAlign) {
		this.verticalAlign = verticalAlign;

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int gravity;
				switch (verticalAlign) {
				case 0:			gravity = Gravity.TOP; break;
				case 1:			gravity = Gravity.BOTTOM; break;
				case 2:			gravity = Gravity.CENTER_VERTICAL; break;
				default: return;
				}

				// Keeps the horizontal bits: CENTER_HORIZONTAL|TOP with code 1 becomes
				// CENTER_HORIZONTAL|BOTTOM.
				gravity = (editText.getGravity() & (~Gravity.VERTICAL_GRAVITY_MASK)) | gravity;
				editText.setGravity(gravity);
			}
		});
	}

	public void setKeyboardType(final int keyboardType) {
		this.keyboardType = keyboardType;

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each case edits only the class and variation bits, keeping other flags such as
				// multi-line, and returns early when the widget already matches so setInputType is
				// not called needlessly. For example, TEXT|URI with code 2 becomes
				// TEXT|EMAIL_ADDRESS. Unknown codes change nothing on the widget.
				int inputType = editText.getInputType();
				switch (keyboardType) {
				// 0: plain text, 4: plain text used for password input
				case 0:
				case 4:
					// Variation bits belong to the previous class, so they are cleared when
					// switching to text.
					if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
						inputType &= ~InputType.TYPE_MASK_CLASS;
						inputType |= InputType.TYPE_CLASS_TEXT;
						inputType &= ~InputType.TYPE_MASK_VARIATION;
						break;
					}
					// Clearing the variation here also removes a password variation.
					if ((inputType & InputType.TYPE_MASK_VARIATION) == 0) {
						return;
					}
					inputType &= ~InputType.TYPE_MASK_VARIATION;
					break;
				// URL
				case 1:
					if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
						inputType &= ~InputType.TYPE_MASK_CLASS;
						inputType |= InputType.TYPE_CLASS_TEXT;
						inputType &= ~InputType.TYPE_MASK_VARIATION;
						inputType |= InputType.TYPE_TEXT_VARIATION_URI;
						break;
					}
					if ((inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_URI) {
						return;
					}
					inputType &= ~InputType.TYPE_MASK_VARIATION;
					inputType |= InputType.TYPE_TEXT_VARIATION_URI;
					break;
				// e-mail
				case 2:
					if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
						inputType &= ~InputType.TYPE_MASK_CLASS;
						inputType |= InputType.TYPE_CLASS_TEXT;
						inputType &= ~InputType.TYPE_MASK_VARIATION;
						inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
						break;
					}
					if ((inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
						return;
					}
					inputType &= ~InputType.TYPE_MASK_VARIATION;
					inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
					break;
				// number
				case 3:
					// The number class keeps no text variation, so the variation bits are always
					// cleared.
					if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
						return;
					}
					inputType &= ~InputType.TYPE_MASK_CLASS;
					inputType |= InputType.TYPE_CLASS_NUMBER;
					inputType &= ~InputType.TYPE_MASK_VARIATION;
					break;
				default:
					return;
				}

				editText.setInputType(inputType);
			}
		});
	}

	public void setFocused(final boolean focused) {
		this.focused = focused;

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Acts only when the widget's focus differs from the request, and pairs each focus
				// change with showing or hiding the keyboard. The focus listener later writes the
				// field again with the real state.
				if ((focused == true) && (editText.hasFocus() == false)) {
					editText.requestFocus();
					CSoftKeyboard.getInstance().showKeyboard(editText);
				} else if ((focused == false) && (editText.hasFocus() == true)) {
					editText.clearFocus();
					CSoftKeyboard.getInstance().hideKeyboard(editText);
				}
			}
		});
	}

	/**
	 * Read only by onDone; no UI work is done here.
	 */
	public void setKeepFocus(boolean keepFocus) {
		this.keepFocus = keepFocus;
	}

	public void setTextSize(final int size) {
		// Replaces the size derived in the constructor and is applied in pixels, not scaled units.
		this.textSize = size;

		CFunction.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		});
	}

	public String getText() {
		return this.text;
	}

	public int getTextLength() {
		if (this.text == null) {
			return 0;
		}
		return this.text.length();
	}

	public int getTextByteLength() {
		if (this.text == null) {
			return 0;
		}
		// getBytes uses the platform default charset, which is UTF-8 on Android, so "é" counts 2
		// here but 1 in getTextLength.
		return this.text.getBytes().length;
	}

	public int getMaxLength() {
		return this.maxLength;
	}

	public int getHorizontalAlign() {
		return this.horizontalAlign;
	}

	public int getVerticalAlign() {
		return this.verticalAlign;
	}

	public int[] getBounds() {
		return this.bounds;
	}

	public int getTextColor() {
		return this.textColor;
	}

	public int getBackgroundColor() {
		return this.backgroundColor;
	}

	public int getKeyboardType() {
		return this.keyboardType;
	}

	public int getImeAction() {
		return this.imeAction;
	}

	public boolean isPasswordMode() {
		return this.passwordMode;
	}

	public boolean isFocused() {
		return this.focused;
	}

	public int getTextSize() {
		return this.textSize;
	}

	public int getCapsMode() {
		return this.capsMode;
	}

	public String getHint() {
		return this.hint;
	}

	public boolean isKeepFocus() {
		return this.keepFocus;
	}

	public int getInputKind() {
		return this.inputKind;
	}

	/**
	 * Called on the UI thread from the editor action listener. It reports code 3, then drops focus
	 * and hides the keyboard unless keepFocus is set; setFocused posts that work in its own
	 * runnable.
	 */
	public void onDone() {
		// status 3: return key pressed
		listener.onStatusChanged(controlId, 3);
		if (keepFocus == false) {
			setFocused(false);
		}
	}
}
