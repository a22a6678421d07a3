/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity: the activity that hosts a
 * YouTubePlayerView. It manages its player views: when it pauses, their players pause too.
 */
package com.google.android.youtube.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class YouTubeBaseActivity extends Activity {

	private final List<YouTubePlayerView> playerViews = new ArrayList<YouTubePlayerView>();

	void addPlayerView(YouTubePlayerView view) {
		playerViews.add(view);
	}

	@Override
	protected void onPause() {
		for (YouTubePlayerView view : playerViews) {
			view.pause();
		}
		super.onPause();
	}
}
