package com.daldavel.peppermint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.daldavel.peppermint.util.PeppermintLog;

/**
 * The hub. Made by HubBridge.initialize; its requests are PeppermintRequest. It knows the game's
 * main activity and app id, and hands activity and permission results to its open dialog.
 */
public class Peppermint {
	/**
	 * A hub dialog that waits for an activity or permission result (a sign-in screen, a
	 * permission the hub asked for).
	 */
	public interface ResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);

		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}

	private static Activity sMainActivity = null;
	private static String sAppId = null;

	private Dialog mDialog = null;

	/**
	 * gameIndex is the game's number at the hub; debug turns the hub's log on.
	 */
	Peppermint(String appId, String gameIndex, boolean debug) {
		sAppId = appId;
		PeppermintLog.DEBUGGABLE = debug;
		PeppermintLog.i("Peppermint appId=" + appId + " gameIndex=" + gameIndex);
	}

	static void setPeppermintMainActivity(Activity activity) {
		sMainActivity = activity;
	}

	public static Activity getPeppermintMainActivity() {
		return sMainActivity;
	}

	public static String getAppId() {
		return sAppId;
	}

	/**
	 * Opens a hub dialog; getDialog returns it while it shows.
	 */
	public void showDialog(Dialog dialog) {
		mDialog = dialog;
		dialog.show();
	}

	/**
	 * The hub's dialog while one is open, else null.
	 */
	public Dialog getDialog() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog = null;
		}
		return mDialog;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PeppermintLog.i("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		Dialog dialog = getDialog();
		if (dialog instanceof ResultListener) {
			((ResultListener) dialog).onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PeppermintLog.i("onRequestPermissionsResult requestCode=" + requestCode);
		Dialog dialog = getDialog();
		if (dialog instanceof ResultListener) {
			((ResultListener) dialog).onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
