package com.daldavel.wrapper.function;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.daldavel.wrapper.kernel.CWrapperData;

/**
 * Helpers the engine's Java side shares: the running activity, the UI thread, placing views, and
 * scaling points between the display size and the game's design size (CWrapperData).
 */
public class CFunction {

	private static Activity activity = null;

	public static void setActivity(Activity activity) {
		CFunction.activity = activity;
	}

	public static Activity getActivity() {
		return activity;
	}

	/** Runs at once when called on the UI thread, else posts to it; posts keep their order. */
	public static void runOnUiThread(Runnable runnable) {
		activity.runOnUiThread(runnable);
	}

	public static int getSystemVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	/** Places view, a child of container, at (x, y) with size w x h, all in pixels. */
	public static void setControlByPX(FrameLayout container, View view, int x, int y, int w, int h) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.LEFT | Gravity.TOP);
		params.leftMargin = x;
		params.topMargin = y;
		container.updateViewLayout(view, params);
	}

	/** Display pixels to design coordinates. */
	public static Point convertDisplaytoOriginal(Point point) {
		CWrapperData data = CWrapperData.getInstance();
		return new Point(point.x * CWrapperData.DESIGN_WIDTH / data.getDisplayWidth(),
				point.y * CWrapperData.DESIGN_HEIGHT / data.getDisplayHeight());
	}

	/** Design coordinates to display pixels. */
	public static Point convertOriginaltoDisplay(Point point) {
		CWrapperData data = CWrapperData.getInstance();
		return new Point(point.x * data.getDisplayWidth() / CWrapperData.DESIGN_WIDTH,
				point.y * data.getDisplayHeight() / CWrapperData.DESIGN_HEIGHT);
	}
}
