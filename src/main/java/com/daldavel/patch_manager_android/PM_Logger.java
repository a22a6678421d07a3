/*
 * Writes debug-level Android log messages only while the static DEBUGGABLE flag, off by default
 * and set through PM_Logger_SetDebugable, is true.
 */
package com.daldavel.patch_manager_android;

import android.util.Log;

public class PM_Logger {
	public static final String	TAG_PM		= "[PatchManager]";
	public static boolean		DEBUGGABLE	= false;

	static public void PM_Logger_SetDebugable(boolean isEnable) {
		DEBUGGABLE = isEnable;
	}

	static public void PM_LOG(String TAG, String message) {
		if (DEBUGGABLE) {
			Log.d(TAG, message);
		}
	}

	static public void PM_LOG(Exception e) {
		if (DEBUGGABLE) {
			Log.d(TAG_PM, e.toString() );
			e.printStackTrace();
		}
	}
}
