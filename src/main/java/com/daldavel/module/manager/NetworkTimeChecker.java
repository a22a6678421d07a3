package com.daldavel.module.manager;

/**
 * Counts a request's timed-out attempts and how long the next attempt may wait to connect.
 */
public class NetworkTimeChecker {
	/**
	 * The wait when no round-trip time is known, and the least wait after a timeout.
	 */
	public static final long MIN_TIME_TO_WAIT = 1000;

	private final int mMaxRetry;
	private int mErrorCount = 0;
	private long mTimeToWait;
	private boolean mRetry = true;

	public NetworkTimeChecker(int maxRetry, long minTimeToWait) {
		mMaxRetry = maxRetry;
		mTimeToWait = minTimeToWait > 0 ? minTimeToWait : MIN_TIME_TO_WAIT;
	}

	public boolean shouldRetry() {
		return mRetry;
	}

	public long getTimeToWait() {
		return mTimeToWait;
	}

	public void setTimeToWait(int timeToWait) {
		mTimeToWait = timeToWait;
	}

	public void stopRetry() {
		mRetry = false;
	}

	/**
	 * An attempt timed out: the next waits twice as long (at least MIN_TIME_TO_WAIT). Throws once
	 * maxRetry attempts have timed out.
	 */
	public void errorOccured() throws Exception {
		mErrorCount++;
		if (mErrorCount >= mMaxRetry) {
			throw new Exception("NetworkTimeChecker : " + mErrorCount + " attempts timed out");
		}
		mTimeToWait = Math.max(mTimeToWait * 2, MIN_TIME_TO_WAIT);
	}
}
