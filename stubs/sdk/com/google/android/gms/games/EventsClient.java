/*
 * Stand-in for the Play Games events client: event increments are added up and kept (getCount(id))
 * instead of sent.
 */
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.Map;

public class EventsClient {
	private static final Map<String, Integer> counts = new HashMap<String, Integer>();

	EventsClient() {}

	public void increment(String eventId, int incrementAmount) {
		synchronized (counts) {
			Integer count = counts.get(eventId);
			counts.put(eventId, (count == null ? 0 : count) + incrementAmount);
		}
	}

	/** The sum of all increments of the event so far (0 if none). */
	public static int getCount(String eventId) {
		synchronized (counts) {
			Integer count = counts.get(eventId);
			return count == null ? 0 : count;
		}
	}
}
