package com.daldavel.wrapper.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.daldavel.wrapper.function.CFunction;

/**
 * Shows and hides the soft keyboard through the InputMethodManager. Call on the UI thread.
 */
public class CSoftKeyboard {

	private static CSoftKeyboard instance = new CSoftKeyboard();

	private CSoftKeyboard() {
	}

	public static CSoftKeyboard getInstance() {
		return instance;
	}

	private static InputMethodManager getManager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Shows the keyboard for view, which should hold the focus. */
	public void showKeyboard(View view) {
		getManager(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideKeyboard(View view) {
		getManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Hides the keyboard whichever view it was shown for, through the activity's window. */
	public void hideKeyboardForcedly() {
		Activity activity = CFunction.getActivity();
		getManager(activity).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
