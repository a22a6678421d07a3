/*
 * Checks the launched game. After RunningGame's setup, the DeviceLayout holds a visible GL view,
 * the progress circle is INVISIBLE, the engine has seen InitHercules() and the orientation is
 * sensor landscape. While resumed, the engine timer must tick, and the GL view goes GONE on pause
 * and is VISIBLE again on resume. A second test feeds key presses and a low-memory event and
 * compares what the engine recorded.
 */
package com.daldavel.kungfupet.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daldavel.RunningGame;
import com.daldavel.kungfupet.normal2.freefull.google.global.android.common.R;

import engine.standin.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LaunchTest extends RunningGame {
	@Test
	public void launchShowsTheGameViewAndRunsTheEngine() throws Exception {
		ViewGroup deviceLayout = activity.findViewById(R.id.DeviceLayout);
		View glView = null;
		// The children are scanned by type rather than by id; if several are GLSurfaceViews, the
		// last one is kept.
		for (int i = 0; i < deviceLayout.getChildCount(); i++) {
			if (deviceLayout.getChildAt(i) instanceof GLSurfaceView) glView = deviceLayout.getChildAt(i);
		}
		assertNotNull(glView);
		assertEquals(View.VISIBLE, glView.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progresscircle).getVisibility());
		assertTrue(Engine.calls().contains("InitHercules()"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

		// The count is sampled first, so the loop proves ticks go on after launch; it gives up
		// after ten seconds rather than hanging.
		int ticks = Engine.ticks.get();
		long deadline = System.currentTimeMillis() + 10000;
		while (Engine.ticks.get() <= ticks && System.currentTimeMillis() < deadline) Thread.sleep(20);
		assertTrue("the engine timer ticks while resumed", Engine.ticks.get() > ticks);

		controller.pause();
		assertEquals(View.GONE, glView.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, glView.getVisibility());
	}

	@Test
	public void backKeyAndLowMemoryReachTheEngine() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		activity.onLowMemory();
		List<String> calls = new ArrayList<String>(Engine.calls());
		// Only key and low-memory calls are kept, so calls recorded since launch don't matter;
		// volume-up's absence shows that only the back key (code 4) reaches the engine.
		calls.removeIf(call -> !call.startsWith("HWKeyEvent") && !call.startsWith("onLowMemory"));
		assertEquals(Arrays.asList("HWKeyEvent(4, 0, 0)", "onLowMemoryCallback()"), calls);
	}
}
