/*
 * getVersionCode reads the installed version code. update sends that code with the platform, and
 * later compares it with the version in the reply. Every outcome reaches the listener, including
 * an unparsable body and a network failure, so a waiting screen always hears back. A newer version
 * triggers the broadcast only after the listener has heard the reply.
 */
package com.xz.btc.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.UpdateBean;
import com.xz.btc.request.UpdateRequest;
import com.xz.btc.webview.BaseWebviewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the newest version (and the boot ad). The listener hears every reply; a
 * failed call, or a body that is no reply (not JSON, no status), reaches it as status 0. When the
 * listener is a web screen and the server has a newer version, the screen is told through
 * sendBroadCast (url, text).
 */
public class UpdateModel extends BaseModel {

	public UpdateModel(Context context) {
		super(context);
	}

	/**
	 * Returns 0 when the package info can't be read, so the server then sees the oldest possible
	 * version.
	 */
	public int getVersionCode() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public void update(final OnMessageRessponseListener listener) {
		UpdateRequest request = new UpdateRequest();
		request.version = getVersionCode();
		// The platform is always sent as "android".
		request.platform = "android";
		String api = "/system/versionUpdate";
		HttpConnection.execute(mContext, api, "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					STATUS status = new STATUS();
					status.fromJson(jo);
					// The listener hears the reply first; the broadcast check comes after, on the
					// same reply.
					listener.OnRessponse(api, jo, status);
					// Only a BaseWebviewActivity listener can receive the broadcast; any other
					// listener just gets the reply.
					if (status.succeed == 1 && listener instanceof BaseWebviewActivity) {
						UpdateBean bean = UpdateBean.fromJson(jo);
						// Strictly greater: with 12 installed, a server version of 13 sends the
						// broadcast and 12 does not. The installed version is read again here
						// rather than taken from request.version.
						if (bean.data != null && bean.data.version > getVersionCode()) {
							Bundle bundle = new Bundle();
							bundle.putString("url", bean.data.url);
							bundle.putString("text", bean.data.desc);
							((BaseWebviewActivity) listener).sendBroadCast(bundle);
						}
					}
				} catch (JSONException e) {
					// The body is no reply (not JSON, no status): the listener hears a failed call.
					e.printStackTrace();
					// The empty JSONObject carries no data, so a listener must not read reply
					// fields on this path.
					listener.OnRessponse(api, new JSONObject(), new STATUS());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new OnFailCallback() {
			@Override
			public void onFail(String api, String error) {
				try {
					JSONObject jo = new JSONObject();
					// The failure is shaped as a reply with status 0 and the error text and parsed
					// by the same STATUS.fromJson, so the listener handles it like a refusal.
					jo.put("status", 0);
					jo.put("error_desc", error);
					STATUS status = new STATUS();
					status.fromJson(jo);
					listener.OnRessponse(api, jo, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, ParamUtils.formatParam(request));
	}
}
