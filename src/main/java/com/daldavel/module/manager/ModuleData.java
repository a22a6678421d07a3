package com.daldavel.module.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * The device's data that goes with the modules' requests.
 */
public class ModuleData {
	private static final String PREFS_NAME = "module_data";
	private static final String KEY_DID = "did";

	private static ModuleData sInstance = null;

	private final Context mContext;

	private ModuleData(Context context) {
		mContext = context;
	}

	/**
	 * One instance per application; activity may be null once it exists.
	 */
	public static synchronized ModuleData getInstance(Activity activity) {
		if (sInstance == null || (activity != null && sInstance.mContext != activity.getApplicationContext())) {
			sInstance = new ModuleData(activity.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Adds the device's data to json and returns it; null if it could not be added.
	 */
	public JSONObject addNetworkDataFromJson(JSONObject json) {
		try {
			json.put("did", getDID());
			json.put("hive_country", getHiveCountry());
			json.put("language", getGameLanguage());
			json.put("os", "android");
			json.put("os_version", Build.VERSION.RELEASE);
			json.put("device", Build.MODEL);
			json.put("app_version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
		} catch (JSONException | PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * The language the game shows: the device's language, e.g. "en".
	 */
	public String getGameLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The device id, made once and kept across runs.
	 */
	public synchronized String getDID() {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String did = prefs.getString(KEY_DID, null);
		if (did == null) {
			did = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_DID, did).commit();
		}
		return did;
	}

	/**
	 * The device's country, e.g. "US".
	 */
	public String getHiveCountry() {
		return Locale.getDefault().getCountry();
	}
}
