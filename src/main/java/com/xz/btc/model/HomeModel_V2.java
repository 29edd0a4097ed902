/*
 * Fetches the home page's content from /index/get, sending no request fields, and keeps each list
 * of the reply in its own public field for screens to read. homedataResponse_V2 parses the reply,
 * and each field is pointed at the matching list before the listener is told. A network failure
 * only shows the net error.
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
import com.xz.btc.protocol.ADITEM;
import com.xz.btc.protocol.CATEGORY;
import com.xz.btc.protocol.GOODS;
import com.xz.btc.protocol.NewListAd;
import com.xz.btc.protocol.SHIPITEM;
import com.xz.btc.protocol.homedataResponse_V2;
import com.xz.ui.view.ToastView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The home page's data: banners, ad blocks, shipping options, hot goods and list strips.
 */
public class HomeModel_V2 extends BaseModel {

	/**
	 * Every list starts empty, so screens can read these fields before the first reply arrives.
	 */
	public ArrayList<ADITEM> aditemList = new ArrayList<ADITEM>();
	public ArrayList<ADITEM> aditemList2 = new ArrayList<ADITEM>();
	public ArrayList<ADITEM> aditemList3 = new ArrayList<ADITEM>();
	public ArrayList<ADITEM> aditemList4 = new ArrayList<ADITEM>();
	public ArrayList<ADITEM> aditemList5 = new ArrayList<ADITEM>();
	public ArrayList<SHIPITEM> shipList = new ArrayList<SHIPITEM>();
	public ArrayList<GOODS> hotsitemList = new ArrayList<GOODS>();
	public ArrayList<NewListAd> newAdList = new ArrayList<NewListAd>();
	public ArrayList<CATEGORY> adcateList = new ArrayList<CATEGORY>();

	public HomeModel_V2(Context context) {
		super(context);
	}

	/**
	 * 首页数据: the lists are replaced only on success; the listener hears successes only, a
	 * refusal shows the server's reason.
	 */
	public void fetchHomeData(final OnMessageRessponseListener listener, Activity activity) {
		String api = "/index/get";
		// No progress dialog is passed for this call, unlike the goods list.
		HttpConnection.execute(mContext, api, "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					// callback runs before the status check, so it also sees refused replies.
					callback(api, jo);
					homedataResponse_V2 response = new homedataResponse_V2();
					response.fromJson(jo);
					if (response.status.succeed != 1) {
						ToastView.showMessage(mContext, response.status.error_desc);
						return;
					}
					// The fields are reassigned to the reply's own lists rather than filled in
					// place, so an adapter holding a list taken before this reply keeps showing
					// the old one until it is given the new field.
					aditemList = response.data.adlist;
					aditemList2 = response.data.adlist2;
					aditemList3 = response.data.adlist3;
					aditemList4 = response.data.adlist4;
					aditemList5 = response.data.adlist5;
					shipList = response.data.shiplist;
					hotsitemList = response.data.hotsitems;
					newAdList = response.data.newlistad;
					adcateList = response.data.adcate;
					listener.OnRessponse(api, jo, response.status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new OnFailCallback() {
			@Override
			public void onFail(String api, String error) {
				showNetError();
			}
		}, ParamUtils.formatParam(null));
	}
}
