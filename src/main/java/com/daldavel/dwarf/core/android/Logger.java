package com.daldavel.dwarf.core.android;

import android.util.Log;

/**
 * The engine's log, under the tag "DWARF".
 */
public class Logger {

	public static final String TAG = "DWARF";

	public static void DWFLOG(String message) {
		Log.d(TAG, message);
	}
}
