/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could not
 * be initialized.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SERVICE_MISSING
}
