/*
 * Forwards activity and permission results to the object held by HubBridge. For activity results
 * it first initializes that object when absent, using this package name and a fixed id, so
 * forwarding always has a target. Permission results are dropped unless the object and its dialog
 * already exist.
 */
package com.daldavel.kungfupet.normal2.freefull.google.global.android.common;

import android.content.Intent;

import com.daldavel.kungfupet.main.KF_MainActivity;
import com.daldavel.peppermint.HubBridge;

public class MainActivity extends KF_MainActivity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (HubBridge.getPeppermint() == null) {
			HubBridge.initialize("com.daldavel.kungfupet.normal2.freefull.google.global.android.common", "2565", false);
		}
		
		HubBridge.getPeppermint().onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if(HubBridge.getPeppermint() != null && HubBridge.getPeppermint().getDialog() != null) {
		    HubBridge.getPeppermint().onRequestPermissionsResult(requestCode, permissions,  grantResults);
        }
    }
}
