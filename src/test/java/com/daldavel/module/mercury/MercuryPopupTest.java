/*
 * Checks the popup dialog on the RunningGame fixture's activity. Each test opens a
 * MercuryPopupDialog and walks its decor view tree in layout order. It asserts the texts, the
 * widths of the bitmap images, and what each button click does. Layout 0 is checked on a phone and
 * layout 1 under the sw720dp tablet qualifier. Opening sets Mercury.isPopupOpened, and a button
 * click is expected to clear it.
 */
package com.daldavel.module.mercury;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavel.RunningGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class MercuryPopupTest extends RunningGame {
	/**
	 * Sets the store URL before showing, so the third button has a target to open. It raises the
	 * shared flag the way a real opener would, so the click test can check that closing resets it.
	 */
	private MercuryPopupDialog open(int layout) {
		MercuryPopupDialog dialog = new MercuryPopupDialog(activity, layout, "Title", "Sub", "B1", "B2", "B3");
		dialog.setStrUrl("https://127.0.0.1/store");
		dialog.show();
		Mercury.isPopupOpened = true; // as its opener does
		return dialog;
	}

	/**
	 * Collects the view and then its children recursively, depth first, so the list follows layout
	 * order, which the ordered assertions rely on; for a view that is not a ViewGroup the loop
	 * condition is false at once and only the view itself is added.
	 */
	private static List<View> views(View view, List<View> all) {
		all.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views(((ViewGroup) view).getChildAt(i), all);
		}
		return all;
	}

	/** The popup shows the texts over images of these widths (article image, then the three button backgrounds). */
	private void assertShows(int layout, Integer... widths) {
		List<String> texts = new ArrayList<>();
		List<Integer> found = new ArrayList<>();
		for (View view : views(open(layout).getWindow().getDecorView(), new ArrayList<>())) {
			// An ImageView is judged by its content drawable and any other view by its background;
			// only BitmapDrawables are counted, so plain color or shape backgrounds add no width.
			Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
			if (image instanceof BitmapDrawable) found.add(((BitmapDrawable) image).getBitmap().getWidth());
			if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		}
		// Texts are compared in tree order, so the title must precede the subtitle and the buttons
		// must come in order B1, B2, B3.
		assertEquals(List.of("Title", "Sub", "B1", "B2", "B3"), texts);
		assertEquals(List.of(widths), found);
	}

	@Test
	public void phonePopupShowsTextsOverPhoneImages() {
		assertFalse(Mercury.instance.isTablet());
		// Layout 0 on the default phone configuration yields one 480 px article image followed by
		// three 160 px button images.
		assertShows(0, 480, 160, 160, 160);
	}

	@Test
	@Config(qualifiers = "sw720dp")
	public void tabletPopupShowsPadImages() {
		assertTrue(Mercury.instance.isTablet());
		// The sw720dp qualifier makes isTablet true, and layout 1 then uses 720 px and 240 px
		// images.
		assertShows(1, 720, 240, 240, 240);
	}

	@Test
	public void eachButtonChoosesClosesAndOpensUrlForOkAndMore() {
		// Row is the layout and column the button index, for example layout 1 with button 2 must
		// report "more".
		String[][] inputs = {{"next", "no", "ok"}, {"close", "cancel", "more"}};
		for (int layout = 0; layout < 2; layout++) {
			for (int button = 0; button < 3; button++) {
				// A fresh dialog is needed for every button because each click dismisses the
				// dialog it was made on.
				MercuryPopupDialog dialog = open(layout);
				for (View view : views(dialog.getWindow().getDecorView(), new ArrayList<>())) {
					if (view instanceof TextView && ((TextView) view).getText().toString().equals("B" + (button + 1))) view.performClick();
				}
				assertEquals(button, dialog.getUserSelected());
				assertEquals(inputs[layout][button], dialog.getUserInput(layout));
				assertFalse(dialog.isShowing());
				assertFalse(Mercury.isPopupOpened);
				// Only the third button (index 2) may start a view intent for the store URL; the
				// other two must start nothing.
				Intent started = shadowOf(activity).getNextStartedActivity();
				if (button == 2) {
					assertEquals(Intent.ACTION_VIEW, started.getAction());
					assertEquals("https://127.0.0.1/store", started.getDataString());
				} else {
					assertNull(started);
				}
			}
		}
	}
}
