/*
 * Stand-in for the game's native engine (the "game" library that KF_MainActivity loads). The engine is
 * not rebuilt here: under Robolectric each native method the Java side calls is shadowed by a class of
 * this package, and each call is written as one line under the log tag "Engine", e.g.
 * "HWKeyEvent(4, 0, 0)". Per-frame calls are only counted.
 */
package engine.standin;

import android.util.Log;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class Engine {
	public static final String TAG = "Engine";

	/** Timer ticks the engine was handed. */
	public static final AtomicInteger ticks = new AtomicInteger();

	private Engine() {}

	public static void call(String name, Object... args) {
		StringBuilder line = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			line.append(i == 0 ? "" : ", ").append(args[i]);
		}
		Log.i(TAG, line.append(')').toString());
	}

	/** Every call the engine has been handed so far, oldest first. */
	public static List<String> calls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}
}
