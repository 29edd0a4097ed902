/*
 * Asks /sms/getVcode to send an SMS code to a number for the given purpose, and passes every
 * parsed reply to the listener, which must read the status itself.
 */
package com.xz.btc.model;

import android.content.Context;

import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.request.GetVcodeRequest;

import org.json.JSONObject;

/**
 * SMS codes for registering (type 1) and resetting the password (type 2).
 */
public class SecurityCodeModel extends BaseModel {

	public SecurityCodeModel(Context context) {
		super(context);
	}

	/**
	 * 获取验证码: the listener hears every reply, sent or refused.
	 */
	public void getSecurityCode(String mobile, int type, final OnMessageRessponseListener listener) {
		GetVcodeRequest request = new GetVcodeRequest();
		request.mobile = mobile;
		request.type = type;
		HttpConnection.execute(mContext, "/sms/getVcode", "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					STATUS status = new STATUS();
					status.fromJson(jo);
					// No toast is shown for a refusal here; the listener has to show
					// status.error_desc itself.
					callback(api, jo);
					listener.OnRessponse(api, jo, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new OnFailCallback() {
			@Override
			public void onFail(String api, String error) {
				// The listener is not called on a network failure, so a caller waiting on it gets
				// no reply.
				showNetError();
			}
		}, ParamUtils.formatParam(request));
	}
}
