/*
 * Tests the patch manager's Android helpers against an in-process JDK HttpServer bound to
 * loopback. AsyncHttpConnection_android reports headers, the status, the data and then a finish,
 * or else a failure, into Engine.calls, each tagged with its connection id. Image.downloadFromURL
 * returns the body bytes or null. Function covers the language code, the MD5 hex digest, the app
 * directories, the bundle info, file moves and the log switch. Every request the server gets is
 * recorded in seen, so tests can check what was sent.
 */
package com.daldavel.patch_manager_android;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Environment;

import com.daldavel.dwarf.engine.DrawPrimitive.Image;
import com.daldavel.kungfupet.normal2.freefull.google.global.android.common.MainActivity;
import com.sun.net.httpserver.HttpServer;

import engine.standin.Engine;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PatchManagerTest {
	private HttpServer server;
	private String host;
	/**
	 * One entry per request, formatted "METHOD path rawQuery X-Key body".
	 */
	private final List<String> seen = new ArrayList<>();
	private final byte[] big = new byte[3000];

	@Before
	public void startServer() throws Exception {
		// Fills the payload with a varying pattern so a truncated or shifted download fails the
		// array comparison.
		for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 31);
		// Port 0 lets the system pick a free port, which is read back below.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			// A missing query or X-Key header shows up as the text "null" in the record.
			seen.add(x.getRequestMethod() + " " + path + " " + x.getRequestURI().getRawQuery() + " "
					+ x.getRequestHeaders().getFirst("X-Key") + " " + new String(x.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] out = path.equals("/big") ? big : "hello".getBytes();
			x.getResponseHeaders().add("Token", "t1");
			// /missing answers 404 and every other path 200, all with a "Token: t1" header and a
			// length that matches the body.
			x.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		server.start();
		host = "127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static int closedPort() throws Exception {
		// Binds a free port and closes it again, so nothing is listening there when the test
		// connects.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void getAndPostDeliverResponseToEngine() throws Exception {
		AsyncHttpConnection_android get = new AsyncHttpConnection_android("http://" + host + "/get", 7, 5000);
		get.setParameter("name", "a b&c");
		get.setParameter("n", "1");
		get.setBody("q=1".getBytes());
		get.run();
		// Splitting on spaces puts the raw query at index 2.
		String[] sent = seen.get(0).split(" ");
		assertEquals("GET", sent[0]);
		assertTrue(sent[2], sent[2].startsWith("q=1&"));
		// For GET, the body goes first in the query and the parameters follow in any order,
		// form-encoded: "a b&c" becomes "a+b%26c".
		assertTrue(sent[2], Arrays.asList(sent[2].split("&")).containsAll(Arrays.asList("name=a+b%26c", "n=1")));
		List<String> calls = Engine.calls();
		assertTrue(calls.toString(), calls.contains("nativeAddHeaderField(7, Token, t1)"));
		assertTrue(calls.toString(), calls.contains("nativeOnReceiveResponse(7, 200, OK, 5)"));
		assertTrue(calls.toString(), calls.contains("nativeOnReceiveData(7, hello, 5)"));
		// The finish must be the last engine call for the request.
		assertEquals("nativeOnFinish(7)", calls.get(calls.size() - 1));

		// no scheme: http:// is put in front
		AsyncHttpConnection_android post = new AsyncHttpConnection_android(host + "/post", 8, 5000);
		post.setRequestMethod("POST");
		post.setRequestProperty("X-Key", "v");
		post.setParameter("p", "2");
		post.setBody("payload".getBytes());
		post.run();
		// For POST, the parameters go in the query, the body is sent as the body, and the X-Key
		// header arrives.
		assertEquals("POST /post p=2 v payload", seen.get(1));
		assertTrue(Engine.calls().contains("nativeOnReceiveData(8, hello, 5)"));
		assertTrue(Engine.calls().contains("nativeOnFinish(8)"));
	}

	@Test
	public void refusedArgumentsFailuresAndFinalize() throws Exception {
		AsyncHttpConnection_android c = new AsyncHttpConnection_android(host + "/x", 9, 5000);
		// Every one of these setters refuses its argument here: the empty method and PUT leave GET
		// in place, and the empty header value, empty key or value and empty body are all dropped.
		c.setRequestMethod("");
		c.setRequestMethod("PUT");
		c.setRequestProperty("X-Key", "");
		c.setParameter("", "v");
		c.setParameter("k", "");
		c.setBody(new byte[0]);
		c.run();
		assertEquals("GET /x null null ", seen.get(0));

		new AsyncHttpConnection_android("127.0.0.1:" + closedPort() + "/", 10, 2000).run();
		// A refused connection fails with the connection's id and code -1.
		assertTrue(Engine.calls().contains("nativeOnFailWithError(10, -1)"));
		new AsyncHttpConnection_android("", 11, 2000).run();
		// An empty URL fails under id 0 instead of its own id, 11.
		assertTrue(Engine.calls().contains("nativeOnFailWithError(0, -1)"));
		// an error status whose body cannot be read fails instead of finishing
		new AsyncHttpConnection_android(host + "/missing", 13, 5000).run();
		assertTrue(Engine.calls().contains("nativeOnFailWithError(13, -1)"));
		assertFalse(Engine.calls().contains("nativeOnFinish(13)"));

		AsyncHttpConnection_android f = new AsyncHttpConnection_android(host + "/f", 12, 5000);
		// Marks where this run's calls start, so only they are inspected.
		int before = Engine.calls().size();
		// After onFinalize, the run still reports the response, but under id 0 and with no data or
		// finish call.
		f.onFinalize();
		f.run();
		List<String> after = Engine.calls().subList(before, Engine.calls().size());
		assertTrue(after.toString(), after.contains("nativeOnReceiveResponse(0, 200, OK, 5)"));
		for (String call : after) {
			assertFalse(call, call.startsWith("nativeOnReceiveData(") || call.startsWith("nativeOnFinish("));
		}
	}

	@Test
	public void imageDownload() throws Exception {
		// A 200 yields all 3000 bytes, while a 404 or a refused connection yields null.
		assertArrayEquals(big, Image.downloadFromURL("http://" + host + "/big"));
		assertNull(Image.downloadFromURL("http://" + host + "/missing"));
		assertNull(Image.downloadFromURL("http://127.0.0.1:" + closedPort() + "/big"));
	}

	@Test
	public void functionJobs() throws Exception {
		Locale locale = Locale.getDefault();
		try {
			// Taiwan maps to zh-Hant, China to zh-Hans, and Korea to its plain language code "ko".
			Locale.setDefault(Locale.TAIWAN);
			assertEquals("zh-Hant", Function.getLanguageCode());
			Locale.setDefault(Locale.CHINA);
			assertEquals("zh-Hans", Function.getLanguageCode());
			Locale.setDefault(Locale.KOREA);
			assertEquals("ko", Function.getLanguageCode());
		} finally {
			Locale.setDefault(locale);
		}
		// The digest comes back as lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Function.getMD5toHexString("abc".getBytes()));

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Activity a = controller.get();
		// user.dir is saved so the finally block can restore it after changeCurrentDirectoryPath
		// below.
		String dir = System.getProperty("user.dir");
		try {
			// Directory helpers return paths with a trailing slash.
			assertEquals(a.getFilesDir().getAbsolutePath() + "/", Function.getInternalBaseDirectory());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			// With storage removed, the external base directory is the empty string.
			assertEquals("", Function.getExternalBaseDirectory());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			assertEquals(a.getExternalFilesDir(null).getAbsolutePath() + "/", Function.getExternalBaseDirectory());

			assertEquals(a.getCacheDir().getAbsolutePath() + "/temp/", Function.getTmpCachePath());
			// Each call creates a new file under the temp path, so two calls give two distinct
			// existing files.
			String t1 = Function.getUniqueTmpCachePath(), t2 = Function.getUniqueTmpCachePath();
			assertNotEquals(t1, t2);
			assertTrue(t1.startsWith(Function.getTmpCachePath()) && new File(t1).isFile() && new File(t2).isFile());

			assertEquals("com.daldavel.kungfupet.normal2.freefull.google.global.android.common", Function.getBundleIdentifier());
			assertEquals("1.0.0", Function.getBundleVersion());

			assertTrue(Function.changeCurrentDirectoryPath("/tmp/pm"));
			assertEquals("/tmp/pm", Function.getCurrentDirectoryPath());

			File from = new File(a.getFilesDir(), "from"), one = new File(a.getFilesDir(), "one/"), all = new File(a.getFilesDir(), "all/");
			from.mkdirs();
			assertTrue(new File(from, "f1").createNewFile() && new File(from, "f2").createNewFile() && new File(from, "f3").createNewFile());
			// Arguments are the file name, the source directory and the target directory, each
			// directory ending in a slash; the target directory did not exist before.
			Function.MoveFile("f1", from + "/", one + "/");
			assertTrue(new File(one, "f1").exists() && !new File(from, "f1").exists());
			// Moves the remaining files and leaves the source directory empty.
			Function.MoveAllFileByDir(from + "/", all + "/");
			assertEquals(Arrays.asList("f2", "f3"), sorted(all.list()));
			assertEquals(0, from.list().length);

			// With logging on, a call writes to the PM tag; with it off, the count must not grow.
			Function.PM_LogAble(true);
			Function.getCurrentDirectoryPath();
			int logged = ShadowLog.getLogsForTag(PM_Logger.TAG_PM).size();
			assertTrue(logged > 0);
			Function.PM_LogAble(false);
			Function.getCurrentDirectoryPath();
			assertEquals(logged, ShadowLog.getLogsForTag(PM_Logger.TAG_PM).size());
		} finally {
			System.setProperty("user.dir", dir);
			Function.PM_LogAble(false);
			controller.pause().stop();
		}
	}

	/**
	 * Sorts in place because File.list gives no fixed order.
	 */
	private static List<String> sorted(String[] names) {
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
