/*
 * Exercises the CUserDefined calls the engine makes into Java while the game runs, checking each
 * against Robolectric's shadows of the system services and against the calls the engine recorded.
 * Each test starts from a MainActivity launched by RunningGame. Calls that hand work to the UI
 * thread are followed by flush before their effects are asserted.
 */
package com.daldavel.kungfupet.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.daldavel.RunningGame;
import com.daldavel.kungfupet.normal2.freefull.google.global.android.common.MainActivity;
import com.daldavel.kungfupet.normal2.freefull.google.global.android.common.R;
import com.daldavel.module.playgameservices.CPlayGameActivity;
import com.daldavel.peppermint.HubBridge;

import engine.standin.Engine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class SystemCallsTest extends RunningGame {
	/** Lets the engine-side threads post to the UI thread, then runs what they posted. */
	private static void flush() throws InterruptedException {
		// Ten rounds of a 20 ms sleep and an idle of the main looper. A post that arrives from
		// another thread after one idle is still run by a later one.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void deviceAndAppData() {
		View deviceLayout = activity.findViewById(R.id.DeviceLayout);
		// The size reported to the engine is the DeviceLayout's measured size, not the display
		// metrics.
		assertEquals(deviceLayout.getWidth(), CUserDefined.GetDeviceWidth());
		assertEquals(deviceLayout.getHeight(), CUserDefined.GetDeviceHeight());
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertEquals(metrics.density, CUserDefined.GetDisplayDensity(), 0.001f);
		assertEquals(metrics.xdpi, CUserDefined.GetDisplayDPIx(), 0.001f);
		assertEquals(metrics.ydpi, CUserDefined.GetDisplayDPIy(), 0.001f);
		assertTrue(CUserDefined.CheckAndroidVer());
		assertEquals(Build.VERSION.SDK_INT, CUserDefined.GetAndroidVer());
		assertEquals(KeyEvent.KEYCODE_BACK, CUserDefined.jGetBackKeyValue());
		assertEquals("1.0.0", CUserDefined.jGetBundleVersion());
		assertEquals(activity.getPackageName(), CUserDefined.jGetBundleIdentifier());
		assertEquals(activity.getString(R.string.app_name), CUserDefined.jGetAppName());
		assertEquals(Build.MODEL, CUserDefined.jGetDeviceType());
		// The date must be "yyyy-MM-dd HH:mm:ss" in form; only the shape is checked, not the time.
		assertTrue(CUserDefined.jGetGMT_Date().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Logging is switched both ways, so the test leaves KF_Logger.DEBUGGABLE off.
		CUserDefined.jNative_LogAble(true);
		assertTrue(KF_Logger.DEBUGGABLE);
		CUserDefined.jNative_LogAble(false);
		assertFalse(KF_Logger.DEBUGGABLE);
	}

	@Test
	public void activeNetworkIsWifiThenMobileThenNotConnected() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		setNetwork(cm, ConnectivityManager.TYPE_WIFI, true);
		setNetwork(cm, ConnectivityManager.TYPE_MOBILE, true);
		assertEquals(CUserDefined.NetworkServiceType_WiFi, CUserDefined.jGetActiveNetwork());
		setNetwork(cm, ConnectivityManager.TYPE_WIFI, false);
		assertEquals(CUserDefined.NetworkServiceType_WWAN, CUserDefined.jGetActiveNetwork());
		setNetwork(cm, ConnectivityManager.TYPE_MOBILE, false);
		assertEquals(CUserDefined.NetworkServiceType_NotSupport, CUserDefined.jGetActiveNetwork());
	}

	private static void setNetwork(ConnectivityManager cm, int type, boolean connected) {
		// The detailed and plain states are kept in step; the arguments after the type are subtype
		// 0 and available true.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(type, info);
	}

	@Test
	public void mccFromTheNetworkThenAReadySimElseMinusOne() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperator("45005");
		assertEquals(450, CUserDefined.jGetMCC());
		shadowOf(tm).setNetworkOperator("");
		shadowOf(tm).setSimOperator("31026");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals(310, CUserDefined.jGetMCC());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(-1, CUserDefined.jGetMCC());
		shadowOf(tm).setNetworkOperator("450");
		assertEquals(-1, CUserDefined.jGetMCC());
	}

	@Test
	public void unicodeEscapesKeepTheTextAroundThem() {
		assertEquals("Hi \uc548\ub155!", CUserDefined.jMakeUTF8_ByOneUnicode("Hi \\uc548\\ub155!"));
		assertEquals("plain", CUserDefined.jMakeUTF8_ByOneUnicode("plain"));
		assertEquals("", CUserDefined.jMakeUTF8_ByOneUnicode(""));
		assertNull(CUserDefined.jMakeUTF8_ByOneUnicode(null));
	}

	@Test
	public void alertsShowTheLabelsAndReportTheTouchedButton() throws Exception {
		// The labels fill the positive, neutral and negative buttons in that order. Touching the
		// neutral button reports tag 7 with button 1, dismisses the dialog and drops tag 7 from
		// dialogTags.
		CUserDefined.jNative_ShowAlert("Title", "Message", "Cancel", "OK", "Third", 7);
		flush();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Third", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		flush();
		assertTrue(Engine.calls().contains("AlertPopupTouch(7, 1)"));
		assertFalse(dialog.isShowing());
		assertFalse(CUserDefined.dialogTags.contains(7));

		// Two labels: the second one stands in the negative slot and still reports button 1.
		CUserDefined.jNative_ShowAlert(null, "Two", "Cancel", "OK", null, 8);
		flush();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// One label: only the positive button, reporting button 0.
		CUserDefined.jNative_ShowAlert(null, "One", "Close", null, null, 9);
		flush();
		// With one label, the positive button reports button 0 for tag 9; the check just below
		// covers both of the last two alerts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		flush();
		assertTrue(Engine.calls().containsAll(java.util.Arrays.asList("AlertPopupTouch(8, 1)", "AlertPopupTouch(9, 0)")));

		// reset clears the latest dialog, so the null check below only sees what these two calls
		// make. An alert with an empty message, followed by a close for tag 99 that no alert uses,
		// is expected to make no dialog at all.
		ShadowAlertDialog.reset();
		CUserDefined.jNative_ShowAlert("Title", "", "Cancel", null, null, 10);
		CUserDefined.jNative_CloseAlert(99);
		flush();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void openSiteStartsAViewIntentUnlessTheUrlIsEmpty() {
		// An empty URL starts nothing. Any other URL starts ACTION_VIEW with the parsed Uri as its
		// data.
		ShadowActivity shadow = shadowOf(activity);
		CUserDefined.jNative_OpenSite("");
		assertNull(shadow.getNextStartedActivity());
		CUserDefined.jNative_OpenSite("http://127.0.0.1/news");
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/news"), intent.getData());
	}

	@Test
	public void mailGoesToGmailElseTheUnableAlertShows() throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		// With no handler for the send intent, the unable-mail alert shows instead. Its title is
		// the key text itself, while its message is asked of the engine through
		// GetLocalizationStr, and no activity starts.
		CUserDefined.jNative_SendMail("a@b.c", "Subject", "Body");
		flush();
		assertEquals("SocialFriends_Popup_Title_UnableMail", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(Engine.calls().contains("GetLocalizationStr(SocialFriends_Popup_Msg_UnableMail)"));
		assertNull(shadow.getNextStartedActivity());

		// Once the package manager resolves a text/plain ACTION_SEND to com.google.android.gm,
		// mail is sent there. An empty subject still starts nothing.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"),
				resolveInfo("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"));
		CUserDefined.jNative_SendMail("a@b.c", "", "Body");
		assertNull(shadow.getNextStartedActivity());
		CUserDefined.jNative_SendMail("a@b.c", "Subject", "Body");
		Intent mail = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"), mail.getComponent());
		// The recipient travels as the first element of a string array, as EXTRA_EMAIL expects.
		assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void smsGoesToAnSmstoHandlerElseTheUnableAlertShows() throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		// With no smsto handler, the unable-SMS alert shows. Once one is registered, the message
		// travels in the "sms_body" extra.
		CUserDefined.jNative_SendSMS("Hello");
		flush();
		assertEquals("SocialFriends_Popup_Title_UnableSMS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")),
				resolveInfo("com.example.sms", "com.example.sms.Compose"));
		CUserDefined.jNative_SendSMS("Hello");
		assertEquals("Hello", shadow.getNextStartedActivity().getStringExtra("sms_body"));
	}

	/**
	 * Builds a ResolveInfo that names just a package and an activity class, enough for the package
	 * manager to report a handler.
	 */
	private static ResolveInfo resolveInfo(String packageName, String name) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = name;
		return info;
	}

	@Test
	public void toastIndicatorAndNavigationBar() throws Exception {
		// An empty text makes no toast, so exactly one toast is counted.
		CUserDefined.jNative_ShowToast("");
		CUserDefined.jNative_ShowToast("Saved");
		flush();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		View indicator = activity.findViewById(R.id.progresscircle);
		// Stop leaves the indicator INVISIBLE, not GONE. Show and Terminate are both called before
		// one flush, and the indicator still ends INVISIBLE.
		CUserDefined.jNative_ShowActivityIndicator(3f);
		flush();
		assertEquals(View.VISIBLE, indicator.getVisibility());
		CUserDefined.jNative_StopActivityIndicator();
		flush();
		assertEquals(View.INVISIBLE, indicator.getVisibility());
		CUserDefined.jNative_ShowActivityIndicator(3f);
		CUserDefined.jNative_TerminateActivityIndicator();
		flush();
		assertEquals(View.INVISIBLE, indicator.getVisibility());

		CUserDefined.jNative_HideNavigationBar();
		flush();
		// Only the three immersive flags are masked out of the decor view's bits, so other bits
		// set there don't fail the check.
		int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
	}

	@Test
	public void playMovieOpensTheVideoAndItsEndReachesTheEngine() {
		ShadowActivity shadow = shadowOf(activity);
		// An empty name starts nothing. "intro" starts VideoViewActivity for a result with
		// VIDEO_VIEW_SHOW, and the video URI resolves the name to R.raw.intro in the app's
		// package.
		CUserDefined.jNative_PlayMovie("");
		assertNull(shadow.getNextStartedActivity());
		CUserDefined.jNative_PlayMovie("intro");
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(VideoViewActivity.VIDEO_VIEW_SHOW, started.requestCode);
		assertEquals(VideoViewActivity.class.getName(), started.intent.getComponent().getClassName());

		VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, started.intent).setup().get();
		assertEquals("android.resource://" + video.getPackageName() + "/" + R.raw.intro,
				shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
		// Completion finishes the video with RESULT_OK. A pause followed by a resume finishes it
		// with RESULT_CANCELED, and so does creating it with no intent.
		shadowOf((VideoView) video.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		assertTrue(video.isFinishing());

		ActivityController<VideoViewActivity> paused = Robolectric.buildActivity(VideoViewActivity.class, started.intent).setup();
		paused.pause().resume();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(paused.get()).getResultCode());
		assertTrue(paused.get().isFinishing());

		ActivityController<VideoViewActivity> noIntent = Robolectric.buildActivity(VideoViewActivity.class);
		noIntent.get().setIntent(null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noIntent.create().get()).getResultCode());
		assertTrue(noIntent.get().isFinishing());

		// Handing the result back to the main activity is what makes the engine get
		// PlayMovieEndCallback().
		shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		assertTrue(Engine.calls().contains("PlayMovieEndCallback()"));
	}

	@Test
	public void restartRelaunchesOnceUntilTheNextResume() {
		ShadowActivity shadow = shadowOf(activity);
		// The first call relaunches MainActivity with CLEAR_TOP and NEW_TASK. A second call starts
		// nothing until the activity has been paused and resumed again.
		CUserDefined.RestartActivity();
		Intent relaunch = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
				relaunch.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
		CUserDefined.RestartActivity();
		assertNull(shadow.getNextStartedActivity());
		controller.pause().resume();
		CUserDefined.RestartActivity();
		assertNotNull(shadow.getNextStartedActivity());

		// doRestart does nothing for a null activity; otherwise it starts RestartActivity.
		RestartActivity.doRestart(null);
		assertNull(shadow.getNextStartedActivity());
		RestartActivity.doRestart(activity);
		assertEquals(RestartActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void activityResultsReachTheHubAndTheGameCenterScreensClose() {
		// MainActivity is used through its KF_MainActivity type. Both game-center screens report
		// closing whatever their result code, OK or CANCELED.
		KF_MainActivity main = activity;
		main.onActivityResult(CPlayGameActivity.REQUEST_ACTIVITY_LEDERBOARD, Activity.RESULT_OK, null);
		main.onActivityResult(CPlayGameActivity.REQUEST_ACTIVITY_ACHIEVEMENTS, Activity.RESULT_CANCELED, null);
		assertTrue(Engine.calls().containsAll(java.util.Arrays.asList("LeaderboardClosed()", "AchievementClosed()")));
		assertNotNull(HubBridge.getPeppermint());
	}

	@Test
	public void adPartnerCallsOnlyCheckAndLog() {
		// Logging is on so the log can be searched. Empty or null arguments log "fail - invalid
		// param", the ChartBoost call logs no failure and never writes its signature, and none of
		// these calls starts an activity.
		CUserDefined.jNative_LogAble(true);
		CUserDefined.jNative_AdXSendEvent("", null);
		CUserDefined.jNative_ChartBoost_Install("app", "signature");
		CUserDefined.jNative_PartytrackInit(1, null, false);
		String log = ShadowLog.getLogs().toString();
		assertTrue(log.contains("jNative_AdXSendEvent fail - invalid param"));
		assertFalse(log.contains("jNative_ChartBoost_Install fail"));
		assertFalse(log.contains("signature"));
		assertTrue(log.contains("jNative_PartytrackInit fail - invalid param"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		CUserDefined.jNative_LogAble(false);
	}
}
