/*
 * Stand-in for Play Games' Quest: id, name and current milestone. Parcelable, as the quests screen
 * hands the chosen quest back in its result intent (extra "quest").
 */
package com.google.android.gms.games.quest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike Play Games, where Quest is an interface, this stub is a concrete class holding only an
 * id, a name and one milestone.
 */
public class Quest implements Parcelable {
	private final String questId;
	private final String name;
	private final Milestone currentMilestone;

	public Quest(String questId, String name, Milestone currentMilestone) {
		this.questId = questId;
		this.name = name;
		this.currentMilestone = currentMilestone;
	}

	public String getQuestId() {
		return questId;
	}

	public String getName() {
		return name;
	}

	public Milestone getCurrentMilestone() {
		return currentMilestone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(questId);
		out.writeString(name);
		out.writeInt(currentMilestone.getState());
		out.writeByteArray(currentMilestone.getCompletionRewardData());
	}

	public static final Parcelable.Creator<Quest> CREATOR = new Parcelable.Creator<Quest>() {
		@Override
		public Quest createFromParcel(Parcel in) {
			String questId = in.readString();
			String name = in.readString();
			int state = in.readInt();
			byte[] rewardData = in.createByteArray();
			return new Quest(questId, name, new Milestone(state, rewardData));
		}

		@Override
		public Quest[] newArray(int size) {
			return new Quest[size];
		}
	};
}
