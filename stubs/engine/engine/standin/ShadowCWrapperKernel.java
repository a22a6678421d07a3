/*
 * Engine stand-in (see Engine): the engine's frame timer and GL surface entry points. Timer ticks are
 * only counted (Engine.ticks), drawn frames are not logged, and the rest are logged. A tick takes a
 * frame (16 ms), as the engine's work for a frame would, which keeps the timer at the frame rate.
 */
package engine.standin;

import com.daldavel.wrapper.kernel.CWrapperKernel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CWrapperKernel.class)
public class ShadowCWrapperKernel {
	@Implementation
	protected static void onTimerPaused() {
		Engine.call("onTimerPaused");
	}

	@Implementation
	protected static void onTimerTick() {
		Engine.ticks.incrementAndGet();
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Implementation
	protected static void onTimerExit() {
		Engine.call("onTimerExit");
	}

	@Implementation
	protected static void onSurfaceCreated() {
		Engine.call("onSurfaceCreated");
	}

	@Implementation
	protected static void onSurfaceChanged(int width, int height) {
		Engine.call("onSurfaceChanged", width, height);
	}

	@Implementation
	protected static void onDrawFrame() {
	}
}
