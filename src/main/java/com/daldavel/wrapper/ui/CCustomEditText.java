package com.daldavel.wrapper.ui;

import android.content.Context;
import android.widget.EditText;

/**
 * The EditText a text input control shows.
 */
public class CCustomEditText extends EditText {

	public CCustomEditText(Context context) {
		super(context);
	}
}
