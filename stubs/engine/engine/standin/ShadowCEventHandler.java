/*
 * Engine stand-in (see Engine): the engine's touch input. Each touch is logged as
 * addEvent(type, x, y, idx, numPts).
 */
package engine.standin;

import com.daldavel.wrapper.kernel.CEventHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CEventHandler.class)
public class ShadowCEventHandler {
	@Implementation
	protected void addEvent(int type, int x, int y, int idx, int numPts) {
		Engine.call("addEvent", type, x, y, idx, numPts);
	}
}
