/*
 * Runs the game's MainActivity under Robolectric and checks the wrapper layer by reading what the
 * Engine log recorded. It covers three areas: the frame timer's thread and its pause, resume and
 * exit states; touches scaled to the design size and cut off at the view's edge; and the native
 * edit text control's settings and the statuses it reports. Each test gets a fresh activity from
 * setup and is paused and stopped afterwards. Engine.calls() reads ShadowLog, so takeStatuses
 * clears the log between steps. Engine.ticks is static and keeps counting across tests, so the
 * timer test compares against a value it reads at its own start.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.daldavel.kungfupet.normal2.freefull.google.global.android.common.MainActivity;
import com.daldavel.kungfupet.normal2.freefull.google.global.android.common.R;
import com.daldavel.wrapper.function.CFunction;
import com.daldavel.wrapper.kernel.CWrapperData;
import com.daldavel.wrapper.kernel.CWrapperTimer;
import com.daldavel.wrapper.ui.CTextInput;

import engine.standin.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.NativeEditText;

@RunWith(RobolectricTestRunner.class)
public class KernelJobsTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * The DeviceLayout view. Child 0 is the GLSurfaceView, and each text control created later is
	 * appended as the last child, which is where the tests look for it.
	 */
	private ViewGroup deviceLayout;

	@Before
	public void start() {
		// A game being touched is in touch mode, where a cleared focus stays cleared.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// setup() drives create, start, postCreate, resume and visible, so the GL view is laid out
		// and the timer is running before a test begins.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		deviceLayout = activity.findViewById(R.id.DeviceLayout);
	}

	@After
	public void end() {
		// Only pause and stop are driven; the activity is never destroyed here.
		controller.pause().stop();
	}

	/**
	 * The timer and the GL thread are real threads, not the Robolectric main looper, so this polls
	 * every 10 ms for up to 10 s. It then checks once more, which lets a condition that became
	 * true right at the deadline pass and makes a timeout fail with the given message.
	 */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) Thread.sleep(10);
		assertTrue(what, condition.getAsBoolean());
	}

	@Test
	public void timerTicksOnTheGlThreadParksOnPauseWakesOnResumeAndExits() throws Exception {
		CWrapperTimer timer = ReflectionHelpers.getField(activity, "mTimer");
		// The counter is static and has grown in earlier tests, so progress is measured from this
		// value.
		int t0 = Engine.ticks.get();
		// More than t0 + 2 means at least three ticks arrived while resumed.
		waitFor("ticks while resumed", () -> Engine.ticks.get() > t0 + 2);
		String[] tickThread = new String[1];
		// The one-element array lets the lambda hand the thread name back. The assert checks for
		// the "GLThread" prefix, the name GLSurfaceView gives its render thread.
		CWrapperTimer.getTaskRunner(timer).runTask(() -> tickThread[0] = Thread.currentThread().getName());
		waitFor("task runs on the GL thread", () -> tickThread[0] != null);
		assertTrue(tickThread[0], tickThread[0].startsWith("GLThread"));

		controller.pause();
		// The state is only checked once the engine has been told, because the timer parks
		// asynchronously.
		waitFor("parked", () -> Engine.calls().contains("onTimerPaused()"));
		assertEquals(CWrapperTimer.State.PAUSED, CWrapperTimer.getState(timer));
		int parked = Engine.ticks.get();
		// If the timer were not parked, 200 ms at the 16 ms per tick the shadow sleeps would add
		// about a dozen ticks.
		Thread.sleep(200);
		assertEquals("no ticks while paused", parked, Engine.ticks.get());

		controller.resume();
		waitFor("ticks after resume", () -> Engine.ticks.get() > parked);
		assertEquals(CWrapperTimer.State.RUNNING, CWrapperTimer.getState(timer));

		timer.exit();
		waitFor("exit reaches the engine", () -> Engine.calls().contains("onTimerExit()"));
		// join waits up to 5 s. The timer thread must have ended by then, not just stopped
		// ticking.
		CWrapperTimer.getThread(timer).join(5000);
		assertFalse(CWrapperTimer.getThread(timer).isAlive());
	}

	/**
	 * Builds an event from x, y pairs; pointer i gets id i, and a trailing odd value is dropped.
	 * For example, event(ACTION_MOVE, a, b, c, d) gives pointer 0 at (a, b) and pointer 1 at (c,
	 * d). All times, meta state and flags are 0, and precision is 1.
	 */
	private static MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesInsideReachTheEngineInDesignSize() {
		GLSurfaceView glView = (GLSurfaceView) deviceLayout.getChildAt(0);
		int w = glView.getWidth(), h = glView.getHeight();
		assertTrue(w > 0 && h > 0);
		// The wrapper's display size must equal the GL view's size, since touches are scaled from
		// it.
		assertEquals(w, CWrapperData.getInstance().getDisplayWidth());
		assertEquals(h, CWrapperData.getInstance().getDisplayHeight());

		glView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, w / 2f, h / 2f));
		// Pointer index 1 is shifted into the action's index bits, so this is a second finger
		// going down.
		glView.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w / 2f, h / 2f, w / 4f, h / 4f));
		glView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, w + 50f, h / 2f, w / 4f, h / 4f));
		// Finger 0 comes back to the centre, and finger 1 moves above the top edge (y = -5).
		glView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, w / 2f, h / 2f, w / 4f, -5f));
		glView.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w / 2f, h / 2f, w / 4f, -5f));
		glView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, w / 2f, h / 2f));
		// A touch that starts outside sends nothing.
		glView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, w + 10f, 5f));
		glView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, w + 10f, 5f));
		// A cancelled gesture releases the fingers still inside and forgets those that left.
		glView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, w / 2f, h / 2f));
		glView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, w + 50f, h / 2f));
		glView.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, w + 50f, h / 2f));
		glView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, w / 2f, h / 2f));
		glView.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, w / 2f, h / 2f));

		// The expected points use the same integer math as the wrapper: pixel * DESIGN / display,
		// truncated. For example, with w = 480, cx = 240 * DESIGN_WIDTH / 480.
		int cx = (w / 2) * CWrapperData.DESIGN_WIDTH / w, cy = (h / 2) * CWrapperData.DESIGN_HEIGHT / h;
		int qx = (w / 4) * CWrapperData.DESIGN_WIDTH / w, qy = (h / 4) * CWrapperData.DESIGN_HEIGHT / h;
		List<String> touches = new ArrayList<String>(Engine.calls());
		// Only touch lines are kept, because setup also logged timer and surface calls.
		touches.removeIf(call -> !call.startsWith("addEvent"));
		// The fields are addEvent(type, x, y, pointer id + 1, pointer count); 1 is a press, 2 a
		// move and 3 a release. A finger crossing an edge is released at the edge (x 1280, y 0). A
		// finger that comes back inside is pressed again. A finger already out gets nothing on its
		// pointer-up or cancel.
		assertEquals(Arrays.asList(
				"addEvent(1, " + cx + ", " + cy + ", 1, 1)",
				"addEvent(1, " + qx + ", " + qy + ", 2, 2)",
				"addEvent(3, 1280, " + cy + ", 1, 2)",
				"addEvent(2, " + qx + ", " + qy + ", 2, 2)",
				"addEvent(1, " + cx + ", " + cy + ", 1, 2)",
				"addEvent(3, " + qx + ", 0, 2, 2)",
				"addEvent(3, " + cx + ", " + cy + ", 1, 1)",
				"addEvent(1, " + cx + ", " + cy + ", 1, 1)",
				"addEvent(3, 1280, " + cy + ", 1, 1)",
				"addEvent(1, " + cx + ", " + cy + ", 1, 1)",
				"addEvent(3, " + cx + ", " + cy + ", 1, 1)"), touches);
	}

	/** Makes a control as the engine does: CTextInput.create on the GL thread. */
	private NativeEditText createOnGlThread(int controlId) throws InterruptedException {
		// The lambda runs on the GL thread and fills the array. The rectangle is left, top, width
		// and height, as asserted later. Idling the main looper then runs anything the creation
		// posted to the main thread, before the caller inspects deviceLayout.
		NativeEditText[] made = new NativeEditText[1];
		((GLSurfaceView) deviceLayout.getChildAt(0)).queueEvent(() -> made[0] = CTextInput.create(controlId, new int[] {10, 20, 300, 40}, 0));
		waitFor("made on the GL thread", () -> made[0] != null);
		shadowOf(Looper.getMainLooper()).idle();
		return made[0];
	}

	/** The statuses the engine was handed since the last call, as "id, status". */
	private static List<String> takeStatuses() {
		List<String> statuses = new ArrayList<String>();
		for (String call : Engine.calls()) {
			// "nativeOnStatusChanged(" is 22 characters long, so "nativeOnStatusChanged(7, 2)"
			// yields "7, 2".
			if (call.startsWith("nativeOnStatusChanged(")) statuses.add(call.substring(22, call.length() - 1));
		}
		// This clears every logged line, not only statuses, so the next call sees only what
		// happened after this one.
		ShadowLog.clear();
		return statuses;
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void nativeEditTextShowsSettingsAndReportsStatusToTheEngine() throws Exception {
		NativeEditText input = createOnGlThread(7);
		ViewGroup container = (ViewGroup) deviceLayout.getChildAt(deviceLayout.getChildCount() - 1);
		EditText edit = (EditText) container.getChildAt(0);
		// Under xhdpi the default size is a 13 by 13 design size converted to display pixels, and
		// the smaller side is the expected text size.
		Point size = CFunction.convertOriginaltoDisplay(new Point(13, 13));
		assertEquals("default size in pixels", Math.min(size.x, size.y), edit.getTextSize(), 0.01f);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) edit.getLayoutParams();
		assertEquals(Arrays.asList(10, 20, 300, 40), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
		assertEquals(View.VISIBLE, edit.getVisibility());

		input.setText("hello");
		input.setHint("name");
		input.setTextColor(Color.RED);
		input.setHorizontalAlign(4);
		input.setVerticalAlign(0);
		input.setKeyboardType(2);
		input.setImeAction(0);
		input.setMaxLength(8);
		assertEquals("hello", edit.getText().toString());
		assertEquals(5, edit.getSelectionEnd());
		assertEquals("name", edit.getHint().toString());
		assertEquals(Color.RED, edit.getCurrentTextColor());
		// As asserted below, horizontal 4 gives RIGHT, vertical 0 gives TOP, keyboard 2 gives the
		// email variation and action 0 gives GO. IME_FLAG_NO_EXTRACT_UI is added to the action.
		assertEquals(Gravity.RIGHT | Gravity.TOP, edit.getGravity() & (Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, edit.getInputType());
		assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO, edit.getImeOptions());
		edit.setText("0123456789");
		// Ten typed characters are cut to the 8 set by setMaxLength.
		assertEquals("max length", "01234567", edit.getText().toString());
		assertEquals("01234567", input.getText());
		assertEquals("typing reports 2 (engine's own setText did not)", Arrays.asList("7, 2"), takeStatuses());
		input.setPasswordMode(true);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
		input.setPasswordMode(false);
		input.setCapsMode(1);
		// Turning password mode off does not bring back the email variation, and caps mode 1 adds
		// no flag.
		assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());
		input.setTextSize(30);
		input.setBackgroundColor(Color.YELLOW);
		// An explicit size of 30 is applied as 30 pixels, unlike the default, which was scaled.
		assertEquals(30f, edit.getTextSize(), 0.01f);
		assertEquals(Color.YELLOW, ((ColorDrawable) edit.getBackground()).getColor());
		input.setText("abcdefghij");
		assertEquals("the engine's text is cut too", "abcdefgh", edit.getText().toString());

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Discards earlier statuses so only the focus sequence is compared.
		takeStatuses();
		input.setFocused(true);
		assertTrue(edit.hasFocus());
		assertTrue(shadowOf(imm).isSoftInputVisible());
		edit.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertFalse(edit.hasFocus());
		assertFalse(shadowOf(imm).isSoftInputVisible());
		// 0 on gaining focus, 3 on the editor action and 1 on losing focus, with the soft keyboard
		// shown and then hidden.
		assertEquals(Arrays.asList("7, 0", "7, 3", "7, 1"), takeStatuses());

		input.setKeepFocus(true);
		input.setFocused(true);
		edit.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertTrue("keep-focus keeps it", edit.hasFocus());
		// With keep-focus the action still reports 3, but focus and the keyboard stay, so no 1
		// follows.
		assertEquals(Arrays.asList("7, 0", "7, 3"), takeStatuses());

		input.detach();
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertEquals(-1, deviceLayout.indexOfChild(container));
		takeStatuses();
		edit.setText("after");
		edit.requestFocus();
		// After detach the EditText still exists, but neither typing nor focusing reaches the
		// engine.
		assertTrue("no status after detach", takeStatuses().isEmpty());

		createOnGlThread(8).setFocused(true);
		EditText second = (EditText) ((ViewGroup) deviceLayout.getChildAt(deviceLayout.getChildCount() - 1)).getChildAt(0);
		second.setText("typed");
		second.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The second control reports under id 8: focus 0, typing 2, action 3 and focus lost 1.
		// DONE ends focus as GO did.
		assertEquals("a second control reports its own id", Arrays.asList("8, 0", "8, 2", "8, 3", "8, 1"), takeStatuses());
	}
}
