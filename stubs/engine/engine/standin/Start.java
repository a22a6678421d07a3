/*
 * The start: runs the game under Robolectric, its host here. Launches the package's launcher activity
 * as Android does, through create, start and resume, hands it a back key and a low-memory warning,
 * pauses and resumes it, then pauses and stops it (destroy ends the process), printing what the screen
 * holds at each step and every call the engine stand-in was handed.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package engine.standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		System.out.println("launcher: " + launcher.getName());

		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch);
		Activity activity = controller.create().start().resume().visible().get();
		settle();
		screen("after create, start, resume", activity);

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onLowMemory();

		controller.pause();
		screen("after pause", activity);
		controller.resume();
		settle();
		screen("after resume", activity);
		controller.pause().stop();
		settle();
		screen("after pause, stop", activity);

		System.out.println("engine timer ticks handed to the engine: " + Engine.ticks.get());
		System.out.println("engine calls:");
		for (String call : Engine.calls()) {
			System.out.println("  " + call);
		}
	}

	private static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void screen(String when, Activity activity) {
		ViewGroup deviceLayout = activity.findViewById(activity.getResources().getIdentifier("DeviceLayout", "id", activity.getPackageName()));
		System.out.println("== screen " + when + ": orientation " + orientation(activity.getRequestedOrientation())
				+ ", engine ticks so far " + Engine.ticks.get());
		System.out.println("DeviceLayout " + deviceLayout.getWidth() + "x" + deviceLayout.getHeight() + " holds:");
		for (int i = 0; i < deviceLayout.getChildCount(); i++) {
			View child = deviceLayout.getChildAt(i);
			String id = child.getId() == View.NO_ID ? "" : " " + activity.getResources().getResourceEntryName(child.getId());
			System.out.println("  " + child.getClass().getSimpleName() + id + ": " + visibility(child.getVisibility()));
		}
	}

	private static String visibility(int visibility) {
		return visibility == View.VISIBLE ? "visible" : visibility == View.INVISIBLE ? "invisible (hidden)" : "gone";
	}

	private static String orientation(int orientation) {
		return orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ? "sensor-landscape" : String.valueOf(orientation);
	}
}
