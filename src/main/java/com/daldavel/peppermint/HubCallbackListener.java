package com.daldavel.peppermint;

/**
 * Takes a hub callback that is to reach the engine and runs it on the engine's thread
 * (the main activity queues it onto the GL thread).
 */
public interface HubCallbackListener {
	void onCallback(Runnable r);
}
