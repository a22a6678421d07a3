/*
 * Ends the whole process: doRestart starts this activity from the given one, and does nothing when
 * that activity is null. The new activity's onCreate then calls System.exit(0).
 */
package com.daldavel.kungfupet.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class RestartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		System.exit(0);
	}

	public static void doRestart(Activity activity){
		Log.v("DWARF", "RestartActivity::doRestart() called..");
		if (activity == null)return;
		activity.startActivity(new Intent(activity.getApplicationContext(), RestartActivity.class));
	}
}
