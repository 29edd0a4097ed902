/*
 * Posts one statistics entry, made of a type and three free fields, to /stats/log. Neither the
 * reply nor a failure reaches the caller or the screen; both only go to the debug log.
 */
package com.xz.btc.model;

import android.content.Context;
import android.util.Log;

import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.request.StatsLogRequest;

/**
 * Sends one statistics entry to /stats/log; the result is only logged.
 */
public class StatsModel extends BaseModel {

	public StatsModel(Context context) {
		super(context);
	}

	/**
	 * f1, f2 and f3 are sent as given, with no checks here.
	 */
	public void log(String type, String f1, String f2, String f3) {
		StatsLogRequest request = new StatsLogRequest();
		request.type = type;
		request.f1 = f1;
		request.f2 = f2;
		request.f3 = f3;
		HttpConnection.execute(mContext, "/stats/log", "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				// No status is read, so a refused entry is logged like an accepted one.
				Log.d("StatsModel", responseInfo);
			}
		}, new OnFailCallback() {
			@Override
			public void onFail(String api, String error) {
				Log.d("StatsModel", error);
			}
		}, ParamUtils.formatParam(request));
	}
}
