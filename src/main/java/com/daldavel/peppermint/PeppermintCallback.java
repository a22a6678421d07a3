package com.daldavel.peppermint;

import org.json.JSONObject;

/**
 * Receives the result of a Peppermint request: the server's JSON reply, or a local error object
 * with type, error_code and error_msg.
 */
public interface PeppermintCallback {
	void run(JSONObject json);
}
