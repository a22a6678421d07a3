package com.daldavel.module.mercury;

import android.app.Activity;
import android.util.Log;

/**
 * The promotion module's entry: made once at start-up (through the ModuleManager) for the game's
 * activity. Holds the module's logger and whether a promotion popup is open.
 */
public class Mercury {

	public static Mercury instance = null;
	public static Logger logger = new Logger();
	/** Cleared whenever a popup dialog is dismissed. */
	public static boolean isPopupOpened = false;

	private final Activity activity;

	public Mercury(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A device whose smallest screen side is at least 600 dp counts as a tablet, whatever its
	 * orientation.
	 */
	public boolean isTablet() {
		return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static class Logger {
		public void d(String tag, String msg) {
			Log.d(tag, msg);
		}
	}
}
