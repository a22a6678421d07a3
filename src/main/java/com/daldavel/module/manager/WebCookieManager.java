package com.daldavel.module.manager;

import android.webkit.CookieManager;

/**
 * The WebView's cookies, shared by the modules' requests and web pages.
 */
public class WebCookieManager {
	public static String getCookieString(String url) {
		return CookieManager.getInstance().getCookie(url);
	}

	/**
	 * Writes the cookies to storage so they outlive the process.
	 */
	public static void syncCookie() {
		CookieManager.getInstance().flush();
	}
}
