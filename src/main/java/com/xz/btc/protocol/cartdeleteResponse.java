/*
 * Only the status is kept: fromJson builds a STATUS and lets it read the top-level status and
 * error_desc.
 */
package com.xz.btc.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the cart calls that change a line.
 */
public class cartdeleteResponse {
	public STATUS status;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		status = new STATUS();
		status.fromJson(jsonObject);
	}
}
