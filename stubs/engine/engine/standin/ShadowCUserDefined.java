/*
 * Engine stand-in (see Engine): the natives CUserDefined hands the engine's callbacks to.
 * GetLocalizationStr answers with its key, as no string table is loaded.
 */
package engine.standin;

import com.daldavel.kungfupet.main.CUserDefined;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these instead of CUserDefined's natives, so no engine code runs; each call just
 * becomes an Engine log line.
 */
@Implements(CUserDefined.class)
public class ShadowCUserDefined {
	@Implementation
	protected static void HWKeyEvent(int keyCode, int action, int scanCode) {
		Engine.call("HWKeyEvent", keyCode, action, scanCode);
	}

	@Implementation
	protected static void onLowMemoryCallback() {
		Engine.call("onLowMemoryCallback");
	}

	@Implementation
	protected static void AchievementClosed() {
		Engine.call("AchievementClosed");
	}

	@Implementation
	protected static void LeaderboardClosed() {
		Engine.call("LeaderboardClosed");
	}

	@Implementation
	protected static void PlayMovieEndCallback() {
		Engine.call("PlayMovieEndCallback");
	}

	@Implementation
	protected static void GameCenterCallback(int msg) {
		Engine.call("GameCenterCallback", msg);
	}

	@Implementation
	protected static void GameCenterQuestCompletedCallback(String questInfo, String rewardData) {
		Engine.call("GameCenterQuestCompletedCallback", questInfo, rewardData);
	}

	@Implementation
	protected static void AlertPopupTouch(int alertTag, int buttonTag) {
		Engine.call("AlertPopupTouch", alertTag, buttonTag);
	}

	@Implementation
	protected static String GetLocalizationStr(String name) {
		Engine.call("GetLocalizationStr", name);
		return name;
	}
}
