/*
 * Stand-in for the Facebook SDK's FacebookSdk: sdkInitialize only records (in the log) that it ran.
 * No network.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
	private static final String TAG = "FacebookSdk";

	public static synchronized void sdkInitialize(Context context) {
		Log.i(TAG, "sdkInitialize(" + context.getPackageName() + ")");
	}
}
