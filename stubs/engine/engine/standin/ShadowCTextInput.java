/*
 * Engine stand-in (see Engine): the engine's end of the text input controls. Each status is logged as
 * nativeOnStatusChanged(controlId, status).
 */
package engine.standin;

import com.daldavel.wrapper.ui.CTextInput;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CTextInput.class)
public class ShadowCTextInput {
	@Implementation
	protected static void nativeOnStatusChanged(int controlId, int status) {
		Engine.call("nativeOnStatusChanged", controlId, status);
	}
}
