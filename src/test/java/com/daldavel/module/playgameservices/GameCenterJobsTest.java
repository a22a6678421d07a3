package com.daldavel.module.playgameservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.daldavel.RunningGame;
import com.daldavel.kungfupet.main.CUserDefined;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.QuestsClient;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;

import engine.standin.Engine;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.nio.charset.StandardCharsets;

public class GameCenterJobsTest extends RunningGame {
	/**
	 * Counts recorded engine calls starting with the given text, e.g. "GameCenterCallback(0)"
	 * counts only calls reporting that state.
	 */
	private static int count(String callStart) {
		int n = 0;
		for (String call : Engine.calls()) {
			n += call.startsWith(callStart) ? 1 : 0;
		}
		return n;
	}

	private IntentForResult nextScreen() {
		// Takes the next activity started for result off the shadow's queue, or returns null if
		// none was started.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private void result(Intent started, int resultCode, Intent data) {
		// Delivers a result as if the Play Games screen had returned, then idles so handlers
		// posted by onActivityResult run before the assertions.
		shadowOf(activity).receiveResult(started, resultCode, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Quest quest(String id, int state, String reward) {
		// The milestone's reward is stored as UTF-8 bytes and shows up as text in the engine
		// callback.
		return new Quest(id, "Win " + id, new Milestone(state, reward.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void playerAuthTellsEngineAndAnswersState() {
		assertFalse(CUserDefined.jNative_IsPlayerAuth());
		// A failed sign-in reports 1 to the engine and leaves the player signed out; the next,
		// successful attempt reports 0 and signs in.
		GamesSignInClient.failNextSignIn();
		CUserDefined.jNative_GameCenterPlayerAuth();
		assertEquals(1, count("GameCenterCallback(1)"));
		assertEquals(0, count("GameCenterCallback(0)"));
		assertFalse(CUserDefined.jNative_IsPlayerAuth());

		CUserDefined.jNative_GameCenterPlayerAuth();
		assertEquals(1, count("GameCenterCallback(0)"));
		assertTrue(CUserDefined.jNative_IsPlayerAuth());

		// Signing out inside a Play Games screen ends the sign-in.
		CUserDefined.jNative_GameCenterShowAchievement();
		// RESULT_RECONNECT_REQUIRED from a Play Games screen means the player signed out there, so
		// the sign-in state is dropped.
		result(nextScreen().intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertFalse(CUserDefined.jNative_IsPlayerAuth());
	}

	@Test
	public void showScreensStartPlayGamesForResult() {
		// Signed out: no screen opens.
		CUserDefined.jNative_GameCenterShowAchievement();
		assertNull(nextScreen());

		CUserDefined.jNative_GameCenterPlayerAuth();
		CUserDefined.jNative_GameCenterShowAchievement();
		IntentForResult screen = nextScreen();
		// Each screen gets its own request code, which is how its result is routed back in the
		// activity.
		assertEquals(CPlayGameActivity.REQUEST_ACTIVITY_ACHIEVEMENTS, screen.requestCode);
		assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, screen.intent.getAction());
		CUserDefined.jNative_GameCenterShowLeaderboard();
		screen = nextScreen();
		assertEquals(CPlayGameActivity.REQUEST_ACTIVITY_LEDERBOARD, screen.requestCode);
		assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, screen.intent.getAction());
		CUserDefined.jNative_GameCenterShowQuests();
		screen = nextScreen();
		assertEquals(CPlayGameActivity.REQUEST_ACTIVITY_QUESTS, screen.requestCode);
		assertEquals(QuestsClient.ACTION_SHOW_QUESTS, screen.intent.getAction());
	}

	@Test
	public void reportsReachPlayGames() {
		// Signed out: nothing is sent.
		CUserDefined.jNative_GameCenterReportAchievement("achOut", 100.0);
		assertFalse(AchievementsClient.getUnlocked().contains("achOut"));

		CUserDefined.jNative_GameCenterPlayerAuth();
		CUserDefined.jNative_GameCenterReportAchievement("ach1", 50.0);
		assertTrue(AchievementsClient.getUnlocked().contains("ach1"));

		int submitted = LeaderboardsClient.getSubmitted().size();
		// An empty leaderboard id is refused, so the submitted list keeps its earlier size.
		CUserDefined.jNative_GameCenterReportLeaderboard("", 7);
		assertEquals(submitted, LeaderboardsClient.getSubmitted().size());
		CUserDefined.jNative_GameCenterReportLeaderboard("lb1", 42);
		// A submission is recorded as "id=score".
		assertTrue(LeaderboardsClient.getSubmitted().contains("lb1=42"));

		CUserDefined.jNative_GameCenterReportEvent("ev1", 3);
		// An event increment of 3 is passed through as the event's count.
		assertEquals(3, EventsClient.getCount("ev1"));
	}

	@Test
	public void completedQuestTellsEngine() {
		CUserDefined.jNative_GameCenterPlayerAuth();
		CUserDefined.jNative_GameCenterShowQuests();
		Intent started = nextScreen().intent;
		// A quest whose milestone state is 3 sends the engine a JSON object with the quest id and
		// name, followed by the reward text.
		result(started, Activity.RESULT_OK, new Intent().putExtra("quest", quest("q1", 3, "gold")));
		assertEquals(1, count("GameCenterQuestCompletedCallback({\"questID\":\"q1\",\"questName\":\"Win q1\"}, gold)"));

		// A milestone state of 2 sends nothing, so the prefix count stays at the one callback from
		// q1.
		result(started, Activity.RESULT_OK, new Intent().putExtra("quest", quest("q2", 2, "gold")));
		assertEquals(1, count("GameCenterQuestCompletedCallback("));

		// The listener registered at sign-in takes the same path.
		QuestsClient.completeQuest(quest("q3", 3, "gem"));
		assertEquals(1, count("GameCenterQuestCompletedCallback({\"questID\":\"q3\",\"questName\":\"Win q3\"}, gem)"));
	}

	@Test
	public void playServiceAvailabilityFollowsTheDevice() {
		// Availability is false until the Play services package is installed in the shadow package
		// manager.
		assertFalse(CUserDefined.jIs_AvailableGooglePlayService());
		PackageInfo gms = new PackageInfo();
		gms.packageName = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE;
		shadowOf(activity.getPackageManager()).installPackage(gms);
		assertTrue(CUserDefined.jIs_AvailableGooglePlayService());
	}
}
