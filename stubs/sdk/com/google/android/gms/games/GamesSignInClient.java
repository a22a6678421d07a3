/*
 * Stand-in for the Play Games sign-in client. The sign-in service is not rebuilt: a sign-in succeeds,
 * unless failNextSignIn() was called before it, which makes that one sign-in fail.
 */
package com.google.android.gms.games;

public class GamesSignInClient {
	private static boolean failNext = false;

	GamesSignInClient() {}

	/** Makes the next sign-in fail (as when the player cancels it or there is no network). */
	public static synchronized void failNextSignIn() {
		failNext = true;
	}

	/** Signs the player in; answers whether that succeeded. */
	public boolean signIn() {
		synchronized (GamesSignInClient.class) {
			boolean succeeded = !failNext;
			failNext = false;
			return succeeded;
		}
	}
}
