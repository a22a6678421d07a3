/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView: the view a layout inflates and
 * whose initialize(key, listener) hands out a player. The stand-in player plays nothing: loading a
 * video reports loading, loaded, started and playing on the main thread; the player pauses with its
 * YouTubeBaseActivity, and play() then reports playing again. The video ends, or fails,
 * only when a test's own call asks for it (endVideo, failVideo), and initialization fails only
 * after failNextInitialization.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private static YouTubeInitializationResult nextInitializationFailure = null;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private StandInPlayer player = null;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof YouTubeBaseActivity) {
			((YouTubeBaseActivity) context).addPlayerView(this);
		}
	}

	/** The next initialize reports this failure instead of a player. */
	public static void failNextInitialization(YouTubeInitializationResult result) {
		nextInitializationFailure = result;
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		final YouTubeInitializationResult failure = nextInitializationFailure;
		nextInitializationFailure = null;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (failure != null) {
					listener.onInitializationFailure(YouTubePlayerView.this, failure);
				} else {
					player = new StandInPlayer();
					listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
				}
			}
		});
	}

	/** Its activity paused: the playing video pauses, reporting onPaused. */
	void pause() {
		if (player != null) {
			player.pause();
		}
	}

	/** The playing video reaches its end: onVideoEnded, then onStopped. */
	public void endVideo() {
		if (player != null) {
			player.end();
		}
	}

	/** The player reports an error with this reason. */
	public void failVideo(YouTubePlayer.ErrorReason reason) {
		if (player != null) {
			player.fail(reason);
		}
	}

	private class StandInPlayer implements YouTubePlayer {
		private OnFullscreenListener fullscreenListener;
		private PlaybackEventListener playbackListener;
		private PlayerStateChangeListener stateListener;
		private boolean fullscreen = false;
		private String videoId = null;
		private boolean playing = false;

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			fullscreenListener = listener;
		}

		@Override
		public void setFullscreen(final boolean fullscreen) {
			if (this.fullscreen == fullscreen) {
				return;
			}
			this.fullscreen = fullscreen;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (fullscreenListener != null) {
						fullscreenListener.onFullscreen(fullscreen);
					}
				}
			});
		}

		@Override
		public void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackListener = listener;
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}

		@Override
		public void setPlayerStyle(PlayerStyle style) {
		}

		@Override
		public void loadVideo(final String videoId) {
			this.videoId = videoId;
			playing = true;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (stateListener != null) {
						stateListener.onLoading();
						stateListener.onLoaded(videoId);
						stateListener.onVideoStarted();
					}
					if (playbackListener != null) {
						playbackListener.onPlaying();
					}
				}
			});
		}

		@Override
		public void play() {
			if (videoId == null || playing) {
				return;
			}
			playing = true;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (playbackListener != null) {
						playbackListener.onPlaying();
					}
				}
			});
		}

		@Override
		public void release() {
			// With the listeners gone, nothing is reported after the release.
			fullscreenListener = null;
			playbackListener = null;
			stateListener = null;
		}

		void pause() {
			if (!playing) {
				return;
			}
			playing = false;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (playbackListener != null) {
						playbackListener.onPaused();
					}
				}
			});
		}

		void end() {
			if (!playing) {
				return;
			}
			playing = false;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (stateListener != null) {
						stateListener.onVideoEnded();
					}
					if (playbackListener != null) {
						playbackListener.onStopped();
					}
				}
			});
		}

		void fail(final ErrorReason reason) {
			playing = false;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (stateListener != null) {
						stateListener.onError(reason);
					}
				}
			});
		}
	}
}
