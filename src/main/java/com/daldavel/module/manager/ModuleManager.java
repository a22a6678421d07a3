package com.daldavel.module.manager;

import android.app.Activity;

import com.daldavel.module.mercury.Mercury;

import java.io.File;

/**
 * Made at start-up by the main activity: starts Mercury and gives the modules their data.
 */
public class ModuleManager {
	public ModuleManager(Activity activity) {
		Mercury.instance = new Mercury(activity);
		NetworkTimeoutProperties.propertiesFile = new File(activity.getFilesDir(), NetworkTimeoutProperties.FILE_NAME);
	}

	public static ModuleData getDatas(Activity activity) {
		return ModuleData.getInstance(activity);
	}
}
