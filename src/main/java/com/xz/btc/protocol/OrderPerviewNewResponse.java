/*
 * fromJson has Gson fill this from the JSON object's text by key name; data is the
 * OrderPreviewNewData with the domestic and foreign goods.
 */
package com.xz.btc.protocol;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reply of /order/orderSegment.
 */
public class OrderPerviewNewResponse {
	public int status;
	public String result;
	public OrderPreviewNewData data;

	public static OrderPerviewNewResponse fromJson(JSONObject jsonObject) {
		return new Gson().fromJson(jsonObject.toString(), OrderPerviewNewResponse.class);
	}
}
