package com.daldavel.module.push;

/**
 * Implemented by the activity that Push hands its pushes to. remain tells how many pushes are still
 * to be handed over after this one.
 */
public interface PushCallback {
	void onReceivedGCMPush(int pushID, int remain);

	void onReceivedLocalPush(int pushID, int remain);
}
