package com.daldavel.peppermint;

import android.app.Activity;

import com.daldavel.peppermint.util.PeppermintLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's way into the hub: it makes the Peppermint, tells it the main activity, sends the
 * engine's requests and hands every reply back to the engine through the callback listener
 * (on the GL thread).
 */
public class HubBridge {
	private static Peppermint sPeppermint = null;
	private static HubCallbackListener sCallbackListener = null;

	public static void initialize(String appId, String gameIndex, boolean debug) {
		sPeppermint = new Peppermint(appId, gameIndex, debug);
	}

	public static Peppermint getPeppermint() {
		return sPeppermint;
	}

	public static void hubInitializeJNI(Activity activity) {
		Peppermint.setPeppermintMainActivity(activity);
	}

	public static void HubCallbackSetListener(HubCallbackListener listener) {
		sCallbackListener = listener;
	}

	/**
	 * Sends the engine's request (json: the request's JSON text, or null); the reply, or the
	 * request's error object, reaches the engine through nativeHubCallback.
	 */
	public static void request(String url, String subPath, String json) throws JSONException {
		JSONObject jObj = json == null ? null : new JSONObject(json);
		new PeppermintRequest().request(url, subPath, jObj, new PeppermintCallback() {
			@Override
			public void run(JSONObject result) {
				final String resultJSON = result.toString();
				if (sCallbackListener == null) {
					PeppermintLog.i("HubBridge : no callback listener, dropped " + resultJSON);
					return;
				}
				sCallbackListener.onCallback(new Runnable() {
					@Override
					public void run() {
						nativeHubCallback(resultJSON);
					}
				});
			}
		});
	}

	private static native void nativeHubCallback(String json);
}
