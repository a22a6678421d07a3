/*
 * Drives the hub's HTTP client against an HttpServer on a free loopback port. The server records
 * each request as "path Accept-Language body" in sent, first decrypting /guest/generate bodies
 * with this test's RSA private key, and answers fixed JSON per path. Every callback result lands
 * in replies. Each test runs with the default locale set to Korea and a launched MainActivity;
 * stop restores the locale and shuts the server down.
 */
package com.daldavel.kungfupet.normal2.freefull.google.global.android.common;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.daldavel.module.manager.ModuleData;
import com.daldavel.module.manager.NetworkTimeoutProperties;
import com.daldavel.peppermint.HubBridge;
import com.daldavel.peppermint.Peppermint;
import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.PeppermintRequest;
import com.sun.net.httpserver.HttpServer;

import engine.standin.Engine;
import engine.standin.ShadowHubBridge;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
	private final KeyPair keys;
	private HttpServer server;
	private String base;
	private final BlockingQueue<String> sent = new LinkedBlockingQueue<>();
	private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
	private final PeppermintCallback callback = replies::add;
	private final Locale locale = Locale.getDefault();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	public HubTest() throws Exception {
		// The public half is served by /guest/key, so the client encrypts with it and the handler
		// can decrypt with the private half.
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which base then reads back; backlog 0 means the
		// system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath(), body = new String(x.getRequestBody().readAllBytes(), "UTF-8"), out;
			int code = 200;
			if (path.equals("/guest/generate")) {
				try {
					Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
					rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
					body = new String(rsa.doFinal(Base64.getDecoder().decode(body)), "UTF-8");
				} catch (Exception e) {
					// A body that cannot be decrypted is recorded as the exception text, so
					// sentJson then fails on it instead of the handler throwing.
					body = e.toString();
				}
			}
			sent.add(path + " " + x.getRequestHeaders().getFirst("Accept-Language") + " " + body);
			switch (path) {
			case "/ok": out = "{\"type\":\"ok\",\"v\":1}"; break;
			case "/fail": code = 503; out = "{\"error_code\":77}"; break;
			case "/guest/key": out = "{\"signature\":\"sig1\",\"public_key\":\"" + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()) + "\"}"; break;
			case "/bad/guest/key": out = "{\"type\":\"guest/key\",\"error_code\":3}"; break;
			case "/badkey/guest/key": out = "{\"signature\":\"sig1\",\"public_key\":\"not base64!\"}"; break;
			case "/guest/generate": out = "{\"type\":\"guest/generate\",\"uid\":5}"; break;
			// Any other path gets a body that is not JSON with status 200; the client reports that
			// as error 2101.
			default: out = "not json";
			}
			// out.length() equals the byte count only because every reply here is ASCII.
			x.sendResponseHeaders(code, out.length());
			x.getResponseBody().write(out.getBytes());
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// The Korean locale is why requests are expected with Accept-Language ko-KR and
		// hive_country KR.
		Locale.setDefault(Locale.KOREA);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		controller.pause().stop();
		server.stop(0);
		Locale.setDefault(locale);
	}

	private JSONObject reply() throws Exception {
		// Results come from request threads, so this waits up to ten seconds before failing.
		JSONObject r = replies.poll(10, TimeUnit.SECONDS);
		assertNotNull("no reply", r);
		return r;
	}

	private JSONObject sentJson(String prefix) throws Exception {
		String s = sent.poll(10, TimeUnit.SECONDS);
		// The recorded line is the failure message, so a wrong path or language shows what was
		// actually sent.
		assertTrue(s, s.startsWith(prefix));
		return new JSONObject(s.substring(prefix.length()));
	}

	@Test
	public void requestSendsDeviceDataAndDeliversEachReply() throws Exception {
		// The caller's fields are sent with hive_country and did added. A completed request leaves
		// a non-negative peppermint_rq value in network_timeout.properties in the files folder.
		new PeppermintRequest().request(base, "ok", new JSONObject("{\"a\":1}"), callback);
		assertEquals(1, reply().getInt("v"));
		JSONObject json = sentJson("/ok ko-KR ");
		assertEquals(1, json.getInt("a"));
		assertEquals("KR", json.getString("hive_country"));
		assertEquals(ModuleData.getInstance(activity).getDID(), json.getString("did"));
		Properties file = new Properties();
		try (FileInputStream in = new FileInputStream(new File(activity.getFilesDir(), "network_timeout.properties"))) {
			file.load(in);
		}
		assertTrue(Integer.parseInt(file.getProperty("peppermint_rq")) >= 0);

		// A 503 with a JSON body is delivered as the server's own JSON. A non-JSON reply gives
		// 2101, and a refused connection gives 2000; both carry the request name as type.
		new PeppermintRequest().request(base, "fail", null, callback);
		assertEquals(77, reply().getInt("error_code"));
		new PeppermintRequest().request(base, "text", null, callback);
		JSONObject r = reply();
		assertEquals(2101, r.getInt("error_code"));
		assertEquals("text", r.getString("type"));
		// The socket is closed when the try ends, so connecting to its port is expected to be
		// refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			base = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		new PeppermintRequest().request(base, "gone", null, callback);
		r = reply();
		assertEquals(2000, r.getInt("error_code"));
		assertEquals("gone", r.getString("type"));
	}

	@Test
	public void connectAndReadTimeoutsRetryFromStoredTimeThenGive2100() throws Exception {
		InetAddress lo = InetAddress.getLoopbackAddress();
		// Backlog 1, already taken up by two connected sockets, is meant to keep the client's
		// connect from completing, so each attempt times out.
		try (ServerSocket full = new ServerSocket(0, 1, lo);
				Socket s1 = new Socket(lo, full.getLocalPort()); Socket s2 = new Socket(lo, full.getLocalPort())) {
			// Stores 100 ms as peppermint_rq, the value the first connect timeout starts from.
			NetworkTimeoutProperties.setProperty("peppermint_rq", "100");
			NetworkTimeoutProperties.storeProperties();
			long start = System.currentTimeMillis();
			new PeppermintRequest().request("http://127.0.0.1:" + full.getLocalPort() + "/", "slow", null, callback);
			JSONObject r = reply();
			long took = System.currentTimeMillis() - start;
			assertEquals(2100, r.getInt("error_code"));
			assertEquals("slow", r.getString("type"));
			// waits 100, then 1000, then 2000 ms (from the default it would be 1000, 2000, 4000)
			assertTrue("" + took, took >= 2500 && took < 5500);
		}
		// a server that takes the request and never answers: reads wait 1000, 1000, then 2000 ms
		try (ServerSocket silent = new ServerSocket(0, 50, lo)) {
			// Backlog 50 lets the connect succeed; because nothing ever answers, it is the reads
			// that time out.
			NetworkTimeoutProperties.setProperty("peppermint_rq", "100");
			NetworkTimeoutProperties.storeProperties();
			new PeppermintRequest().request("http://127.0.0.1:" + silent.getLocalPort() + "/", "stalled", null, callback);
			assertEquals(2100, reply().getInt("error_code"));
		}
	}

	@Test
	public void guestKeyGoesOnToEncryptedGenerate() throws Exception {
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		// The guest/key reply makes the client post an RSA-encrypted body to guest/generate. The
		// caller gets one result, typed guest/create and holding generate's uid 5.
		new PeppermintRequest().request(base, "guest/key", new JSONObject(), callback);
		JSONObject r = reply();
		assertEquals("guest/create", r.getString("type"));
		assertEquals(5, r.getInt("uid"));
		sentJson("/guest/key ko-KR ");
		JSONObject plain = sentJson("/guest/generate ko-KR ");
		assertEquals("sig1", plain.getString("signature"));
		assertEquals(activity.getPackageName(), plain.getString("appid"));
		assertEquals(ModuleData.getInstance(activity).getDID(), plain.getString("did"));
		assertEquals("KR", plain.getString("hive_country"));
		// expire_time is in seconds and must lie within 10 s of the current time.
		assertEquals(ShadowSystem.currentTimeMillis() / 1000, plain.getLong("expire_time"), 10);

		// An error from guest/key ends the chain, typed guest/create and carrying the server's
		// error_code.
		new PeppermintRequest().request(base + "bad/", "guest/key", null, callback);
		r = reply();
		assertEquals("guest/create", r.getString("type"));
		assertEquals(3, r.getInt("error_code"));

		sent.clear();
		// A public key that cannot be decoded gives 2000 with "encrypt error". Generate is never
		// called, and the caller gets exactly one result.
		new PeppermintRequest().request(base + "badkey/", "guest/key", new JSONObject(), callback);
		r = reply();
		assertEquals(2000, r.getInt("error_code"));
		assertEquals("encrypt error", r.getString("error_msg"));
		sentJson("/badkey/guest/key ko-KR ");
		assertNull("nothing sent after the error", sent.poll(1, TimeUnit.SECONDS));
		assertNull("one result only", replies.poll(0, TimeUnit.SECONDS));
	}

	@Test
	public void hubRepliesReachEngineOnGlThreadAndResultsReachOpenDialog() throws Exception {
		HubBridge.request(base, "ok", "{}");
		long deadline = System.currentTimeMillis() + 10000;
		// Polls for up to ten seconds, since the reply is handed to the engine asynchronously.
		while (!Engine.calls().contains("nativeHubCallback({\"type\":\"ok\",\"v\":1})") && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertTrue(Engine.calls().toString(), Engine.calls().contains("nativeHubCallback({\"type\":\"ok\",\"v\":1})"));
		// The thread name shows the reply was handed to the engine on the GL thread.
		assertTrue(ShadowHubBridge.lastCallbackThread, ShadowHubBridge.lastCallbackThread.startsWith("GLThread"));

		activity.onActivityResult(1, Activity.RESULT_OK, null);
		List<Integer> got = new ArrayList<>();
		// Records the request code of each result forwarded to it, so the test can see which ones
		// reached the dialog.
		class HubDialog extends Dialog implements Peppermint.ResultListener {
			HubDialog() {
				super(activity);
			}

			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				got.add(requestCode);
			}

			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				got.add(requestCode);
			}
		}
		HubDialog dialog = new HubDialog();
		// Results that arrive while the dialog is showing (5 and 6) are forwarded. After it is
		// dismissed, getDialog is null and results 7 and 8 are not forwarded.
		HubBridge.getPeppermint().showDialog(dialog);
		activity.onRequestPermissionsResult(5, new String[] { "p" }, new int[] { PackageManager.PERMISSION_GRANTED });
		activity.onActivityResult(6, Activity.RESULT_OK, null);
		dialog.dismiss();
		assertNull(HubBridge.getPeppermint().getDialog());
		activity.onRequestPermissionsResult(7, new String[] { "p" }, new int[] { PackageManager.PERMISSION_GRANTED });
		activity.onActivityResult(8, Activity.RESULT_OK, null);
		assertEquals(List.of(5, 6), got);
	}
}
