package com.daldavel.wrapper.kernel;

/**
 * Base of the game's own bridge class (the engine's user-defined callbacks). The kernel keeps no
 * state here; the subclass holds whatever the game needs.
 */
public class CWrapper {

	public CWrapper() {
	}
}
