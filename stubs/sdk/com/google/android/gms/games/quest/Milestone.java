/*
 * Stand-in for Play Games' quest Milestone: its state (3 = completed, reward not yet claimed) and the
 * reward data the game attached to it.
 */
package com.google.android.gms.games.quest;

public class Milestone {
	private final int state;
	private final byte[] completionRewardData;

	public Milestone(int state, byte[] completionRewardData) {
		this.state = state;
		this.completionRewardData = completionRewardData;
	}

	public int getState() {
		return state;
	}

	public byte[] getCompletionRewardData() {
		return completionRewardData;
	}
}
