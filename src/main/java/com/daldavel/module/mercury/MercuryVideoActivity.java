/*
 * Plays a YouTube video full screen and returns the outcome to the launching activity through
 * setResult with an Intent copied from the launch Intent. The activity first tries the YouTube
 * player API, and if initialization fails it switches to a VideoView fed by YouTubeExtractor,
 * which fetches the video's info on a background thread and picks a stream URL. Once playback
 * starts, a translucent YouTubeControlDialog is laid over the video; its close button appears
 * after a configurable delay measured from the "startAt" time and can auto-hide again. Every exit
 * path releases the players through prepareFinish, stores an outcome code in mResult and the
 * "result" extra, and calls finish.
 */
package com.daldavel.module.mercury;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

public class MercuryVideoActivity extends YouTubeBaseActivity {
	final private static String TAG = "MercuryVideoActivity";

	// Intent Result
	public static final int VIDEO_PLAY_FINISHED = 0;
	public static final int VIDEO_PLAY_CANCELED = 1;
	/**
	 * Sent with an "errorMessage" extra naming the failure source, such as "invalid_parameter",
	 * "mediaplayer_error", "extractor_error" or the lower-cased YouTube error reason.
	 */
	public static final int UNABLE_TO_PLAY = 2;
	/**
	 * Kept in mResult until a real outcome is set; onDestroy reports it only if no other code was
	 * stored. Every outcome is returned under RESULT_OK, so callers must read the "result" extra.
	 */
	public static final int UNDEFINED_RESULT = -1;

	// activity
	final private Activity mActivity = this;

	// launch intent
	Intent launchIntent;

	// youtube
	private String mYTVideoId = null;
	/**
	 * Both the id and the key must be non-empty, or onCreate finishes immediately with
	 * UNABLE_TO_PLAY.
	 */
	private String mYTDeveloperKey = null;

	// youtube player
	private YouTubePlayerView mYTPlayerView;
	private YouTubePlayer mYTPlayer;

	// youtube control dialog
	private YouTubeControlDialog mYTCtrlDialog;

	// timer
	private long mDelayToShowCloseButton = -1;
	/**
	 * Both delays are in milliseconds. The show delay is set to 0 once the button has appeared, so
	 * a re-created dialog shows it at once; a hide delay of -1 keeps the button visible.
	 */
	private long mDelayToHideCloseButton = -1;

	// player status flags
	private boolean isVideoStarted = false;
	private boolean isVideoPlaying = false;
	private boolean isVideoPaused = false;
	private boolean isVideoEnded = false;
	private boolean isVideoStopped = false;

	private VideoView mVideoView = null;
	/**
	 * Playback position in milliseconds, saved in onPause and restored by seekTo in onResume for
	 * the VideoView path only.
	 */
	private int mCurrentPosition = 0;

	private int mResult = UNDEFINED_RESULT;

	/**
	 * Launch time as a decimal string of epoch milliseconds. The dialog subtracts it from the
	 * current time so the close-button delay counts from launch rather than from when the dialog
	 * appears.
	 */
	private String startAt = "";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is applied before setContentView so that the inflated layout uses it.
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);

		// The layout and view ids are looked up by name at runtime, so the resources must exist
		// under these exact names in the host app's package.
		setContentView(getApplicationContext().getResources().getIdentifier(
				"promotion_video_main", "layout",
				getApplicationContext().getPackageName()));

		launchIntent = getIntent();
		
		final View decorView = getWindow().getDecorView();

		// Flags default to SYSTEM_UI_FLAG_VISIBLE when the launcher passes none; they are
		// reapplied by the listener below.
		final int uiFlags = launchIntent.getIntExtra("uiFlags", View.SYSTEM_UI_FLAG_VISIBLE);
		Log.i("PromotionVideoActivity", "Ya uiFlags of this : " + decorView.getSystemUiVisibility());
		Log.i("PromotionVideoActivity", "Ya uiFlags from intent : " + uiFlags);
		
		// Set system ui visibility
		decorView.setSystemUiVisibility(uiFlags);
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// The flags are reapplied only when the fullscreen bit has been cleared, for
				// example when the system bars reappear; otherwise the change is just logged.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					Log.i("PromotionVideoActivity", "Ya visibility a : " + visibility);
					decorView.setSystemUiVisibility(uiFlags);
				} else {
					Log.i("PromotionVideoActivity", "Ya visibility b : " + visibility);
				}
			}
		});

		// set youtube player
		mYTVideoId = launchIntent.getStringExtra("videoId");
		mYTDeveloperKey = launchIntent.getStringExtra("developerId");

		String showAfter = launchIntent.getStringExtra("showAfter");
		
		startAt = launchIntent.getStringExtra("startAt");

		// Intent values are whole seconds. For example, showAfter "5" gives 5000 ms; a missing
		// value defaults to 3000 ms. Non-numeric text makes Long.valueOf throw.
		if (!TextUtils.isEmpty(showAfter)) {
			mDelayToShowCloseButton = Long.valueOf(showAfter) * 1000;
		} else {
			mDelayToShowCloseButton = 3000;
		}

		String hideAfter = launchIntent.getStringExtra("hideAfter");
		// No hideAfter means -1, which showCloseButton treats as never hiding.
		if (!TextUtils.isEmpty(hideAfter)) {
			mDelayToHideCloseButton = Long.valueOf(hideAfter) * 1000;
		} else {
			mDelayToHideCloseButton = -1;
		}

		// Validation runs after the delays are parsed, so a bad delay string throws before this
		// check.
		if (TextUtils.isEmpty(mYTVideoId) || TextUtils.isEmpty(mYTDeveloperKey)) {
			prepareFinish();
			Intent failIntent = new Intent(launchIntent);
			failIntent.putExtra("result", UNABLE_TO_PLAY);
			failIntent.putExtra("errorMessage", "invalid_parameter");
			mActivity.setResult(RESULT_OK, failIntent);
			mResult = UNABLE_TO_PLAY;
			finish();
		} else {
			mYTPlayerView = (YouTubePlayerView) findViewById(getApplicationContext()
					.getResources().getIdentifier("player", "id",
							getApplicationContext().getPackageName()));

			// Initialization is asynchronous: initializedListener either loads the video or falls
			// back to playWithVideoView.
			mYTPlayerView.initialize(mYTDeveloperKey, initializedListener);
		}
	}

	/**
	 * super is not called, so the back key neither finishes the activity nor sets a result.
	 */
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed()");
	}

	/**
	 * Posting to the main looper lets the close button, or any other thread, call this; the
	 * release, setResult and finish always run on the UI thread.
	 */
	public void onCancelVideo() {
		Handler mainHandler = new Handler(getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				prepareFinish();
				Intent cancelIntent = new Intent(launchIntent);
				cancelIntent.putExtra("result", VIDEO_PLAY_CANCELED);
				mActivity.setResult(RESULT_OK, cancelIntent);
				mResult = VIDEO_PLAY_CANCELED;
				finish();
			}
		});
	}

	/**
	 * Same sequence as onCancelVideo but reports VIDEO_PLAY_FINISHED. It is called on MediaPlayer
	 * completion and when the YouTube player stops after its video ended.
	 */
	public void onFinishVideo() {
		Handler mainHandler = new Handler(getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				prepareFinish();
				Intent finishIntent = new Intent(launchIntent);
				finishIntent.putExtra("result", VIDEO_PLAY_FINISHED);
				mActivity.setResult(RESULT_OK, finishIntent);
				mResult = VIDEO_PLAY_FINISHED;
				finish();
			}
		});
	}

	/**
	 * Releases whichever player is active and nulls it, so onPause, onResume and onDestroy skip it
	 * afterwards.
	 */
	private void prepareFinish() {
		if (mYTPlayer != null) {
			mYTPlayer.release();
			mYTPlayer = null;
		}
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView = null;
		}
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause()");

		// Dismissing cancels the dialog's timers. Clearing the field lets onPlaying or onPrepared
		// create a fresh dialog after resume.
		if (mYTCtrlDialog != null) {
			mYTCtrlDialog.dismiss();
			mYTCtrlDialog = null;
		}
		if (mVideoView != null) {
			mCurrentPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i(TAG, "onResume()");
		// The YouTube player is resumed unless onVideoEnded has already fired, which would replay
		// a finished video.
		if (mYTPlayer != null) {
			if (!isVideoEnded) {
				Log.i(TAG,
						"::onResume() : mYTPlayer's video is not ended. Try to play.");
				mYTPlayer.play();
			} else {
				Log.i(TAG, "::onResume() : mYTPlayer's video is ended. Do nothing.");
			}
		}
		if (mVideoView != null) {
			mVideoView.seekTo(mCurrentPosition);
			mVideoView.start();
		}
	}

	/**
	 * Repeats the player release in case no finish path ran, for example when the system destroys
	 * the activity.
	 */
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		if (mYTPlayer != null) {
			mYTPlayer.release();
			mYTPlayer = null;
		}
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView = null;
		}
		// Only an activity closed without any outcome reports UNDEFINED_RESULT.
		if (mResult == UNDEFINED_RESULT) {
			Intent undefinedIntent = new Intent(launchIntent);
			undefinedIntent.putExtra("result", UNDEFINED_RESULT);
			mActivity.setResult(RESULT_OK, undefinedIntent);
		}
		super.onDestroy();
	}

	/**
	 * Shows the dialog right after construction; show() starts the close-button timer.
	 */
	private void initControlDialog() {
		mYTCtrlDialog = new YouTubeControlDialog(mActivity);
		mYTCtrlDialog.show();
	}

	/**
	 * Fallback path: replaces the player layout with one holding a VideoView, wires its listeners,
	 * then starts extraction. Playback begins only when the extractor succeeds.
	 */
	private void playWithVideoView() {
		setContentView(getApplicationContext().getResources().getIdentifier(
				"promotion_video_sub", "layout",
				getApplicationContext().getPackageName()));

		mVideoView = (VideoView) findViewById(getApplicationContext()
				.getResources().getIdentifier("vv_youtube", "id",
						getApplicationContext().getPackageName()));

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i(TAG, "::OCL::onCompletion(MediaPlayer)");
				onFinishVideo();
			}
		});

		// Returning true marks the error as handled, so MediaPlayer's own error handling does not
		// run on top of the finish.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i(TAG, "::OCL::onError(MediaPlayer, what(" + what
						+ "), extra(" + extra + "))");
				prepareFinish();
				Intent playErrorIntent = new Intent(launchIntent);
				playErrorIntent.putExtra("result", UNABLE_TO_PLAY);
				playErrorIntent.putExtra("errorMessage",
						"mediaplayer_error");
				mActivity.setResult(RESULT_OK, playErrorIntent);
				mResult = UNABLE_TO_PLAY;
				finish();
				return true;
			}
		});

		// The dialog is created once the stream is prepared; the null check prevents a second
		// dialog when prepare fires again.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mYTCtrlDialog == null) {
					Handler mainHandler = new Handler(getMainLooper());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							initControlDialog();
						}
					});
				}
			}
		});

		// Both callbacks run on the main thread because the extractor posts them through a
		// main-looper Handler.
		YouTubeExtractor.YouTubeExtractorListener listener = new YouTubeExtractor.YouTubeExtractorListener() {
			@Override
			public void onSuccess(YouTubeExtractor.YouTubeExtractorResult result) {
				Uri videoUri = result.getVideoUri();
				// videoUri is null when no preferred quality was found in the stream map, and then
				// there is nothing to play.
				if (videoUri == null) {
					onFailure(new Error("no preferred video quality"));
					return;
				}
				mVideoView.setVideoURI(videoUri);
				mVideoView.start();
			}

			@Override
			public void onFailure(Error error) {
				Log.i(TAG, "::YEL::onFailure(" + error + ")");
				prepareFinish();
				Intent extractErrorIntent = new Intent(launchIntent);
				extractErrorIntent.putExtra("result", UNABLE_TO_PLAY);
				extractErrorIntent.putExtra("errorMessage", "extractor_error");
				mActivity.setResult(RESULT_OK, extractErrorIntent);
				mResult = UNABLE_TO_PLAY;
				finish();
			}
		};

		// A new extractor per call, so its field list starts again from "embedded".
		YouTubeExtractor extractor = new YouTubeExtractor(mYTVideoId);
		extractor.startExtracting(listener);
	}
	

	/**
	 * On success the player is configured before loadVideo, so the listeners are in place for the
	 * first playback events.
	 */
	YouTubePlayer.OnInitializedListener initializedListener = new YouTubePlayer.OnInitializedListener() {
		@Override
		public void onInitializationSuccess(
				YouTubePlayer.Provider provider,
				YouTubePlayer youTubePlayer, boolean wasRestored) {
			mYTPlayer = youTubePlayer;
			mYTPlayer.setOnFullscreenListener(fullscreenListener);
			// MINIMAL style shows only basic playback controls.
			mYTPlayer.setFullscreen(true);
			mYTPlayer.setPlaybackEventListener(playbackEventListener);
			mYTPlayer.setPlayerStateChangeListener(playerStateListener);
			mYTPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
			mYTPlayer.loadVideo(mYTVideoId);
		}

		@Override
		public void onInitializationFailure(
				YouTubePlayer.Provider provider,
				YouTubeInitializationResult youTubeInitializationResult) {
			// Any initialization failure, whatever its reason, falls back to the extractor and
			// VideoView instead of finishing.
			playWithVideoView();
		}
	};

	/**
	 * Fullscreen changes are accepted but ignored.
	 */
	YouTubePlayer.OnFullscreenListener fullscreenListener = new YouTubePlayer.OnFullscreenListener() {
		@Override
		public void onFullscreen(boolean fullscreen) {
		}
	};

	YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
		@Override
		public void onBuffering(boolean isBuffering) {
			Log.i(TAG, "PEL::onBuffering(" + isBuffering + ")");
		}

		// These flags record the player state for onResume and onStopped; only isVideoEnded
		// changes control flow in this class.
		@Override
		public void onPaused() {
			Log.i(TAG, "PEL::onPaused()");
			isVideoPlaying = false;
			isVideoPaused = true;
		}

		@Override
		public void onPlaying() {
			Log.i(TAG, "PEL::onPlaying()");
			isVideoPlaying = true;
			isVideoPaused = false;
			isVideoStopped = false;

			// The control dialog appears on the first onPlaying, and again after onPause has
			// cleared it.
			if (mYTCtrlDialog == null) {
				Handler mainHandler = new Handler(getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						initControlDialog();
					}
				});
			}
		}

		@Override
		public void onSeekTo(int newPositionMillis) {
			Log.i(TAG, "PEL::onSeekTo(" + newPositionMillis + ")");
		}

		@Override
		public void onStopped() {
			Log.i(TAG, "PEL::onStopped()");
			isVideoPlaying = false;
			isVideoStopped = true;
			// Stopping finishes the activity only if onVideoEnded came first. A stop without an
			// ended video just updates the flags.
			if (isVideoEnded) {
				Log.i(TAG, "::PEL::onStopped() : with Video Ended");
				onFinishVideo();
			}
		}
	};

	YouTubePlayer.PlayerStateChangeListener playerStateListener = new YouTubePlayer.PlayerStateChangeListener() {
		@Override
		public void onAdStarted() {
			Log.i(TAG, "PSCL::onAdStarted()");
		}

		@Override
		public void onError(
				YouTubePlayer.ErrorReason errorReason) {
			Log.i(TAG, "PSCL::onError(" + errorReason + ")");
			prepareFinish();
			Intent errorIntent = new Intent(launchIntent);
			errorIntent.putExtra("result", UNABLE_TO_PLAY);
			// The enum name is lower-cased to form the errorMessage extra.
			errorIntent.putExtra("errorMessage", errorReason.toString().toLowerCase());
			mActivity.setResult(RESULT_OK, errorIntent);
			mResult = UNABLE_TO_PLAY;
			finish();
		}

		@Override
		public void onLoaded(String videoId) {
			Log.i(TAG, "PSCL::onLoaded(" + videoId + ")");
		}

		@Override
		public void onLoading() {
			Log.i(TAG, "PSCL::onLoading()");
		}

		// Sets the flag that onStopped and onResume test.
		@Override
		public void onVideoEnded() {
			Log.i(TAG, "PSCL::onVideoEnded()");
			isVideoStarted = false;
			isVideoEnded = true;
		}

		@Override
		public void onVideoStarted() {
			Log.i(TAG, "PSCL::onVideoStarted()");
			isVideoStarted = true;
			isVideoEnded = false;
		}
	};

	/**
	 * A translucent, non-cancelable overlay that holds the close button. It owns two timers: one
	 * delays showing the button and one hides it again. Timer tasks run on timer threads, so each
	 * one posts its UI work to the main looper.
	 */
	public class YouTubeControlDialog extends Dialog {
		private Context mParentContext = null;

		Timer showTimer;
		Timer hideTimer;

		ImageView closeButton;

		public YouTubeControlDialog(@NonNull Context parentContext) {
			super(parentContext,
					android.R.style.Theme_Translucent_NoTitleBar);

			mParentContext = parentContext;

			// Not cancelable, so the back key cannot dismiss the overlay and leave the video
			// without a close button.
			setCancelable(false);

			// Must run before setContentView; it copies the activity's current system UI flags
			// into the dialog window.
			setSystemUiVisibility();

			setContentView(parentContext.getResources().getIdentifier(
					"promotion_video_control_dialog", "layout",
					parentContext.getPackageName()));
		}

		/**
		 * Cancelling both timers first stops pending tasks from touching views after dismissal.
		 */
		@Override
		public void dismiss() {
			if (showTimer != null) {
				showTimer.cancel();
				showTimer.purge();
				showTimer = null;
			}
			if (hideTimer != null) {
				hideTimer.cancel();
				hideTimer.purge();
				hideTimer = null;
			}
			super.dismiss();
		}

		@Override
		public void show() {
			super.show();

			showTimer = new Timer();

			TimerTask showTask = new TimerTask() {
				@Override
				public void run() {
					Handler mainHandler = new Handler(getMainLooper());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showCloseButton();
							mDelayToShowCloseButton = 0;
						}
					});
				}
			};

			// Worked delay: show delay 5000, startAt 2000 ms ago gives 3000; startAt 7000 ms ago
			// gives 0; a show delay of 0 gives 0.
			long delay = 0;

			// With no launch time, the first show records now, so the full delay applies from this
			// dialog and later dialogs reuse that start time.
			if (TextUtils.isEmpty(startAt)) {
				startAt = String.valueOf(System.currentTimeMillis());
			}

			// startAt must be a decimal number; other text makes Long.valueOf throw.
			Long startTime = Long.valueOf(startAt);
			Long elapsedTime = System.currentTimeMillis() - startTime;
			if (0 < mDelayToShowCloseButton) {
				if(mDelayToShowCloseButton >= elapsedTime) {
					delay = mDelayToShowCloseButton - elapsedTime;
				} else {
					delay = 0;
				}
			} else {
				delay = mDelayToShowCloseButton;
			}

			// The task resets the show delay to 0, so any later dialog schedules the button
			// immediately.
			showTimer.schedule(showTask, delay);
		}

		/**
		 * Runs on the main thread, either from the show timer or when the overlay is tapped. The
		 * button view and bitmap are prepared only on the first call; every call makes it visible
		 * and may start the hide timer.
		 */
		public void showCloseButton() {
			if (closeButton == null) {
				closeButton = (ImageView) findViewById(mParentContext
						.getResources().getIdentifier("iv_close_button", "id",
								mParentContext.getPackageName()));

				Bitmap bitmap = BitmapFactory.decodeResource(mParentContext.getResources(),
						mParentContext.getResources().getIdentifier("hive_promotion_btn_native_x", "drawable", mParentContext.getPackageName()));
				
				// The bitmap is scaled to 4/7 of its pixel size, taken as dp, then converted to
				// pixels. For example, a 70-pixel width gives 40 dp, which is 80 px at density
				// 2.0; integer division drops fractions first.
				int bWidth = bitmap.getWidth();
				int bHeight = bitmap.getHeight();
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bWidth*4/7, getResources().getDisplayMetrics()),
						(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bHeight*4/7, getResources().getDisplayMetrics()), true);
				closeButton.setImageBitmap(resizedBitmap);
				
				// The listener consumes every touch but cancels only on ACTION_UP, so a press that
				// ends elsewhere does not close the video.
				closeButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							onCancelVideo();
						}
						return true;
					}
				});
			}

			// A hide timer is started only if none is pending, so repeated taps do not stack
			// timers; the hide delay counts from the tap that started it.
			closeButton.setVisibility(View.VISIBLE);

			// a negative hide delay means the close button stays visible
			if (hideTimer == null && mDelayToHideCloseButton >= 0) {
				hideTimer = new Timer();

				TimerTask hideTask = new TimerTask() {
					@Override
					public void run() {
						Handler mainHandler = new Handler(getMainLooper());
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								hideCloseButton();
							}
						});
					}
				};

				hideTimer.schedule(hideTask, mDelayToHideCloseButton);
			}
		}

		public void hideCloseButton() {
			// The hidden state depends on hideTimer being set. Clearing it afterwards lets the
			// next tap schedule a new hide.
			if (hideTimer != null) {
				closeButton.setVisibility(View.GONE);
				hideTimer.cancel();
				hideTimer.purge();
				hideTimer = null;
			}
		}

		/**
		 * Tapping anywhere on the overlay brings the close button back, even before the show timer
		 * has fired.
		 */
		@Override
		public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				Log.d(TAG, "Video Area Touched");
				showCloseButton();
			}
			return true;
		}
		
		public void setSystemUiVisibility() {
			// The flags are read once, at construction, from the parent activity's window;
			// mParentContext must therefore be an Activity.
			final int uiFlags = ((Activity) mParentContext).getWindow().getDecorView().getSystemUiVisibility();
			
			final View decorView = getWindow().getDecorView();
			Log.i("PromotionVideoActivity", "Ycd uiFlags of this : " + decorView.getSystemUiVisibility());
			Log.i("PromotionVideoActivity", "Ycd uiFlags from parent : " + uiFlags);
			
			// Set system ui visibility
			decorView.setSystemUiVisibility(uiFlags);
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						Log.i("PromotionVideoActivity", "Ycd visibility : " + visibility);
						decorView.setSystemUiVisibility(uiFlags);
					} else {
						Log.i("PromotionVideoActivity", "Ycd visibility : " + visibility);
					}
				}
			});
		}
	}

	/**
	 * Fetches YouTube video info over HTTPS on a one-shot background thread, parses the
	 * form-encoded reply and delivers a result with a stream URI and thumbnail URIs to the main
	 * thread.
	 */
	private static final class YouTubeExtractor {
		public static final int YOUTUBE_VIDEO_QUALITY_SMALL_240 = 36;
		public static final int YOUTUBE_VIDEO_QUALITY_MEDIUM_360 = 18;
		public static final int YOUTUBE_VIDEO_QUALITY_HD_720 = 22;
		public static final int YOUTUBE_VIDEO_QUALITY_HD_1080 = 37;

		private final String mVideoIdentifier;

		private boolean mCancelled;
		private HttpsURLConnection mConnection;

		private List<Integer> mPreferredVideoQualities;
		/**
		 * Values for the "el" query parameter; each startExtracting call consumes the first one,
		 * and the empty string sends no el parameter.
		 */
		private final List<String> mElFields;

		public YouTubeExtractor(String videoIdentifier) {
			mVideoIdentifier = videoIdentifier;
			mElFields = new ArrayList<String>(Arrays.asList("embedded",
					"detailpage", "vevo", ""));
			// Order of preference: the first quality with a signed URL wins. For example, if only
			// HD_720 and SMALL_240 are present, SMALL_240 is chosen.
			mPreferredVideoQualities = Arrays.asList(
					YOUTUBE_VIDEO_QUALITY_MEDIUM_360,
					YOUTUBE_VIDEO_QUALITY_SMALL_240,
					YOUTUBE_VIDEO_QUALITY_HD_720,
					YOUTUBE_VIDEO_QUALITY_HD_1080);
		}

		public List<Integer> getPreferredVideoQualities() {
			return mPreferredVideoQualities;
		}

		public void setPreferredVideoQualities(
				List<Integer> preferredVideoQualities) {
			mPreferredVideoQualities = preferredVideoQualities;
		}

		/**
		 * Each call starts its own HandlerThread, which quits in the finally block. Whether the
		 * request succeeds or throws, the listener is called on the main thread unless the
		 * extractor has been cancelled.
		 */
		public void startExtracting(
				final YouTubeExtractorListener extractorListener) {
			HandlerThread mLooperThread;
			Handler mUIHandler, mLooperHandler;

			// Removing the entry means a second call on the same extractor uses "detailpage", then
			// "vevo", then no el parameter.
			final String field = mElFields.get(0);

			mElFields.remove(0);
			String el = "";

			if (field.length() > 0) {
				el = "&el=" + field;
			}

			// The device language is sent both as the hl parameter and in the Accept-Language
			// header.
			final String language = Locale.getDefault().getLanguage();

			final String ytInfoUrl = String
					.format("https://www.youtube.com/get_video_info?video_id=%s%s&ps=default&eurl=&gl=US&hl=%s",
							mVideoIdentifier, el, language);

			mLooperThread = new HandlerThread(
					"YouTubeExtractorThread",
					Process.THREAD_PRIORITY_BACKGROUND);
			mLooperThread.start();
			mLooperHandler = new Handler(mLooperThread.getLooper());
			mUIHandler = new Handler(Looper.getMainLooper());

			mLooperHandler.post(new Runnable() {
				@Override
				public void run() {
					try {

						mConnection = (HttpsURLConnection) new URL(ytInfoUrl)
								.openConnection();

						mConnection.setRequestProperty("Accept-Language",
								language);

						BufferedReader reader = new BufferedReader(
								new InputStreamReader(
										mConnection.getInputStream()));
						StringBuilder builder = new StringBuilder();
						String line;

						// The cancel flag is checked for every line, so cancellation stops reading
						// but still closes the reader.
						while ((line = reader.readLine()) != null
								&& !mCancelled) {
							builder.append(line);
						}
						reader.close();

						// A cancelled extraction returns with no callback; the finally block still
						// disconnects and quits the thread.
						if (mCancelled)
							return;

						final YouTubeExtractorResult result = getYouTubeResult(builder
								.toString());

						// The flag is checked again on the main thread, because cancellation may
						// happen after parsing but before delivery.
						mUIHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!mCancelled && extractorListener != null) {
									extractorListener.onSuccess(result);
								}
							}
						});
					} catch (final Exception e) {
						// Any exception, including a YouTubeExtractorException for a reply without
						// a stream map, arrives as onFailure with the exception wrapped in an
						// Error.
						mUIHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!mCancelled && extractorListener != null) {
									extractorListener.onFailure(new Error(e));
								}
							}
						});
					} finally {
						if (mConnection != null) {
							mConnection.disconnect();
						}
						mLooperThread.quit();
					}
				}
			});
		}

		/**
		 * Sets the flag read by the reader loop and by both posted callbacks; it does not close
		 * the open connection.
		 */
		public void cancelExtracting() {
			mCancelled = true;
		}

		public interface YouTubeExtractorListener {
			void onSuccess(YouTubeExtractorResult result);

			void onFailure(Error error);
		}

		public final class YouTubeExtractorException extends Exception {
			public YouTubeExtractorException(String msg) {
				super(msg);
			}
		}

		/**
		 * Splits a query string into key/value pairs and decodes the values. Only segments with
		 * exactly one '=' are kept, so "a=" and "a=b=c" are dropped; a later duplicate key
		 * overwrites an earlier one.
		 */
		private static HashMap<String, String> getQueryMap(String qry,
														   String enc) throws UnsupportedEncodingException {
			String[] arr = qry.split("&");
			HashMap<String, String> map = new HashMap<String, String>();
			for (String keyval : arr) {
				String[] pair = keyval.split("=");
				if (pair.length == 2) {
					// URLDecoder already turns '+' into a space, so this replace also turns any
					// '+' decoded from %2B into a space.
					map.put(pair[0], URLDecoder.decode(pair[1], enc).replace(
							'+', ' '));
				}
			}
			return map;
		}

		/**
		 * Without "url_encoded_fmt_stream_map" the reply's status, reason and errorcode are thrown
		 * as YouTubeExtractorException. Otherwise the stream list and the adaptive list are merged
		 * into one list of per-stream query strings.
		 */
		private YouTubeExtractorResult getYouTubeResult(String ytInfo)
				throws YouTubeExtractorException,
				UnsupportedEncodingException {
			String dataSig = null, url, type, sig;

			HashMap<String, String> dataMap = getQueryMap(ytInfo, "UTF-8");
			HashMap<String, String> fmtUrlDataMap;

			if (dataMap.containsKey("url_encoded_fmt_stream_map")) {

				List<String> streamQueries = new ArrayList<String>(
						Arrays.asList(dataMap.get("url_encoded_fmt_stream_map")
								.split(",")));

				// "adaptive_fmts" is read whenever the stream map is present; if it is absent, get
				// returns null and split throws.
				streamQueries.addAll(Arrays.asList(dataMap.get("adaptive_fmts")
						.split(",")));

				SparseArray<String> fmtDataArr = new SparseArray<String>();

				for (String streamQuery : streamQueries) {

					fmtUrlDataMap = getQueryMap(streamQuery, "UTF-8");

					// Only the MIME part before ';' is checked, for example "video/mp4" from
					// "video/mp4; codecs=...".
					type = fmtUrlDataMap.get("type").split(";")[0];
					url = fmtUrlDataMap.get("url");

					// Checks if we really got the url
					if (url != null && MimeTypeMap.getSingleton().hasMimeType(type)) {

						sig = fmtUrlDataMap.get("sig");

						if (sig != null) {
							// The separate "sig" value is appended to the URL as a signature
							// parameter.
							url += "&signature=" + sig;
						}

						// A stream is kept only if its URL has a signature parameter, either
						// original or appended above.
						dataSig = getQueryMap(url, "UTF-8").get("signature");

						if (dataSig != null) {
							// Streams are stored by their "itag" number, so a later stream with
							// the same itag replaces an earlier one. A missing or non-numeric itag
							// makes parseInt throw.
							fmtDataArr.put(
									Integer.parseInt(fmtUrlDataMap.get("itag")),
									url);
						}
					}
				}

				Uri videoUri = null;

				// If no preferred itag was stored, videoUri stays null and the activity's
				// onSuccess reports failure.
				for (Integer fmt : mPreferredVideoQualities) {
					String fmtUrl = fmtDataArr.get(fmt, null);
					if (fmtUrl != null) {
						videoUri = Uri.parse(fmtUrl);
						break;
					}
				}

				// Each thumbnail URI stays null when its key is absent from the reply.
				Uri mediumThumbnailUri = null;
				Uri highThumbnailUri = null;
				Uri defaultThumbnailUri = null;
				Uri standardThumbnailUri = null;

				if (dataMap.containsKey("iurlmq")) {
					mediumThumbnailUri = Uri.parse(dataMap.get("iurlmq"));
				}

				if (dataMap.containsKey("iurlhq")) {
					highThumbnailUri = Uri.parse(dataMap.get("iurlhq"));
				}

				if (dataMap.containsKey("iurl")) {
					defaultThumbnailUri = Uri.parse(dataMap.get("iurl"));
				}

				if (dataMap.containsKey("iurlsd")) {
					standardThumbnailUri = Uri.parse(dataMap.get("iurlsd"));
				}

				return new YouTubeExtractorResult(videoUri, mediumThumbnailUri,
						highThumbnailUri, defaultThumbnailUri,
						standardThumbnailUri);

			} else {
				throw new YouTubeExtractorException("Status: "
						+ dataMap.get("status") + "\nReason: "
						+ dataMap.get("reason") + "\nError code: "
						+ dataMap.get("errorcode"));
			}
		}

		/**
		 * Immutable holder created only by getYouTubeResult; any of its URIs may be null.
		 */
		public static final class YouTubeExtractorResult {

			private final Uri mVideoUri;
			private final Uri mMediumThumbUri;
			private final Uri mHighThumbUri;
			private final Uri mDefaultThumbUri;
			private final Uri mStandardThumbUri;

			private YouTubeExtractorResult(Uri videoUri,
										   Uri mediumThumbUri, Uri highThumbUri,
										   Uri defaultThumbUri, Uri standardThumbUri) {
				mVideoUri = videoUri;
				mMediumThumbUri = mediumThumbUri;
				mHighThumbUri = highThumbUri;
				mDefaultThumbUri = defaultThumbUri;
				mStandardThumbUri = standardThumbUri;
			}

			public Uri getVideoUri() {
				return mVideoUri;
			}

			public Uri getMediumThumbUri() {
				return mMediumThumbUri;
			}

			public Uri getHighThumbUri() {
				return mHighThumbUri;
			}

			public Uri getDefaultThumbUri() {
				return mDefaultThumbUri;
			}

			public Uri getStandardThumbUri() {
				return mStandardThumbUri;
			}
		}
	}
}
