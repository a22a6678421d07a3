/*
 * Stand-in for the Play Games leaderboards client. The leaderboards screen is an intent with the
 * action ACTION_SHOW_LEADERBOARDS; submitted scores are kept (getSubmitted(), "leaderboardId=score")
 * instead of sent.
 */
package com.google.android.gms.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardsClient {
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	private static final List<String> submitted = new ArrayList<String>();

	LeaderboardsClient() {}

	public Intent getAllLeaderboardsIntent() {
		return new Intent(ACTION_SHOW_LEADERBOARDS);
	}

	public void submitScore(String leaderboardId, long score) {
		synchronized (submitted) {
			submitted.add(leaderboardId + "=" + score);
		}
	}

	/** Every score submitted so far as "leaderboardId=score", oldest first. */
	public static List<String> getSubmitted() {
		synchronized (submitted) {
			return new ArrayList<String>(submitted);
		}
	}
}
