/*
 * Stand-in for the Facebook SDK's AppEventsLogger: activateApp only records (in the log) that the app
 * was activated and under which application id. No network.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	public static void activateApp(Application application, String applicationId) {
		Log.i(TAG, "activateApp(" + applicationId + ")");
	}
}
