/*
 * Fetches one activity's detail by id through HttpConnection. When succeed is 1, it parses the
 * reply's data object into the public activity field before telling the listener. callback(api,
 * jo) runs for every reply that parses, whether accepted or refused. A refusal only shows its
 * error_desc, and the listener never hears of it. A network failure shows the shared net error.
 */
package com.xz.btc.model;

import android.app.Activity;
import android.content.Context;

import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.ACTIVITY;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.request.activityDetailRequest;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

/**
 * An activity (a sale) and its goods.
 */
public class ActivityModel extends BaseModel {

	public ACTIVITY activity;

	public ActivityModel(Context context) {
		super(context);
	}

	/** 活动详情 */
	public void fetchActivity(int activityId, Activity host, final OnMessageRessponseListener listener) {
		activityDetailRequest request = new activityDetailRequest();
		request.activity_id = activityId;
		// Passing a host Activity shows a progress dialog during the call; a null host runs the
		// call without one.
		HttpConnection.execute(mContext, "/activity/detail", "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					callback(api, jo);
					STATUS status = new STATUS();
					status.fromJson(jo);
					if (status.succeed != 1) {
						ToastView.showMessage(mContext, status.error_desc);
						return;
					}
					// activity is replaced only after a successful status, so a refused call keeps
					// the previous value.
					activity = gson.fromJson(jo.getJSONObject("data").toString(), ACTIVITY.class);
					listener.OnRessponse(api, jo, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new OnFailCallback() {
			@Override
			public void onFail(String api, String error) {
				showNetError();
			}
		}, ParamUtils.formatParam(request), host == null ? null : creatProgressDialog(host));
	}
}
