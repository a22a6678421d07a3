package com.daldavel.dwarf.adapter;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * What the engine's Java side needs from the wrapper: the running activity and the app's assets.
 * setActivity must have run first (the activity does it at start-up).
 */
public class WrapperAdapter {

	private static Activity activity = null;
	private static Map<String, Boolean> assetList = null;

	public static void setActivity(Activity activity) {
		WrapperAdapter.activity = activity;
	}

	public static Activity getActivity() {
		return activity;
	}

	/**
	 * Every path under the assets folder, e.g. "fonts" and "fonts/Title.ttf", mapped to whether it
	 * is a folder. Built once, on first use; the assets do not change while the app runs.
	 */
	public static synchronized Map<String, Boolean> getAssetList() {
		if (assetList == null) {
			Map<String, Boolean> list = new HashMap<String, Boolean>();
			try {
				addAssets(activity.getAssets(), "", list);
			} catch (IOException e) {
				e.printStackTrace();
			}
			assetList = list;
		}
		return assetList;
	}

	private static void addAssets(AssetManager assetManager, String folder, Map<String, Boolean> list) throws IOException {
		for (String name : assetManager.list(folder)) {
			String path = folder.length() == 0 ? name : folder + "/" + name;
			// A folder in the assets is never empty, so a path that lists nothing is a file.
			String[] children = assetManager.list(path);
			boolean isFolder = children != null && children.length > 0;
			list.put(path, isFolder);
			if (isFolder) {
				addAssets(assetManager, path, list);
			}
		}
	}

	/**
	 * The name the AssetManager opens for a path of the asset list. The list's paths are already
	 * relative to the assets folder, the AssetManager's root, so this is the path itself.
	 */
	public static String getAssetFullPathName(String path) {
		return path;
	}
}
