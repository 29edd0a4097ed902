/*
 * fromJson hands the JSON object's text to Gson, which fills the fields by key name; data carries
 * goods price, shipping fee and total as doubles.
 */
package com.xz.btc.protocol;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reply of /order/orderPreview.
 */
public class OrderPayPerviewNewResponse {
	public int status;
	public String result;
	public OrderPayPreviewNewData data;

	public class OrderPayPreviewNewData {
		public double goods_price;
		public double shipping_fee;
		public double total;
	}

	/**
	 * Makes a new Gson on every call; keys the reply lacks leave fields at 0 or null.
	 */
	public static OrderPayPerviewNewResponse fromJson(JSONObject jsonObject) {
		return new Gson().fromJson(jsonObject.toString(), OrderPayPerviewNewResponse.class);
	}
}
