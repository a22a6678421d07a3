/*
 * Stand-in for the Play Games achievements client. The achievements screen is an intent with the
 * action ACTION_SHOW_ACHIEVEMENTS; unlocked achievement ids are kept (getUnlocked()) instead of sent.
 */
package com.google.android.gms.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AchievementsClient {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	private static final List<String> unlocked = new ArrayList<String>();

	AchievementsClient() {}

	public Intent getAchievementsIntent() {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}

	public void unlock(String achievementId) {
		synchronized (unlocked) {
			unlocked.add(achievementId);
		}
	}

	/** Every achievement id unlocked so far, oldest first. */
	public static List<String> getUnlocked() {
		synchronized (unlocked) {
			return new ArrayList<String>(unlocked);
		}
	}
}
