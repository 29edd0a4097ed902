/*
 * Two server calls: addToCart sends an item id and a count, and getGoodsDetail fetches one product
 * into the public goods field. Both parse the reply into STATUS and run callback, but the listener
 * hears different things. addToCart reports only successes. getGoodsDetail reports every reply
 * and, on a network failure, an empty JSON object whose status carries the net_error text.
 */
package com.xz.btc.model;

import android.content.Context;

import com.lorlaren.mingqu.R;
import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.GOODS;
import com.xz.btc.protocol.ItemGetResponse;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.request.ItemGetRequest;
import com.xz.btc.request.addToCartRequest;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

/**
 * A product: adding it to the cart.
 */
public class GoodDetailModel extends BaseModel {

	/** The product fetched last by getGoodsDetail. */
	public GOODS goods;

	public GoodDetailModel(Context context) {
		super(context);
	}

	/**
	 * 加入购物车: the listener hears only a success; a refusal shows the server's reason.
	 */
	public void addToCart(int item_id, int num, final OnMessageRessponseListener listener) {
		addToCartRequest request = new addToCartRequest();
		request.item_id = item_id;
		request.num = num;
		String api = "/cart/add_new";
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
				showNetError();
			}
		}, ParamUtils.formatParam(request));
	}

	/**
	 * 商品详情: fetches one product into goods; the listener hears every status, a failed call as
	 * status 0.
	 */
	public void getGoodsDetail(String item_id, final OnMessageRessponseListener listener) {
		ItemGetRequest request = new ItemGetRequest();
		request.item_id = item_id;
		HttpConnection.execute(mContext, "/item/get", "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					STATUS status = new STATUS();
					status.fromJson(jo);
					// goods changes only on success, so a refused lookup keeps the previous
					// product; the listener should check status.succeed before reading goods.
					if (status.succeed == 1) {
						goods = gson.fromJson(responseInfo, ItemGetResponse.class).data;
					}
					// Here callback runs after goods is set, whereas addToCart runs it before the
					// status check.
					callback(api, jo);
					listener.OnRessponse(api, jo, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new OnFailCallback() {
			@Override
			public void onFail(String api, String error) {
				showNetError();
				// The listener gets an empty JSONObject here, so it must not expect a data key;
				// error_desc carries the net_error text for display.
				STATUS status = new STATUS();
				status.error_desc = mContext.getString(R.string.net_error);
				listener.OnRessponse(api, new JSONObject(), status);
			}
		}, ParamUtils.formatParam(request));
	}
}
