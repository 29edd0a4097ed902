/*
 * fromJson hands the whole reply to Gson, which fills the nested Data, Boot and Info by key name.
 * A key the reply lacks leaves its field null or 0, so boot or info may be null.
 */
package com.xz.btc.protocol;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reply of /system/versionUpdate: the newest version of the app and the boot ad to show at the
 * next start.
 */
public class UpdateBean {
	public int status;
	public String error_desc;
	public Data data;

	public static class Data {
		/** versionCode of the newest app. */
		public int version;
		public String version_name;
		/** Where the newest app is downloaded. */
		public String url;
		/** What the new version brings. */
		public String desc;
		public Boot boot;
	}

	public static class Boot {
		/** 1: show the boot ad; 0 or less: no ad. */
		public int show;
		public Info info;
	}

	public static class Info {
		public String img;
		public String link;
		/** How many seconds the ad stays. */
		public String second;
	}

	/**
	 * The org.json object is written out as text first because Gson parses text. A new Gson is
	 * made on each call.
	 */
	public static UpdateBean fromJson(JSONObject jo) {
		return new Gson().fromJson(jo.toString(), UpdateBean.class);
	}
}
