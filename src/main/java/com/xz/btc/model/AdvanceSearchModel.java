/*
 * Loads categories from /item_cate/lists, either unfiltered or with an express_type parameter, and
 * loads brands from /item_cate/brands. Both paths run callback on every reply that parses and show
 * error_desc on a refusal without telling the listener. Both fill a public field before the
 * listener is called. categoryArrayList gets a new list object on each load, so code that kept the
 * old reference does not see the update.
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
import com.xz.btc.protocol.CATEGORY;
import com.xz.btc.protocol.CateBrand;
import com.xz.btc.protocol.STATUS;
import com.xz.ui.view.ToastView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The category tree (all of it, or the categories holding goods of one shipping option) and the
 * brands.
 */
public class AdvanceSearchModel extends BaseModel {

	public ArrayList<CATEGORY> categoryArrayList = new ArrayList<CATEGORY>();
	public CateBrand cateBrand;

	public AdvanceSearchModel(Context context) {
		super(context);
	}

	/** 分类列表 */
	public void getCategory(final OnMessageRessponseListener listener) {
		fetchCategories(ParamUtils.formatParam(null), listener);
	}

	/** 分类列表: only the categories with goods of this shipping option. */
	public void getCategory(int express_type, final OnMessageRessponseListener listener) {
		// The filter is added to the usual parameters from formatParam(null); e.g. express_type 2
		// adds "express_type"="2".
		Map<String, String> params = ParamUtils.formatParam(null);
		params.put("express_type", String.valueOf(express_type));
		fetchCategories(params, listener);
	}

	private void fetchCategories(Map<String, String> params, final OnMessageRessponseListener listener) {
		HttpConnection.execute(mContext, "/item_cate/lists", "POST", new OnSuccessCallback() {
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
					// A reply without a data array gives an empty list instead of failing, so the
					// listener still hears of the success.
					JSONArray data = jo.optJSONArray("data");
					categoryArrayList = gson.fromJson(data == null ? "[]" : data.toString(),
							new TypeToken<ArrayList<CATEGORY>>() {
							}.getType());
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

	/** 品牌列表 */
	public void getBrands(final OnMessageRessponseListener listener) {
		HttpConnection.execute(mContext, "/item_cate/brands", "POST", new OnSuccessCallback() {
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
					// Unlike the categories, the brands are read from the whole response text, so
					// CateBrand's fields map to top-level keys of the reply.
					cateBrand = gson.fromJson(responseInfo, CateBrand.class);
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
		}, ParamUtils.formatParam(null));
	}
}
