package com.daldavel.peppermint;

/**
 * Addresses the hub uses.
 */
public class PeppermintURL {
	/**
	 * The URL whose WebView cookies are read for every request. A local address: the hub's server
	 * runs on this machine.
	 */
	public static final String PEPPERMINT_QPYOU_COOKIE_URL = "http://127.0.0.1/";
}
