/*
 * fromJson reads the status first, then hands the data object's text to Gson as
 * CART_GROUPED_LIST_DATA.
 */
package com.xz.btc.protocol;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of /cart/lists.
 */
public class cartlistResponse {
	public STATUS status;
	public CART_GROUPED_LIST_DATA data;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		status = new STATUS();
		status.fromJson(jsonObject);
		// With no data object in the reply, data stays null and callers must check it.
		JSONObject dataObject = jsonObject.optJSONObject("data");
		if (dataObject != null) {
			data = new Gson().fromJson(dataObject.toString(), CART_GROUPED_LIST_DATA.class);
		}
	}
}
