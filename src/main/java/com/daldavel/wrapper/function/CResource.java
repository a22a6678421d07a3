package com.daldavel.wrapper.function;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

/**
 * Resolves the app's resources by name, so the kernel needs no compile-time R class, and opens its
 * assets. setContext must have run first (the activity does it at start-up).
 */
public class CResource {

	private static Context context = null;

	public static void setContext(Context context) {
		CResource.context = context.getApplicationContext();
	}

	/**
	 * name is written as in Java, "R.<type>.<name>", e.g. "R.layout.main" or "R.id.DeviceLayout".
	 * Returns 0 when the name is malformed or no such resource exists.
	 */
	public static int R(String name) {
		String[] parts = name.split("\\.", 3);
		if (parts.length != 3 || !parts[0].equals("R")) {
			return 0;
		}
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}

	/** path is relative to the assets folder, e.g. "sound/click.wav". */
	public static AssetFileDescriptor assetOpenFd(String path) throws IOException {
		return context.getAssets().openFd(path);
	}
}
