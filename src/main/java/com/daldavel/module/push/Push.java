package com.daldavel.module.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.daldavel.kungfupet.normal2.freefull.google.global.android.common.Manifest;

import java.util.ArrayList;

/**
 * Hands the pushes that reach the game to its activity (the PushCallback): GCM pushes (broadcasts
 * guarded by the app's C2D_MESSAGE permission) and local pushes (broadcasts of ACTION_LOCAL_PUSH,
 * e.g. from an alarm). While the activity is resumed each push is handed over at once; pushes that
 * come while it is paused are kept and handed over, oldest first, when it resumes. remain is the
 * number of pushes still to be handed over after the current one. After destroy nothing is handed
 * over.
 */
public class Push {
	public static final String ACTION_GCM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_LOCAL_PUSH = "com.daldavel.module.push.intent.LOCAL_PUSH";
	/** The push id: an int, or the text of one (GCM data arrives as strings). */
	public static final String EXTRA_PUSH_ID = "pushID";

	private static final int KIND_GCM = 0;
	private static final int KIND_LOCAL = 1;

	private static Push instance = null;

	private final Activity activity;
	private final PushCallback callback;
	/** Pushes not yet handed over, oldest first: {kind, pushID}. */
	private final ArrayList<int[]> pending = new ArrayList<int[]>();
	private boolean started = false;
	private boolean resumed = false;
	private boolean destroyed = false;

	private final BroadcastReceiver gcmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			received(KIND_GCM, intent);
		}
	};

	private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			received(KIND_LOCAL, intent);
		}
	};

	/** The activity must implement PushCallback. One Push per activity. */
	public static Push getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new Push(activity);
		}
		return instance;
	}

	private Push(Activity activity) {
		this.activity = activity;
		this.callback = (PushCallback) activity;
	}

	public void start() {
		if (started || destroyed) {
			return;
		}
		started = true;
		activity.registerReceiver(gcmReceiver, new IntentFilter(ACTION_GCM_RECEIVE), Manifest.permission.C2D_MESSAGE, null);
		activity.registerReceiver(localReceiver, new IntentFilter(ACTION_LOCAL_PUSH));
	}

	public void destroy() {
		if (started && !destroyed) {
			activity.unregisterReceiver(gcmReceiver);
			activity.unregisterReceiver(localReceiver);
		}
		destroyed = true;
		pending.clear();
		if (instance == this) {
			instance = null;
		}
	}

	public void onActivityResumed() {
		resumed = true;
		handOver();
	}

	public void onActivityPaused() {
		resumed = false;
	}

	private void received(int kind, Intent intent) {
		if (destroyed) {
			return;
		}
		pending.add(new int[] {kind, readPushId(intent)});
		handOver();
	}

	private void handOver() {
		// A callback may pause or destroy; the loop stops as soon as it does.
		while (resumed && !destroyed && !pending.isEmpty()) {
			int[] push = pending.remove(0);
			int remain = pending.size();
			if (push[0] == KIND_GCM) {
				callback.onReceivedGCMPush(push[1], remain);
			} else {
				callback.onReceivedLocalPush(push[1], remain);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private static int readPushId(Intent intent) {
		Bundle extras = intent.getExtras();
		Object value = extras == null ? null : extras.get(EXTRA_PUSH_ID);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}
}
