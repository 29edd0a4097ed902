/*
 * Stand-in for the appkefu customer-service chat SDK (not available here). There is no chat
 * service: a visitor login is counted, a nickname kept, and each chat request is recorded
 * (workgroup, title) instead of opening the chat screen.
 */
package com.appkefu.lib.interfaces;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class KFAPIs {
	public static int visitorLogins;
	public static String nickname;
	/** "workgroup|title" of each chat asked for, oldest first; "ec:" marks a goods chat. */
	public static final List<String> chats = new ArrayList<String>();

	public static void visitorLogin(Context context) {
		visitorLogins++;
	}

	public static void setTagNickname(String nick, Context context) {
		nickname = nick;
	}

	public static int getUnreadMessageCount(String from, Context context) {
		return 0;
	}

	public static void checkKeFuIsOnlineAsync(String workgroup, Context context) {
	}

	public static void startChat(Context context, String workgroup, String title, String autoReply,
			boolean showMenu, int msgCount, String kfHeaderUrl, String userHeaderUrl, boolean robot,
			boolean myd, KFCallBack callBack) {
		chats.add(workgroup + "|" + title);
	}

	public static void startECChat(Context context, String workgroup, String title, String autoReply,
			boolean showMenu, int msgCount, String kfHeaderUrl, String userHeaderUrl, boolean robot,
			boolean showGoods, String goodsImg, String goodsDesc, String goodsPrice, String goodsUrl,
			String goodsCallbackId, boolean myd, KFCallBack callBack) {
		chats.add("ec:" + workgroup + "|" + title);
	}
}
