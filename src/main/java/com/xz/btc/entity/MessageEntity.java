/*
 * Reads every option once from a JSON object into final fields, which are exposed only through
 * getters. optString turns a missing key into an empty string and optBoolean turns one into false.
 * The two numbers fall back to their own defaults.
 */
package com.xz.btc.entity;

import org.json.JSONObject;

/**
 * What a page asks of the customer-service chat: the workgroup, the chat screen's options and,
 * for a goods chat (type 2), the goods shown.
 */
public class MessageEntity {
	private final String userId, userNick, wgId, title, autoReplyMsg, kfHeaderUrl, userHeaderUrl;
	private final String goodsImg, goodsDesc, goodsPrice, goodsUrl, goodsCallbackId;
	private final int type, msgCount;
	private final boolean showMenu, myd, robot;

	public MessageEntity(JSONObject jo) {
		userId = jo.optString("userId");
		userNick = jo.optString("userNick");
		// A missing or non-numeric type gives 1, so the page is not treated as a goods chat.
		type = jo.optInt("type", 1);
		wgId = jo.optString("wgId");
		title = jo.optString("title");
		autoReplyMsg = jo.optString("autoReplyMsg");
		showMenu = jo.optBoolean("showMenu");
		// Without msgCount the value is 10.
		msgCount = jo.optInt("msgCount", 10);
		kfHeaderUrl = jo.optString("kfHeaderUrl");
		userHeaderUrl = jo.optString("userHeaderUrl");
		myd = jo.optBoolean("myd");
		robot = jo.optBoolean("robot");
		// The goods fields are read for every type; any that are absent become empty strings.
		goodsImg = jo.optString("goodsImg");
		goodsDesc = jo.optString("goodsDesc");
		goodsPrice = jo.optString("goodsPrice");
		goodsUrl = jo.optString("goodsUrl");
		goodsCallbackId = jo.optString("goodsCallbackId");
	}

	public String getUserId() { return userId; }
	public String getUserNick() { return userNick; }
	public int getType() { return type; }
	public String getWgId() { return wgId; }
	public String getTitle() { return title; }
	public String getAutoReplyMsg() { return autoReplyMsg; }
	public boolean isShowMenu() { return showMenu; }
	public int getMsgCount() { return msgCount; }
	public String getKfHeaderUrl() { return kfHeaderUrl; }
	public String getUserHeaderUrl() { return userHeaderUrl; }
	public boolean isMyd() { return myd; }
	public boolean isRobot() { return robot; }
	public String getGoodsImg() { return goodsImg; }
	public String getGoodsDesc() { return goodsDesc; }
	public String getGoodsPrice() { return goodsPrice; }
	public String getGoodsUrl() { return goodsUrl; }
	public String getGoodsCallbackId() { return goodsCallbackId; }
}
