/*
 * Stand-in for Firebase's FirebaseApp: initializeApp makes the one default app (once) and records
 * (in the log) each time it ran. No network.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
	private static final String TAG = "FirebaseApp";
	private static FirebaseApp defaultApp = null;

	private FirebaseApp() {}

	public static synchronized FirebaseApp initializeApp(Context context) {
		if (defaultApp == null) {
			defaultApp = new FirebaseApp();
		}
		Log.i(TAG, "initializeApp(" + context.getPackageName() + ")");
		return defaultApp;
	}
}
