/*
 * Launches MercuryVideoActivity under Robolectric with string extras and checks the "result" code
 * its result intent ends with. The outcomes are canceled by the close button, finished, unable to
 * play with an error message, or undefined on an early destroy. The close button lives in the
 * latest dialog, not in the activity. It appears after showAfter seconds, 3 when the extra is
 * absent, and hides again after hideAfter; a tap on the dialog brings it back. The
 * YouTubePlayerView used here exposes hooks (endVideo, failVideo, failNextInitialization) that
 * drive the player outcomes. Delays are waited out by sleeping real time and idling the main
 * looper in turn.
 */
package com.daldavel.module.mercury;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class MercuryVideoActivityTest {

	/**
	 * Extras are read as key/value pairs two at a time; an odd count would throw
	 * ArrayIndexOutOfBoundsException on extras[i + 1].
	 */
	private static Intent intent(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MercuryVideoActivity.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	private static ActivityController<MercuryVideoActivity> launch(Intent intent) {
		// setup() runs create, start and resume; the idle afterwards runs posted work, so the
		// player listener callbacks have been logged before the test inspects them.
		ActivityController<MercuryVideoActivity> controller = Robolectric.buildActivity(MercuryVideoActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static Intent result(Activity activity) {
		// Idles first so a finish posted to the main looper has happened before finishing is
		// asserted and the result intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getResultIntent();
	}

	/** Idles the main looper until the view has the visibility (10 s at most); returns the ms waited. */
	private static long await(View view, int visibility) throws InterruptedException {
		long start = System.nanoTime();
		// Sleeps 20 ms between idles so delayed posts that have come due are run. The whole wait
		// stops at 10 s (10_000_000_000 ns) even if the visibility never matches, and the
		// assertion below then fails.
		while (view.getVisibility() != visibility && System.nanoTime() - start < 10_000_000_000L) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(visibility, view.getVisibility());
		// Converts nanoseconds to milliseconds, e.g. 1_200_000_000 ns becomes 1200 ms.
		return (System.nanoTime() - start) / 1_000_000;
	}

	private static View closeButton(Activity activity) {
		// The id is resolved by name at runtime and searched in the most recent dialog, where the
		// control overlay is shown.
		return ShadowDialog.getLatestDialog().findViewById(activity.getResources().getIdentifier("iv_close_button", "id", activity.getPackageName()));
	}

	private static YouTubePlayerView player(Activity activity) {
		return activity.findViewById(activity.getResources().getIdentifier("player", "id", activity.getPackageName()));
	}

	@Test
	public void playsAndShowsCloseButtonWhichCancels() throws Exception {
		Intent intent = intent("videoId", "vid1", "developerId", "key", "showAfter", "1", "hideAfter", "1");
		MercuryVideoActivity activity = launch(intent.putExtra("uiFlags", View.SYSTEM_UI_FLAG_FULLSCREEN)).get();
		// The uiFlags extra is applied to the decor view's system UI visibility.
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, activity.getWindow().getDecorView().getSystemUiVisibility());
		List<String> logs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MercuryVideoActivity")) {
			logs.add(item.msg);
		}
		// containsAll checks only that each listener callback was logged, not the order; the list
		// is the failure message.
		assertTrue(logs.toString(), logs.containsAll(List.of("PSCL::onLoading()", "PSCL::onLoaded(vid1)", "PSCL::onVideoStarted()", "PEL::onPlaying()")));

		View close = closeButton(activity);
		assertEquals(View.GONE, close.getVisibility());
		// With showAfter of 1 s, the button must take at least 900 ms to appear, leaving 100 ms of
		// slack for timer granularity.
		assertTrue(await(close, View.VISIBLE) >= 900);
		await(close, View.GONE);
		// After hideAfter has hidden the button, an ACTION_UP on the dialog shows it again.
		ShadowDialog.getLatestDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, close.getVisibility());

		// ACTION_DOWN alone must not close; only the ACTION_UP that follows ends the activity with
		// the canceled result.
		close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The default of -9 makes a missing "result" extra fail the comparison.
		assertEquals(MercuryVideoActivity.VIDEO_PLAY_CANCELED, result(activity).getIntExtra("result", -9));
	}

	@Test
	public void afterPauseAndResumeTheCloseButtonShowsAgainAndCancels() throws Exception {
		ActivityController<MercuryVideoActivity> controller = launch(intent("videoId", "vid1", "developerId", "key", "showAfter", "1"));
		MercuryVideoActivity activity = controller.get();
		await(closeButton(activity), View.VISIBLE);
		Dialog paused = ShadowDialog.getLatestDialog();
		// Pausing and resuming replaces the control dialog, so the button is fetched again from
		// the new dialog and must reappear there.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame("a new control dialog after resume", paused, ShadowDialog.getLatestDialog());
		View close = closeButton(activity);
		await(close, View.VISIBLE);
		close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(MercuryVideoActivity.VIDEO_PLAY_CANCELED, result(activity).getIntExtra("result", -9));
	}

	@Test
	public void endAndErrorReturnTheirResults() throws Exception {
		// no showAfter: the close button waits 3 s
		MercuryVideoActivity activity = launch(intent("videoId", "vid1", "developerId", "key")).get();
		View close = closeButton(activity);
		// Two seconds into the three-second default wait, the button must still be gone.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, close.getVisibility());
		await(close, View.VISIBLE);
		// The end-of-video hook makes the activity finish with VIDEO_PLAY_FINISHED.
		player(activity).endVideo();
		assertEquals(MercuryVideoActivity.VIDEO_PLAY_FINISHED, result(activity).getIntExtra("result", -9));

		// the wait counts from startAt: 59.5 s of 60 have passed
		String startAt = String.valueOf(ShadowSystem.currentTimeMillis() - 59_500);
		activity = launch(intent("videoId", "vid1", "developerId", "key", "showAfter", "60", "startAt", startAt)).get();
		// Without counting from startAt, a 60 s wait would exceed await's 10 s cap; with it, only
		// about 0.5 s remain.
		await(closeButton(activity), View.VISIBLE);
		player(activity).failVideo(YouTubePlayer.ErrorReason.NOT_PLAYABLE);
		Intent error = result(activity);
		assertEquals(MercuryVideoActivity.UNABLE_TO_PLAY, error.getIntExtra("result", -9));
		// The error reason is reported as its lowercase name in errorMessage.
		assertEquals("not_playable", error.getStringExtra("errorMessage"));
	}

	@Test
	public void fallbackWithNoStreamToPlayReturnsUnableToPlay() throws Exception {
		// The fallback's https fetch of the video info reads body[0], or fails when it is null.
		String[] body = new String[1];
		// Only https URLs are served by this handler; returning null for other protocols leaves
		// them with the default handlers. URL allows the factory to be set once per JVM.
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
			protected URLConnection openConnection(URL url) {
				return new HttpsURLConnection(url) {
					public InputStream getInputStream() throws IOException {
						// A null body simulates an offline fetch by failing the read.
						if (body[0] == null) throw new IOException("offline");
						return new ByteArrayInputStream(body[0].getBytes());
					}
					// The remaining abstract members of HttpsURLConnection are stubbed with no-ops
					// so the class can be instantiated.
					public String getCipherSuite() { return null; }
					public Certificate[] getLocalCertificates() { return null; }
					public Certificate[] getServerCertificates() { return null; }
					public void disconnect() {}
					public boolean usingProxy() { return false; }
					public void connect() {}
				};
			}
		});
		// fetch fails, no stream map, a stream map with no stream to play
		for (String info : new String[] {null, "status=fail", "url_encoded_fmt_stream_map=type%3Dv&adaptive_fmts=type%3Dv"}) {
			body[0] = info;
			// Failing the player's initialization makes the activity take the fallback path that
			// fetches the video info over https.
			YouTubePlayerView.failNextInitialization(YouTubeInitializationResult.SERVICE_MISSING);
			MercuryVideoActivity activity = launch(intent("videoId", "vid1", "developerId", "key")).get();
			// Polls up to 500 × 20 ms, about 10 s, for the background fetch to end the activity.
			for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The info string is the failure message, so a failing case names its body; the
			// offline case prints "null".
			assertEquals(info, MercuryVideoActivity.UNABLE_TO_PLAY, result(activity).getIntExtra("result", -9));
		}
	}

	@Test
	public void missingKeyAndEarlyDestroy() {
		// Without a developerId, the activity finishes at once with UNABLE_TO_PLAY and
		// "invalid_parameter".
		Intent invalid = result(launch(intent("videoId", "vid1")).get());
		assertEquals(MercuryVideoActivity.UNABLE_TO_PLAY, invalid.getIntExtra("result", -9));
		assertEquals("invalid_parameter", invalid.getStringExtra("errorMessage"));

		ActivityController<MercuryVideoActivity> controller = launch(intent("videoId", "vid1", "developerId", "key"));
		// Destroying before playback ends leaves UNDEFINED_RESULT; the result intent is read
		// directly, since the activity was destroyed rather than finished.
		controller.pause().stop().destroy();
		assertEquals(MercuryVideoActivity.UNDEFINED_RESULT, shadowOf(controller.get()).getResultIntent().getIntExtra("result", -9));
	}
}
