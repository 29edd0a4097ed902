/*
 * fromJson replaces each list with a newly parsed one, so calling it again never appends and a
 * missing array gives an empty list. The ad, ship, goods and category lists go through Gson.
 * newlistad goes through NewListAd.fromJson. TopAd is read by hand to turn its end time into a
 * Date. separate_config is set only when present.
 */
package com.xz.btc.protocol;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home page's data as /index/get gives it: banners (adlist), ad blocks (adlist2..5), shipping
 * options, hot goods, the list strips (newlistad), the ad categories, the limited-time offer
 * (TopAd) and the block title (separate_config).
 */
public class HOME_DATA_V2 {
	public ArrayList<ADITEM> adlist = new ArrayList<ADITEM>();
	public ArrayList<ADITEM> adlist2 = new ArrayList<ADITEM>();
	public ArrayList<ADITEM> adlist3 = new ArrayList<ADITEM>();
	public ArrayList<ADITEM> adlist4 = new ArrayList<ADITEM>();
	public ArrayList<ADITEM> adlist5 = new ArrayList<ADITEM>();
	public ArrayList<SHIPITEM> shiplist = new ArrayList<SHIPITEM>();
	public ArrayList<GOODS> hotsitems = new ArrayList<GOODS>();
	public ArrayList<NewListAd> newlistad = new ArrayList<NewListAd>();
	public ArrayList<CATEGORY> adcate = new ArrayList<CATEGORY>();
	/**
	 * The field has its type's name; in new TopAd() the name means the type, elsewhere it means
	 * this field.
	 */
	public TopAd TopAd = new TopAd();
	public SeparateConfig separate_config;

	/** The limited-time offer: a product, its prices and when the offer ends. */
	public static class TopAd {
		public String item_id;
		public String title;
		public String img;
		public String price;
		public String mprice;
		/**
		 * Without an offer, end_time holds the moment the object was made.
		 */
		public Date end_time = new Date();
	}

	public static class SeparateConfig {
		public String title;
		public String content;
	}

	public TopAd getTopAd() {
		return TopAd;
	}

	public void fromJson(JSONObject jo) {
		if (jo == null) {
			// A null object leaves every field as it was.
			return;
		}
		Gson gson = new Gson();
		adlist = list(gson, jo.optJSONArray("adlist"), ADITEM.class);
		adlist2 = list(gson, jo.optJSONArray("adlist2"), ADITEM.class);
		adlist3 = list(gson, jo.optJSONArray("adlist3"), ADITEM.class);
		adlist4 = list(gson, jo.optJSONArray("adlist4"), ADITEM.class);
		adlist5 = list(gson, jo.optJSONArray("adlist5"), ADITEM.class);
		shiplist = list(gson, jo.optJSONArray("shiplist"), SHIPITEM.class);
		hotsitems = list(gson, jo.optJSONArray("hotsitems"), GOODS.class);
		adcate = list(gson, jo.optJSONArray("adcate"), CATEGORY.class);
		newlistad = new ArrayList<NewListAd>();
		JSONArray ads = jo.optJSONArray("newlistad");
		for (int i = 0; ads != null && i < ads.length(); i++) {
			// Each element goes to NewListAd.fromJson as optJSONObject gives it, which is null for
			// an element that is not an object.
			newlistad.add(NewListAd.fromJson(ads.optJSONObject(i)));
		}
		// Reset even when TopAd is absent, so an earlier offer does not carry over and its
		// end_time becomes the current time.
		TopAd = new TopAd();
		JSONObject top = jo.optJSONObject("TopAd");
		if (top != null) {
			// optString gives an empty string for a missing key rather than null.
			TopAd.item_id = top.optString("item_id");
			TopAd.title = top.optString("title");
			TopAd.img = top.optString("img");
			TopAd.price = top.optString("price");
			TopAd.mprice = top.optString("mprice");
			// end_time comes in seconds since 1970
			TopAd.end_time = new Date(top.optLong("end_time") * 1000L);
		}
		JSONObject config = jo.optJSONObject("separate_config");
		if (config != null) {
			// Unlike TopAd, an absent config keeps the previous separate_config value.
			separate_config = gson.fromJson(config.toString(), SeparateConfig.class);
		}
	}

	/**
	 * A null array yields an empty list. Each element is turned back into text and parsed by Gson
	 * into the given type.
	 */
	private static <T> ArrayList<T> list(Gson gson, JSONArray array, Class<T> type) {
		ArrayList<T> items = new ArrayList<T>();
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(gson.fromJson(array.optJSONObject(i).toString(), type));
		}
		return items;
	}
}
