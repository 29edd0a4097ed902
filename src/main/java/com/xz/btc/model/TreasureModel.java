/*
 * Each public call builds the request for one endpoint and sends it through post, which parses the
 * status, runs callback and gives accepted replies to the listener. The model keeps no data, so
 * listeners read everything from the raw JSON. The credit record list serves both the user's own
 * records and the records one friend brought, the latter sent with type "0" and that friend's fid.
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
import com.xz.btc.request.creditDetailRequest;
import com.xz.ui.view.ToastView;

import java.util.Map;

import org.json.JSONObject;

/**
 * 我的宝藏: the money summary, the partner counts, the credit records and the friends. Listeners
 * hear only successful replies; a refusal shows its reason.
 */
public class TreasureModel extends BaseModel {

	public TreasureModel(Context context) {
		super(context);
	}

	/**
	 * 余额、提现中、待确认、支出
	 */
	public void getMyCreditDetail(OnMessageRessponseListener listener) {
		// The summary and the partner count send no request object; formatParam gets null.
		post("/user_money/total", ParamUtils.formatParam(null), listener);
	}

	/**
	 * 伙伴人数
	 */
	public void getMyCreditPartnerNum(OnMessageRessponseListener listener) {
		post("/user_partner/total", ParamUtils.formatParam(null), listener);
	}

	/**
	 * 宝藏明细: type "0" all, "1" income, "2" withdrawing, "3" to be confirmed, "-1" spent
	 */
	public void getCreditDetail(String type, String page, String perPage, OnMessageRessponseListener listener) {
		// page and perPage stay strings here and go into the request unchanged.
		creditDetailRequest request = new creditDetailRequest();
		request.type = type;
		request.page = page;
		request.perPage = perPage;
		post("/CreditDetail/lists", ParamUtils.formatParam(request), listener);
	}

	/**
	 * 好友列表
	 */
	public void getFriendDetail(String page, String perPage, OnMessageRessponseListener listener) {
		// page and perPage must be digit strings; Integer.parseInt throws NumberFormatException
		// before any request is made. For example, "2" and "10" become PagedRequest(2, 10).
		post("/Credit/friends", ParamUtils.formatParam(
				new PagedRequest(Integer.parseInt(page), Integer.parseInt(perPage))), listener);
	}

	/**
	 * 好友带来的宝藏明细
	 */
	public void getFriendCreditDetail(String fid, String page, String perPage, OnMessageRessponseListener listener) {
		creditDetailRequest request = new creditDetailRequest();
		// Type "0" asks for all records, narrowed to one friend by fid.
		request.type = "0";
		request.fid = fid;
		request.page = page;
		request.perPage = perPage;
		post("/CreditDetail/lists", ParamUtils.formatParam(request), listener);
	}

	private void post(String api, Map<String, String> params, final OnMessageRessponseListener listener) {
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
				// A network failure only shows the net error and reaches no listener.
				showNetError();
			}
		}, params);
	}
}
