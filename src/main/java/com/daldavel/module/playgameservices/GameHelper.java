/*
 * Keeps one flag, mSignedIn, that every show and send method checks through checkSignedIn before
 * using its Play Games client. Only the return of signIn in beginUserInitiatedSignIn sets the
 * flag, and only onActivityResult clears it. The owning activity must therefore forward its
 * activity results here, as CPlayGameActivity does. The clients are fetched once, in the
 * constructor, for the given activity. The screens are started on that activity with
 * CPlayGameActivity's request codes, so their results come back by the same route.
 */
package com.daldavel.module.playgameservices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.QuestsClient;
import com.google.android.gms.games.quest.QuestUpdateListener;

/**
 * The activity's link to Play Games: signs the player in and, once signed in, opens the Play Games
 * screens and sends achievements, scores and events. Calls made while signed out are dropped.
 */
public class GameHelper
{
	private static final String TAG = "GameHelper";

	/** Results handed to the ApiResultListener. */
	public static final int API_RESULT_SIGN_IN_SUCCEEDED = 1;
	public static final int API_RESULT_SIGN_IN_FAILED = 2;

	public interface ApiResultListener
	{
		void onApiResult(int apiResult);
	}

	private final Activity mActivity;
	private final GamesSignInClient mSignInClient;
	private final AchievementsClient mAchievementsClient;
	private final LeaderboardsClient mLeaderboardsClient;
	private final EventsClient mEventsClient;
	private final QuestsClient mQuestsClient;

	/**
	 * Holds one listener; a later setApiResultListener call replaces it, and with none set the
	 * sign-in result is only logged.
	 */
	private ApiResultListener mListener = null;
	private boolean mSignedIn = false;

	public GameHelper(Activity activity)
	{
		mActivity = activity;
		mSignInClient = Games.getGamesSignInClient(activity);
		mAchievementsClient = Games.getAchievementsClient(activity);
		mLeaderboardsClient = Games.getLeaderboardsClient(activity);
		mEventsClient = Games.getEventsClient(activity);
		mQuestsClient = Games.getQuestsClient(activity);
	}

	public void setApiResultListener(ApiResultListener listener)
	{
		mListener = listener;
	}

	public void beginUserInitiatedSignIn()
	{
		// Each call signs in again and overwrites the flag, so a failed retry leaves a helper that
		// was signed in signed out.
		mSignedIn = mSignInClient.signIn();
		Log.i(TAG, "beginUserInitiatedSignIn : signed in " + mSignedIn);

		if (mListener != null)
		{
			mListener.onApiResult(mSignedIn ? API_RESULT_SIGN_IN_SUCCEEDED : API_RESULT_SIGN_IN_FAILED);
		}
	}

	public boolean isSignedIn()
	{
		return mSignedIn;
	}

	/**
	 * Not gated by sign-in: the listener goes straight to the quests client.
	 */
	public void registerQuestUpdateListener(QuestUpdateListener listener)
	{
		mQuestsClient.registerQuestUpdateListener(listener);
	}

	public void showAchievements()
	{
		if (checkSignedIn("showAchievements"))
		{
			mActivity.startActivityForResult(mAchievementsClient.getAchievementsIntent(), CPlayGameActivity.REQUEST_ACTIVITY_ACHIEVEMENTS);
		}
	}

	public void showLeaderBoard()
	{
		if (checkSignedIn("showLeaderBoard"))
		{
			mActivity.startActivityForResult(mLeaderboardsClient.getAllLeaderboardsIntent(), CPlayGameActivity.REQUEST_ACTIVITY_LEDERBOARD);
		}
	}

	public void showQuests()
	{
		if (checkSignedIn("showQuests"))
		{
			mActivity.startActivityForResult(mQuestsClient.getQuestsIntent(), CPlayGameActivity.REQUEST_ACTIVITY_QUESTS);
		}
	}

	public void unlockAchievement(String id)
	{
		if (checkSignedIn("unlockAchievement " + id))
		{
			mAchievementsClient.unlock(id);
		}
	}

	public void submitScore(String id, long score)
	{
		if (checkSignedIn("submitScore " + id))
		{
			mLeaderboardsClient.submitScore(id, score);
		}
	}

	public void incrementEvent(String id, int n)
	{
		if (checkSignedIn("incrementEvent " + id))
		{
			mEventsClient.increment(id, n);
		}
	}

	/**
	 * A Play Games screen answers RESULT_RECONNECT_REQUIRED when the player signed out inside it; the
	 * player is then signed out here too, until the next sign-in.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only this result code changes state; requestCode is only logged, so a result from any
		// screen counts.
		if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
		{
			Log.i(TAG, "onActivityResult : signed out in the Play Games screen, requestCode : " + requestCode);
			mSignedIn = false;
		}
	}

	private boolean checkSignedIn(String what)
	{
		// Logs a warning for each dropped call, labelled with the caller's text (which includes
		// the id where there is one), and returns the flag for the caller to use as its guard.
		if (!mSignedIn)
		{
			Log.w(TAG, what + " : not signed in, dropped");
		}
		return mSignedIn;
	}
}
