package com.daldavel.wrapper.kernel;

/**
 * The display data the kernel shares: the size of the area the engine draws into, in pixels, and
 * the game's design size that engine coordinates are given in.
 */
public class CWrapperData {

	/**
	 * The game's design size. Nothing in the engine's Java side states it, so a plain landscape
	 * size is chosen here; coordinates handed to and from the engine are scaled between it and the
	 * display size.
	 */
	public static final int DESIGN_WIDTH = 1280;
	public static final int DESIGN_HEIGHT = 720;

	private static CWrapperData instance = new CWrapperData();

	private int displayWidth = 0;
	private int displayHeight = 0;

	private CWrapperData() {
	}

	public static CWrapperData getInstance() {
		return instance;
	}

	public synchronized void setDisplaySize(int width, int height) {
		displayWidth = width;
		displayHeight = height;
	}

	public synchronized int getDisplayWidth() {
		return displayWidth;
	}

	public synchronized int getDisplayHeight() {
		return displayHeight;
	}
}
