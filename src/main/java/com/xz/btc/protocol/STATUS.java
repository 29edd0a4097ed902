/*
 * fromJson reads the top-level status key into succeed with getInt, which throws JSONException
 * when the key is missing or not a number. error_desc is read with optString and becomes an empty
 * string when absent.
 */
package com.xz.btc.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status of a reply: succeed is 1 on success, error_desc says why not.
 */
public class STATUS {

	public int succeed;
	public String error_desc;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		succeed = jsonObject.getInt("status");
		error_desc = jsonObject.optString("error_desc");
	}

}
