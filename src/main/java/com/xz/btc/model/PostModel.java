/*
 * Fetches one page of the goods the user has bought from /item/purchased_items, PER_PAGE at a
 * time, and hands the raw reply to the listener. The model keeps no list of its own, so paging and
 * merging are up to the caller.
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

import org.json.JSONObject;

/**
 * The goods a post can be linked to: those the user has bought. Listeners hear only successful
 * replies; a refusal shows its reason.
 */
public class PostModel extends BaseModel {

	public static final int PER_PAGE = 10;

	public PostModel(Context context) {
		super(context);
	}

	/**
	 * 已购买的商品
	 */
	public void getPurchasedGoodsList(int page, final OnMessageRessponseListener listener) {
		// page is sent as given; the model keeps no record of which page came last.
		String api = "/item/purchased_items";
		HttpConnection.execute(mContext, api, "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					// callback runs before the status check, so it also sees refused replies.
					callback(api, jo);
					STATUS status = new STATUS();
					status.fromJson(jo);
					if (status.succeed != 1) {
						ToastView.showMessage(mContext, status.error_desc);
						return;
					}
					listener.OnRessponse(api, jo, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new OnFailCallback() {
			@Override
			public void onFail(String api, String error) {
				// A network failure reaches no listener; the caller gets no reply at all.
				showNetError();
			}
		}, ParamUtils.formatParam(new PagedRequest(page, PER_PAGE)));
	}
}
