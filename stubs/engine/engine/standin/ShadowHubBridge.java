/*
 * Engine stand-in (see Engine): the engine's end of the hub bridge, which receives each hub reply's JSON.
 * It also notes the thread the reply arrived on (the engine takes hub replies on its GL thread).
 */
package engine.standin;

import com.daldavel.peppermint.HubBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HubBridge.class)
public class ShadowHubBridge {
	/** Name of the thread the last hub reply reached the engine on. */
	public static volatile String lastCallbackThread;

	@Implementation
	protected static void nativeHubCallback(String json) {
		lastCallbackThread = Thread.currentThread().getName();
		Engine.call("nativeHubCallback", json);
	}
}
