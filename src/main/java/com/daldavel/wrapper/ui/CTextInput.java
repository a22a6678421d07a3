package com.daldavel.wrapper.ui;

import android.widget.FrameLayout;

import com.daldavel.wrapper.function.CFunction;
import com.daldavel.wrapper.function.CResource;

import unnamed.NativeEditText;

/**
 * The engine's text input controls (NativeEditText). The engine makes each control through create,
 * and every control hands its statuses to the engine through this class.
 */
public class CTextInput {

	/**
	 * Receives a control's status. status 0: focus gained, 1: focus lost, 2: contents changed,
	 * 3: return key (IME action) pressed.
	 */
	public interface StatusListener {
		void onStatusChanged(int controlId, int status);
	}

	/** The listener every control the engine makes is given: it hands each status to the engine. */
	private static final StatusListener listener = new StatusListener() {
		@Override
		public void onStatusChanged(int controlId, int status) {
			nativeOnStatusChanged(controlId, status);
		}
	};

	/**
	 * Makes the control controlId in the game's DeviceLayout; bounds are x, y, width and height in
	 * pixels, inputKind 0 one line, 1 several lines. The engine calls it on the GL thread.
	 */
	public static NativeEditText create(int controlId, int[] bounds, int inputKind) {
		FrameLayout deviceLayout = (FrameLayout) CFunction.getActivity().findViewById(CResource.R("R.id.DeviceLayout"));
		return new NativeEditText(controlId, deviceLayout, listener, bounds, inputKind);
	}

	private static native void nativeOnStatusChanged(int controlId, int status);
}
