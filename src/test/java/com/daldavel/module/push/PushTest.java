/*
 * Sends GCM and local push broadcasts to MainActivity and reads what reached it from the "Push"
 * log tag, which KF_Logger writes only while DEBUGGABLE is set. While the activity is resumed,
 * pushes are handed over at once. While it is paused they queue, and on resume they are handed
 * over in arrival order with a "remain" count of how many are still queued. After the Push
 * instance is destroyed nothing is handed over, either at once or on resume.
 */
package com.daldavel.module.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.daldavel.kungfupet.main.KF_Logger;
import com.daldavel.kungfupet.normal2.freefull.google.global.android.common.MainActivity;
import com.daldavel.kungfupet.normal2.freefull.google.global.android.common.Manifest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private MainActivity activity;

	private void gcm(String id) {
		// GCM pushes carry a string id and are broadcast with the C2D_MESSAGE receiver permission;
		// local pushes carry an int id and need no permission.
		activity.sendBroadcast(new Intent(Push.ACTION_GCM_RECEIVE).putExtra(Push.EXTRA_PUSH_ID, id), Manifest.permission.C2D_MESSAGE);
	}

	private void local(int id) {
		activity.sendBroadcast(new Intent(Push.ACTION_LOCAL_PUSH).putExtra(Push.EXTRA_PUSH_ID, id));
	}

	/** What the activity was handed since the last call. */
	private static List<String> handed() {
		// Idles so pending broadcasts are delivered, strips the log prefix, and clears the log so
		// each call reports only the new deliveries.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> msgs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Push")) {
			msgs.add(item.msg.replace("[Push] onReceived", ""));
		}
		ShadowLog.clear();
		return msgs;
	}

	@Test
	public void pushesReachTheActivityWhileResumedOrOnResume() {
		KF_Logger.DEBUGGABLE = true;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		try {
			// Discards anything logged during setup.
			handed();
			gcm("11");
			local(12);
			assertEquals(List.of("GCMPush pushID : 11, remain : 0", "LocalPush pushID : 12, remain : 0"), handed());

			controller.pause();
			gcm("21");
			local(22);
			gcm("23");
			assertEquals(List.of(), handed());
			controller.resume();
			// Three pushes were queued, so remain counts down 2, 1, 0 as each is handed over in
			// order.
			assertEquals(List.of("GCMPush pushID : 21, remain : 2", "LocalPush pushID : 22, remain : 1",
					"GCMPush pushID : 23, remain : 0"), handed());

			Push.getInstance(activity).destroy();
			gcm("31");
			local(32);
			controller.pause();
			controller.resume();
			assertEquals(List.of(), handed());
		} finally {
			// DEBUGGABLE is static, so it is reset so it cannot affect other tests.
			KF_Logger.DEBUGGABLE = false;
			controller.pause().stop();
		}
	}
}
