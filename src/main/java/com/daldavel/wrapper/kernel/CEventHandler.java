package com.daldavel.wrapper.kernel;

/**
 * Hands touch events to the engine.
 */
public class CEventHandler {

	/**
	 * type: 1 press, 2 move, 3 lift. x and y are in the game's design size, idx is the finger id
	 * (from 1) and numPts the number of fingers down.
	 */
	public native void addEvent(int type, int x, int y, int idx, int numPts);
}
