/*
 * Stand-in for the WeChat SDK (not available here). WeChat is not installed on this host: nothing is
 * sent and every payment stays unpaid. Only a test's own call to setInstalledForTest makes the
 * stand-in report WeChat installed; it then keeps the requests it is sent (sentRequests), and
 * handleIntent hands an intent's answer (extras wx_type, wx_err_code, wx_code) to the handler as
 * WeChat would after the user acted.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	private static boolean installed;
	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	public static void setInstalledForTest(boolean isInstalled) {
		installed = isInstalled;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	/**
	 * context, appId and checkSignature are ignored here, and every API returned shares the one
	 * static flag and list; the SDK builds its API from them.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				// Returns the test flag and registers nothing, where the SDK registers the app
				// with WeChat.
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!installed) return false;
				sentRequests.add(req);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Only login answers reach the handler and onReq is never called; the SDK
				// dispatches requests and answers of every type it receives.
				if (intent == null || intent.getIntExtra("wx_type", 0) != SendAuth.TYPE) return false;
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("wx_err_code", 0);
				resp.code = intent.getStringExtra("wx_code");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
