package com.daldavel.wrapper.ui;

/**
 * The engine's text input controls (NativeEditText).
 */
public class CTextInput {

	/**
	 * Receives a control's status. status 0: focus gained, 1: focus lost, 2: contents changed,
	 * 3: return key (IME action) pressed.
	 */
	public interface StatusListener {
		void onStatusChanged(int controlId, int status);
	}
}
