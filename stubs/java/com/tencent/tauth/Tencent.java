/*
 * Stand-in for the QQ SDK (not available here). QQ is not installed on this host: every request
 * ends in onError (-6, QQ not installed) and nothing is sent. Only a test's own call to
 * setLoginOpenidForTest makes a login answer onComplete with that QQ user's {"openid": ...}, as
 * QQ would after the user agreed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final int ERROR_QQ_NOT_INSTALLED = -6;

	private static String loginOpenid;

	private Tencent() {
	}

	public static void setLoginOpenidForTest(String openid) {
		loginOpenid = openid;
	}

	/**
	 * appId and context are ignored here; the SDK ties the instance to that app.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ", null));
	}

	/**
	 * scope is ignored here; the SDK asks QQ for those permissions.
	 */
	public int login(Fragment fragment, String scope, IUiListener listener) {
		if (loginOpenid == null) {
			listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ", null));
			return ERROR_QQ_NOT_INSTALLED;
		}
		try {
			// Only ret and openid; QQ's real login answer also carries access_token and
			// expires_in.
			listener.onComplete(new JSONObject().put("ret", 0).put("openid", loginOpenid));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.toString(), null));
		}
		return 0;
	}
}
