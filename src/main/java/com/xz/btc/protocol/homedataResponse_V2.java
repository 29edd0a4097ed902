/*
 * fromJson reads the status, then always builds a HOME_DATA_V2 and passes it the data object,
 * which is null when the key is missing.
 */
package com.xz.btc.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of /index/get.
 */
public class homedataResponse_V2 {
	public STATUS status;
	public HOME_DATA_V2 data;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		status = new STATUS();
		status.fromJson(jsonObject);
		data = new HOME_DATA_V2();
		data.fromJson(jsonObject.optJSONObject("data"));
	}
}
