/*
 * Stand-in for Play Games' GamesActivityResultCodes: the result code a Play Games screen returns when
 * the player signed out inside it.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
	public static final int RESULT_RECONNECT_REQUIRED = 10001;

	private GamesActivityResultCodes() {}
}
