/*
 * Engine stand-in (see Engine): the native call KF_MainActivity makes at start-up.
 */
package engine.standin;

import com.daldavel.kungfupet.main.KF_MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(KF_MainActivity.class)
public class ShadowKFMainActivity extends ShadowActivity {
	@Implementation
	protected void InitHercules() {
		Engine.call("InitHercules");
	}
}
