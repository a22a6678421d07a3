/*
 * Stand-in for the Play Games quests client. The quests screen is an intent with the action
 * ACTION_SHOW_QUESTS (its result hands the chosen quest back in the extra "quest"). One quest update
 * listener is registered at a time; completeQuest(quest) plays the service telling it that a quest was
 * completed.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;

public class QuestsClient {
	public static final String ACTION_SHOW_QUESTS = "com.google.android.gms.games.SHOW_QUESTS";

	private static QuestUpdateListener listener = null;

	QuestsClient() {}

	public Intent getQuestsIntent() {
		return new Intent(ACTION_SHOW_QUESTS);
	}

	public void registerQuestUpdateListener(QuestUpdateListener questUpdateListener) {
		synchronized (QuestsClient.class) {
			listener = questUpdateListener;
		}
	}

	/** The service's side: tells the registered listener, if any, that the quest was completed. */
	public static void completeQuest(Quest quest) {
		QuestUpdateListener current;
		synchronized (QuestsClient.class) {
			current = listener;
		}
		if (current != null) {
			current.onQuestCompleted(quest);
		}
	}
}
