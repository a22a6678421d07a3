/*
 * Stand-in for the Play Games SDK's entry point: hands out the clients GameHelper uses (sign-in,
 * achievements, leaderboards, events, quests). The Play Games service itself is not rebuilt; see each
 * client.
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class Games {
	private Games() {}

	public static GamesSignInClient getGamesSignInClient(Activity activity) {
		return new GamesSignInClient();
	}

	public static AchievementsClient getAchievementsClient(Activity activity) {
		return new AchievementsClient();
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
		return new LeaderboardsClient();
	}

	public static EventsClient getEventsClient(Activity activity) {
		return new EventsClient();
	}

	public static QuestsClient getQuestsClient(Activity activity) {
		return new QuestsClient();
	}
}
