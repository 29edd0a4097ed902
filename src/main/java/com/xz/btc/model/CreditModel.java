/*
 * Asks /Credit/getCoupons for the page held in the private page counter, which starts at 1. The
 * parameters are built when the call is made, so each request carries the counter's value from
 * before its own reply. A successful reply with a non-empty data array then moves the counter on
 * by one; an empty or refused reply leaves it where it was. The model keeps no coupons itself, so
 * the caller reads them from the JSON the listener gets.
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
import com.xz.btc.request.PagedRequest;
import com.xz.ui.view.ToastView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's coupons, page by page: each getCoupones call asks for the page after the last one
 * that brought coupons. The listener hears every status; a refusal also shows its reason.
 */
public class CreditModel extends BaseModel {

	public static final int PER_PAGE = 10;

	private int page = 1;

	public CreditModel(Context context) {
		super(context);
	}

	/**
	 * 优惠券
	 */
	public void getCoupones(final OnMessageRessponseListener listener) {
		String api = "/Credit/getCoupons";
		HttpConnection.execute(mContext, api, "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					callback(api, jo);
					STATUS status = new STATUS();
					status.fromJson(jo);
					if (status.succeed != 1) {
						ToastView.showMessage(mContext, status.error_desc);
					} else {
						JSONArray data = jo.optJSONArray("data");
						// E.g. page 1 returning 10 coupons makes the next call ask for page 2,
						// while an empty page 2 means the next call asks for page 2 again.
						if (data != null && data.length() > 0) {
							page++;
						}
					}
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
		}, ParamUtils.formatParam(new PagedRequest(page, PER_PAGE)));
	}
}
