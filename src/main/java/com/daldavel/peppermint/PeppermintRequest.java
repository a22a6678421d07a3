/*
 * Sends JSON bodies by HTTP POST to a server on a background thread and hands a JSONObject to a
 * PeppermintCallback: either the parsed response or an error object with type, error_code and
 * error_msg. request posts the JSON as text, with ModuleManager network data merged in.
 * requestWithRSA builds a guest JSON, RSA-encrypts it with a server-supplied public key and posts
 * the cipher text. A guest/key call through request chains into requestWithRSA with guest/generate
 * once the response holds public_key. Both methods share the mUrl, mType and mResponseJSONString
 * fields of one instance, and both retry on socket timeouts under a NetworkTimeChecker seeded from
 * the stored peppermint_rq property.
 */
package com.daldavel.peppermint;

import com.daldavel.module.manager.ModuleData;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.NetworkTimeChecker;
import com.daldavel.module.manager.NetworkTimeoutProperties;
import com.daldavel.module.manager.WebCookieManager;
import com.daldavel.peppermint.util.PeppermintEncryption;
import com.daldavel.peppermint.util.PeppermintLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PeppermintRequest is POST request to the Peppermint server.
 * 
 */
public class PeppermintRequest {
	/**
	 * The source of request url
	 */
	private String mUrl;

	/**
	 * The base url of the request, without the sub path.
	 */
	private String requestUrl;

	/**
	 * The JSON-RPC type string
	 */
	private String mType;

	/**
	 * A string of response data from the server
	 */
	private String mResponseJSONString;

	/**
	 * A constant representing timeout interval.
	 */
	private final static int K_TIMEOUT_INTERVAL = 30000;

	/**
	 * Starts with an empty response string so mResponseJSONString is non-null before any reply
	 * arrives.
	 */
	public PeppermintRequest() {
		mResponseJSONString = new String();
	}

	/**
	 * Sends a POST request. For a guest key request, the received public key
	 * is used to generate a guest account through requestWithRSA.
	 * 
	 */
	public PeppermintRequest request(String url, final String subPath, final JSONObject jObj,
	        final PeppermintCallback callback) {
		PeppermintLog.i("request url=" + url + " subPath=" + subPath + " jObj=" + jObj);

		// mUrl is plain concatenation, so url must end with the separator the sub path needs; for
		// example base/ plus guest/key gives base/guest/key. requestUrl keeps the base so a
		// chained requestWithRSA can build its own path.
		mUrl = url + subPath;
		requestUrl = url;
		// guest/key is reported under the type guest/create, the same type the later generate step
		// uses; every other sub path is reported as itself.
		if (subPath.equals("guest/key")) {
			mType = "guest/create";
			PeppermintLog.i("request, mType convert : guest api type");
		} else {
			mType = subPath;
		}

		final String cookieURL = PeppermintURL.PEPPERMINT_QPYOU_COOKIE_URL;

		// The work runs on a new thread and the method returns this at once; callback.run is
		// invoked from that thread, not from the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonStr = "";
				if (jObj == null) {
					jsonStr = "";
				} else {
					jsonStr = jObj.toString();
				}

				// A null jObj becomes an empty object so network data can still be merged. When
				// addNetworkDataFromJson returns null, the body falls back to jObj's text, or to
				// the empty string.
				JSONObject reqJson = jObj != null ? jObj : new JSONObject();
				JSONObject networkDataJson = ModuleManager.getDatas(Peppermint.getPeppermintMainActivity()).addNetworkDataFromJson(reqJson);
				if (null != networkDataJson) jsonStr = networkDataJson.toString();

				PeppermintLog.i("request, jsonStr : " + jsonStr);

				HttpURLConnection conn = null;
				// TimeoutProperty 에서 설정파일 읽어오기
				NetworkTimeoutProperties.loadProperties();
				// The last measured round-trip time, stored as peppermint_rq, seeds the wait, and
				// MIN_TIME_TO_WAIT is used when nothing is stored. For example, a prior call that
				// took 850 ms leaves "850", so this checker starts at 850.
				int minTimeToWait = NetworkTimeoutProperties.getProperty("peppermint_rq") == null ? (int) NetworkTimeChecker.MIN_TIME_TO_WAIT : Integer.parseInt(NetworkTimeoutProperties.getProperty("peppermint_rq"));
				// 3번 재시도를 하고 실패시 콜백으로 통신 에러처리
				NetworkTimeChecker ntc = new NetworkTimeChecker(3, minTimeToWait);
				// Input and output both stay enabled because the body is written and the reply is
				// read on the same connection.
				boolean doInOutFlag = true;

				// Each pass is one attempt. Success, a non-timeout failure and the timeout branch
				// where errorOccured throws all call stopRetry, so only a SocketTimeoutException
				// whose errorOccured call returns normally leads to another pass.
				while (ntc.shouldRetry()) {
					long startTime = System.currentTimeMillis();
					try {
						URL url = new URL(mUrl);
						conn = (HttpURLConnection) url.openConnection();
						if (conn instanceof HttpsURLConnection) {
							// The verifier adds a session validity check in front of the platform
							// default hostname verifier, and both must pass.
							HostnameVerifier hostnameVerifier = new HostnameVerifier() {
								public boolean verify(String hostname, SSLSession session) {
									HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
									return session.isValid() && hv.verify(hostname, session);
								}
							};
							((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
						}

						String cookieValue = WebCookieManager.getCookieString(cookieURL);
						PeppermintLog.i("request cookieString = " + (cookieValue == null ? "null" : cookieValue));
						conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
						PeppermintLog.i("Accept-Language : " + ModuleManager.getDatas(Peppermint.getPeppermintMainActivity()).getGameLanguage() + "-" + Locale.getDefault().getCountry());
						// Accept-Language joins the game language and the device country; for
						// example ko and KR give ko-KR.
						conn.setRequestProperty("Accept-Language", ModuleManager.getDatas(Peppermint.getPeppermintMainActivity()).getGameLanguage() + "-" + Locale.getDefault().getCountry());
						// The connect timeout follows the checker's current wait, which derives
						// from the previously measured duration.
						conn.setConnectTimeout((int)ntc.getTimeToWait());
						// A stalled response times out too, waiting at least MIN_TIME_TO_WAIT.
						conn.setReadTimeout((int) Math.max(ntc.getTimeToWait(), NetworkTimeChecker.MIN_TIME_TO_WAIT));
						conn.setRequestMethod("POST");
						conn.setDoInput(doInOutFlag);
						conn.setDoOutput(doInOutFlag);

						OutputStream out = conn.getOutputStream();
						out.write(jsonStr.getBytes());
						out.flush();
						out.close();

						int code = conn.getResponseCode();
						PeppermintLog.i("ResponseCode=" + code);

						InputStream in = null;
						// Status 400 and above is read from the error stream, so the server's
						// error body still reaches the callback as JSON or as the 2101 fallback.
						if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
							in = conn.getErrorStream();
						} else {
							in = conn.getInputStream();
						}

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte data[] = new byte[8096];
						int bytes = 0;
						// Reads until read returns 0 or -1, collecting the whole body before any
						// parsing.
						while ((bytes = in.read(data)) > 0) {
							baos.write(data, 0, bytes);
						}

						String cookieHeader = conn.getHeaderField("Set-Cookie");
						PeppermintLog.i("request Server sent cookieValue : " + cookieHeader);

						// 쿠키동기화
						WebCookieManager.syncCookie();

						mResponseJSONString = baos.toString();

						PeppermintLog.i("response=" + mResponseJSONString);
						// store time to wait to retry if exception
						ntc.setTimeToWait((int) (System.currentTimeMillis() - startTime));
						// The elapsed time of this successful attempt becomes the stored
						// peppermint_rq, so the next request's timeouts adapt to it.
						NetworkTimeoutProperties.setProperty("peppermint_rq", String.valueOf(ntc.getTimeToWait()));
						NetworkTimeoutProperties.storeProperties();

						// Retry stops before parsing, so the loop ends after this pass whatever
						// the parsing or the callback does.
						ntc.stopRetry();

						JSONObject responseObj;
						try {
							// A body that is not JSON, such as an HTML error page, is replaced by
							// a 2101 Invalid JSON Format error carrying mType.
							responseObj = new JSONObject(mResponseJSONString);
						} catch (JSONException de) {
							responseObj = new JSONObject();
							responseObj.put("type", mType);
							responseObj.put("error_code", 2101);
							responseObj.put("error_msg", "Invalid JSON Format");
						}
						
						//requestWithRSA 에서 사용하지 않는 guest/key 인 경우, public_key 없으므로 별도처리
						if (subPath.equals("guest/key")) {
							// A public_key marks a successful key fetch. The connection is closed
							// and requestWithRSA starts its own thread, overwriting mUrl and mType
							// on this same instance. The callback is then left to that chained
							// request instead of being run here.
							if (responseObj.has("public_key")) {
								if (conn != null)
									conn.disconnect();
								// receive public_key, now guest create api is called for generating guest account
								requestWithRSA(requestUrl, "guest/generate", responseObj, callback);
							} else {
								// error occured. return the response with its type set to mType
								if (responseObj.has("type"))
									responseObj.remove("type");
								try {
									// Without public_key, the server's reply is passed through
									// with its type replaced by mType, which is guest/create.
									responseObj.put("type", mType);
									callback.run(responseObj);
								} catch (Exception pe) {
									PeppermintLog.i("json put type exception");
									pe.printStackTrace();
								}
							}
						} else {
							callback.run(responseObj);
						}
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						try {
							// If errorOccured returns normally, the loop goes on to another
							// attempt. If it throws, the elapsed time is stored, retries stop and
							// a 2100 Connection Timeout error is reported.
							ntc.errorOccured();
						} catch (Exception eo) {
							PeppermintLog.i("PeppermintRequest request : " + eo.toString());
							// store time to wait to retry if exception 
							ntc.setTimeToWait((int) (System.currentTimeMillis() - startTime));
							NetworkTimeoutProperties.setProperty("peppermint_rq", String.valueOf(ntc.getTimeToWait()));
							NetworkTimeoutProperties.storeProperties();

							ntc.stopRetry();
							JSONObject errorJson = new JSONObject();
							try {
								errorJson.put("type", mType);
								errorJson.put("error_code", 2100);
								errorJson.put("error_msg", "Connection Timeout");
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
							callback.run(errorJson);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any other failure, such as a malformed URL or a refused connection,
						// stops retrying at once and reports code 2000 with the exception text as
						// error_msg.
						ntc.stopRetry();
						JSONObject errorJson = new JSONObject();
						try {
							errorJson.put("type", mType);
							errorJson.put("error_code", 2000);
							errorJson.put("error_msg", e.toString());
						} catch (JSONException je) {
							je.printStackTrace();
						}
						callback.run(errorJson);
					} finally {
						// The finally block disconnects after every attempt, including the
						// guest/key branch that has already disconnected.
						if (conn != null) {
							PeppermintLog.i("connection is not null. so try to disconnect.");
							conn.disconnect();
						}
					}
				}
			}
		}).start();
		// Returns before the network work completes; the result only arrives through the callback.
		return this;
	}

	/**
	 * Posts an RSA-encrypted body. jObj supplies signature and public_key, and the cipher text
	 * from PeppermintEncryption.RsaEncrypt becomes the whole request body. Unlike request, this
	 * method leaves requestUrl unchanged.
	 */
	public PeppermintRequest requestWithRSA(String url, final String subPath, final JSONObject jObj,
	        final PeppermintCallback callback) {
		PeppermintLog.i("requestWithRSA url = " + url + ", subPath = " + subPath + ", jObj = " + jObj);

		mUrl = url + subPath;
		// guest/generate is reported as guest/create, matching the type request uses for
		// guest/key.
		if (subPath.equals("guest/generate")) {
			mType = "guest/create";
			PeppermintLog.i("requestWithRSA, mType convert : guest api type");
		} else {
			mType = subPath;
		}

		final String cookieURL = PeppermintURL.PEPPERMINT_QPYOU_COOKIE_URL;

		new Thread(new Runnable() {

			@Override
			public void run() {
				String jsonStr = "";
				if (jObj == null) {
					jsonStr = "";
				} else {
					jsonStr = jObj.toString();
				}

				// guest API 일 경우 RSA encrypt 해야하므로 JSON 구조를 별도로 잡아준다.
				JSONObject reqJson = new JSONObject();

				// Only guest/generate fills reqJson; for any other sub path an empty object is
				// encrypted.
				if (subPath.equals("guest/generate")) {
					try {
						// encrypt 할 JSON 설정
						// time 은 time() 값으로 설정
						reqJson.put("signature", jObj.optString("signature"));
						reqJson.put("appid", Peppermint.getAppId());
						reqJson.put("did", ModuleData.getInstance(Peppermint.getPeppermintMainActivity()).getDID());
						reqJson.put("hive_country", ModuleData.getInstance(Peppermint.getPeppermintMainActivity()).getHiveCountry());
						// expire_time is the current Unix time in whole seconds as a string; for
						// example 1700000000123 ms gives "1700000000".
						reqJson.put("expire_time", Long.valueOf(System.currentTimeMillis() / 1000).toString());
					} catch (Exception e) {
						PeppermintLog.i("exception : put json data exception for GUEST API");
						e.printStackTrace();
						JSONObject errorJson = new JSONObject();
						try {
							errorJson.put("type", mType);
							errorJson.put("error_code", 2000);
							errorJson.put("error_msg", "set json data error");
						} catch (JSONException je) {
							PeppermintLog.i("put json exception");
							je.printStackTrace();
						}
						// A failure while building the JSON reports code 2000 and returns before
						// any connection is opened.
						callback.run(errorJson);
						return;
					}

				}

				PeppermintLog.i("RSA Encrypt start, plain data : " + reqJson.toString());

				try {
					// The public key comes from the guest/key response that request forwarded as
					// jObj.
					jsonStr = PeppermintEncryption.RsaEncrypt(reqJson.toString(), jObj.optString("public_key"));
				} catch (Exception e) {
					PeppermintLog.i("exception : encrypt exception for GUEST API");
					e.printStackTrace();
					JSONObject errorJson = new JSONObject();
					try {
						errorJson.put("type", mType);
						errorJson.put("error_code", 2000);
						errorJson.put("error_msg", "encrypt error");
					} catch (JSONException je) {
						PeppermintLog.i("put json exception");
						je.printStackTrace();
					}
					callback.run(errorJson);
					return;
				}
				PeppermintLog.i("RSA Encrypt end, cipher data : " + jsonStr);

				HttpURLConnection conn = null;
				// TimeoutProperty 에서 설정파일 읽어오기
				NetworkTimeoutProperties.loadProperties();
				// Timeout seeding and retry rules match request, and both methods share the
				// peppermint_rq property.
				int minTimeToWait = NetworkTimeoutProperties.getProperty("peppermint_rq") == null ? (int) NetworkTimeChecker.MIN_TIME_TO_WAIT : Integer.parseInt(NetworkTimeoutProperties.getProperty("peppermint_rq")); 
				NetworkTimeChecker ntc = new NetworkTimeChecker(3, minTimeToWait);
				boolean doInOutFlag = true;
				while (ntc.shouldRetry()) {
					long startTime = System.currentTimeMillis();
					try {
						URL url = new URL(mUrl);
						conn = (HttpURLConnection) url.openConnection();
						if (conn instanceof HttpsURLConnection) {
							HostnameVerifier hostnameVerifier = new HostnameVerifier() {
								public boolean verify(String hostname, SSLSession session) {
									HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
									return session.isValid() && hv.verify(hostname, session);
								}
							};
							((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
						}

						String cookieValue = WebCookieManager.getCookieString(cookieURL);
						PeppermintLog.i("request cookieString = " + (cookieValue == null ? "null" : cookieValue));
						conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
						PeppermintLog.i("Accept-Language : " + ModuleManager.getDatas(Peppermint.getPeppermintMainActivity()).getGameLanguage() + "-" + Locale.getDefault().getCountry());
						conn.setRequestProperty("Accept-Language", ModuleManager.getDatas(Peppermint.getPeppermintMainActivity()).getGameLanguage() + "-" + Locale.getDefault().getCountry());
						conn.setConnectTimeout((int)ntc.getTimeToWait());
						// A stalled response times out too, waiting at least MIN_TIME_TO_WAIT.
						conn.setReadTimeout((int) Math.max(ntc.getTimeToWait(), NetworkTimeChecker.MIN_TIME_TO_WAIT));
						conn.setRequestMethod("POST");
						conn.setDoInput(doInOutFlag);
						conn.setDoOutput(doInOutFlag);

						OutputStream out = conn.getOutputStream();
						out.write(jsonStr.getBytes());
						out.flush();
						out.close();

						int code = conn.getResponseCode();
						PeppermintLog.i("ResponseCode=" + code);

						InputStream in = null;
						if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
							in = conn.getErrorStream();
						} else {
							in = conn.getInputStream();
						}

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte data[] = new byte[8096];
						int bytes = 0;
						while ((bytes = in.read(data)) > 0) {
							baos.write(data, 0, bytes);
						}
						// print cookie value
						String cookieHeader = conn.getHeaderField("Set-Cookie");
						PeppermintLog.i("request Server sent cookieValue : " + cookieHeader);

						// 쿠키동기화
						WebCookieManager.syncCookie();

						mResponseJSONString = baos.toString();

						PeppermintLog.i("response=" + mResponseJSONString);
						PeppermintLog.i("asyncRequest, timestamp(end) : " + System.currentTimeMillis());
						// store time to wait to retry if exception
						ntc.setTimeToWait((int) (System.currentTimeMillis() - startTime));
						NetworkTimeoutProperties.setProperty("peppermint_rq", String.valueOf(ntc.getTimeToWait()));
						NetworkTimeoutProperties.storeProperties();

						ntc.stopRetry();

						JSONObject responseObj;
						try {
							responseObj = new JSONObject(mResponseJSONString);

							// a guest/generate response is reported as guest/create
							if (responseObj.has("type")) {
								// A server type of guest/generate is rewritten to guest/create so
								// callers see one type for guest account creation; other types
								// pass through unchanged.
								if (responseObj.optString("type").equals("guest/generate")) {
									responseObj.remove("type");
									responseObj.put("type", "guest/create");
								}
							}

						} catch (JSONException de) {
							responseObj = new JSONObject();
							responseObj.put("type", mType);
							responseObj.put("error_code", 2101);
							responseObj.put("error_msg", "Invalid JSON Format");
						}

						// The parsed object or the 2101 fallback is delivered here; unlike
						// request, there is no public_key branch.
						callback.run(responseObj);
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						try {
							// Timeout handling matches request: another attempt if errorOccured
							// returns normally, otherwise a 2100 Connection Timeout error.
							ntc.errorOccured();
						} catch (Exception eo) {
							PeppermintLog.i("PeppermintRequest request : " + eo.toString());
							// store time to wait to retry if exception 
							ntc.setTimeToWait((int) (System.currentTimeMillis() - startTime));
							NetworkTimeoutProperties.setProperty("peppermint_rq", String.valueOf(ntc.getTimeToWait()));
							NetworkTimeoutProperties.storeProperties();

							ntc.stopRetry();
							JSONObject errorJson = new JSONObject();
							try {
								errorJson.put("type", mType);
								errorJson.put("error_code", 2100);
								errorJson.put("error_msg", "Connection Timeout");
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
							callback.run(errorJson);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Non-timeout failures stop retrying and report code 2000 with the
						// exception text.
						ntc.stopRetry();
						JSONObject errorJson = new JSONObject();
						try {
							errorJson.put("type", mType);
							errorJson.put("error_code", 2000);
							errorJson.put("error_msg", e.toString());
						} catch (JSONException je) {
							je.printStackTrace();
						}
						callback.run(errorJson);
					} finally {
						if (conn != null) {
							PeppermintLog.i("connection is not null. so try to disconnect.");
							conn.disconnect();
						}
					}
				}
			}
		}).start();
		// Returns immediately; results arrive only through the callback on the worker thread.
		return this;
	}
}
