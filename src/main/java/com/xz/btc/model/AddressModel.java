/*
 * All three calls go through post, which sends the parameter map, runs callback for every reply
 * that parses, and checks STATUS. Only on the list call does the data array replace the contents
 * of addressList, before the listener is told. The save call sends the ADDRESS object's own fields
 * as parameters.
 */
package com.xz.btc.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.ADDRESS;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.request.AddressDeleteRequest;
import com.xz.btc.request.AddressListRequest;
import com.xz.ui.view.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The user's delivery addresses: list by country, save (id 0 adds) and delete.
 * The listener hears only of calls the server accepted; a refusal shows its reason.
 */
public class AddressModel extends BaseModel {

	public ArrayList<ADDRESS> addressList = new ArrayList<ADDRESS>();

	public AddressModel(Context context) {
		super(context);
	}

	/**
	 * 地址列表
	 */
	public void getAddressList(String country, final OnMessageRessponseListener listener) {
		AddressListRequest request = new AddressListRequest();
		request.country = country;
		post("/user_address/lists", ParamUtils.formatParam(request), listener);
	}

	/**
	 * 新增或修改地址
	 */
	public void addressUpdate(ADDRESS address, final OnMessageRessponseListener listener) {
		post("/user_address/update", ParamUtils.formatParam(address), listener);
	}

	/**
	 * 删除地址
	 */
	public void addressDelete(String id, final OnMessageRessponseListener listener) {
		AddressDeleteRequest request = new AddressDeleteRequest();
		request.id = id;
		post("/user_address/delete", ParamUtils.formatParam(request), listener);
	}

	private void post(String api, java.util.Map<String, String> params, final OnMessageRessponseListener listener) {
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
					// The branch is chosen by how the api ends, so update and delete replies leave
					// addressList alone; a deleted or edited address stays as it was there until
					// the list is fetched again.
					if (api.endsWith("/user_address/lists")) {
						List<ADDRESS> list = gson.fromJson(jo.optJSONArray("data").toString(),
								new TypeToken<List<ADDRESS>>() {}.getType());
						// Clearing and refilling keeps the same list object, so adapters holding
						// addressList see the new rows after a notify.
						addressList.clear();
						addressList.addAll(list);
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
		}, params);
	}
}
