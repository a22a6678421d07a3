package com.daldavel.peppermint.util;

import android.util.Log;

public class PeppermintLog {
	public static final String TAG = "Peppermint";

	/**
	 * Off until the hub is initialized with logging on.
	 */
	public static boolean DEBUGGABLE = false;

	public static void i(String msg) {
		if (DEBUGGABLE) {
			Log.i(TAG, msg);
		}
	}
}
