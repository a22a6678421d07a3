package com.daldavel.wrapper.kernel;

/**
 * The engine's entry points for the frame timer and the GL surface. All of them are implemented by
 * the native engine library, which the activity loads.
 */
public class CWrapperKernel {

	/** The timer thread parked (the activity paused). */
	public static native void onTimerPaused();

	/** One timer tick; called on the GL thread. */
	public static native void onTimerTick();

	/** The timer thread ended. */
	public static native void onTimerExit();

	/** The GL surface was created (or re-created after the context was lost). */
	public static native void onSurfaceCreated();

	/** The GL surface has a new size, in pixels. */
	public static native void onSurfaceChanged(int width, int height);

	/** Draws one frame; called on the GL thread. */
	public static native void onDrawFrame();
}
