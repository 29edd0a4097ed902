/*
 * Built only through fromJson, which copies each key with optString or optInt. A missing key
 * therefore gives an empty string or 0 instead of throwing.
 */
package com.xz.btc.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A strip of the home page list: its picture, titles, where a tap leads (adclicktype "0" product
 * id, "1" category id, "2" keyword, "4" activity) and up to three goods of its activity.
 */
public class NewListAd {
	public String id;
	public String img;
	public String title;
	public String sub_title;
	public String adclicktype;
	public String activityid;
	public int last_item;
	/**
	 * Starts as an empty array so callers can loop over it without a null check.
	 */
	public JSONArray activitys_items = new JSONArray();

	public static NewListAd fromJson(JSONObject jo) {
		NewListAd ad = new NewListAd();
		ad.id = jo.optString("id");
		ad.img = jo.optString("img");
		ad.title = jo.optString("title");
		ad.sub_title = jo.optString("sub_title");
		ad.adclicktype = jo.optString("adclicktype");
		ad.activityid = jo.optString("activityid");
		ad.last_item = jo.optInt("last_item");
		// optJSONArray gives null when the key is absent or not an array, and the empty default
		// then stays.
		JSONArray items = jo.optJSONArray("activitys_items");
		if (items != null) {
			ad.activitys_items = items;
		}
		return ad;
	}
}
