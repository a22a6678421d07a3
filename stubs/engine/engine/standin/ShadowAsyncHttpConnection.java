/*
 * Engine stand-in (see Engine): the engine's HTTP listener that AsyncHttpConnection_android reports to.
 * Received data is logged as UTF-8 text; every response is accepted.
 */
package engine.standin;

import com.daldavel.patch_manager_android.AsyncHttpConnection_android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Robolectric runs these instead of the natives; each report just becomes an Engine log line,
 * decoding only data's first length bytes.
 */
@Implements(AsyncHttpConnection_android.class)
public class ShadowAsyncHttpConnection {
	@Implementation
	protected static void nativeAddHeaderField(long listener, String key, String value) {
		Engine.call("nativeAddHeaderField", listener, key, value);
	}

	@Implementation
	protected static boolean nativeOnReceiveResponse(long listener, int statusCode, String statusText, int contentLength) {
		Engine.call("nativeOnReceiveResponse", listener, statusCode, statusText, contentLength);
		return true;
	}

	@Implementation
	protected static void nativeOnReceiveData(long listener, byte[] data, int length) {
		Engine.call("nativeOnReceiveData", listener, new String(data, 0, length, StandardCharsets.UTF_8), length);
	}

	@Implementation
	protected static void nativeOnFinish(long listener) {
		Engine.call("nativeOnFinish", listener);
	}

	@Implementation
	protected static void nativeOnFailWithError(long listener, int errorCode) {
		Engine.call("nativeOnFailWithError", listener, errorCode);
	}
}
