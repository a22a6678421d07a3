package com.daldavel;

import com.daldavel.kungfupet.normal2.freefull.google.global.android.common.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests that run in the launched game: MainActivity is created, started and resumed before
 * each test, then paused and stopped (destroying it would end the process).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningGame {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void park() {
		controller.pause().stop();
	}
}
