/*
 * Loads the goods of a search filter from /item/lists, ten at a time, into simplegoodsList, and
 * keeps the paging record and any brand the server sends. Both public calls go through fetch,
 * which posts a searchRequest and, on an accepted reply, empties the list only for page 1 before
 * appending. fetchPreSearchMore depends on pageInfo from an earlier reply to choose its page
 * number. A refused reply only shows the server's message, and the listener is not called.
 */
package com.xz.btc.model;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.BRAND;
import com.xz.btc.protocol.FILTER;
import com.xz.btc.protocol.PAGINATED;
import com.xz.btc.protocol.SIMPLEGOODS;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.request.searchRequest;
import com.xz.ui.view.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The goods list of a filter, a page at a time: fetchPreSearch loads the first page anew,
 * fetchPreSearchMore appends the next one. simplegoodsList stays the same list object throughout.
 */
public class GoodsListModel extends BaseModel {

	/**
	 * Both page requests ask for this many goods per page.
	 */
	public static final int PAGE_SIZE = 10;

	public ArrayList<SIMPLEGOODS> simplegoodsList = new ArrayList<SIMPLEGOODS>();
	public PAGINATED pageInfo = new PAGINATED();
	/** The brand of a list by brand. */
	public BRAND brand_new = new BRAND();

	public GoodsListModel(Context context) {
		super(context);
	}

	/** 搜索: the first page. */
	public void fetchPreSearch(FILTER filter, Activity activity, OnMessageRessponseListener listener) {
		// The first page is always requested as page 1, whatever pageInfo holds.
		fetch("/item/lists", new searchRequest(filter, 1, PAGE_SIZE), activity, listener);
	}

	/** 搜索: the next page; its reply comes as /item/lists?page=N. */
	public void fetchPreSearchMore(FILTER filter, Activity activity, OnMessageRessponseListener listener) {
		// pageInfo.page is the page the last accepted reply reported; for example, after a reply
		// with page 2, this asks for page 3.
		int next = pageInfo.page + 1;
		fetch("/item/lists?page=" + next, new searchRequest(filter, next, PAGE_SIZE), activity, listener);
	}

	private void fetch(String api, final searchRequest request, Activity activity,
			final OnMessageRessponseListener listener) {
		// When activity is null no progress dialog is passed; otherwise one is created for this
		// request.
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
					JSONObject data = jo.getJSONObject("data");
					JSONArray goods = data.optJSONArray("goods");
					// A reply without a goods array counts as an empty page, so page 1 still
					// empties the list and pageInfo is still replaced.
					List<SIMPLEGOODS> page = gson.fromJson(goods == null ? "[]" : goods.toString(),
							new TypeToken<List<SIMPLEGOODS>>() {
							}.getType());
					// Only a first-page request empties the list, so a later page never drops
					// goods already shown; clear keeps the same list object for anything holding
					// it.
					if (request.page == 1) {
						simplegoodsList.clear();
					}
					simplegoodsList.addAll(page);
					// pageInfo is replaced whole with the reply's paging record, which
					// fetchPreSearchMore reads to pick the next page.
					pageInfo = gson.fromJson(data.getJSONObject("paginated").toString(), PAGINATED.class);
					JSONObject brand = data.optJSONObject("brand");
					// brand_new keeps its previous value when a reply has no brand object.
					if (brand != null) {
						brand_new = gson.fromJson(brand.toString(), BRAND.class);
					}
					// The listener hears only accepted replies, after the list, paging record and
					// brand have been updated.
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
		}, ParamUtils.formatParam(request), activity == null ? null : creatProgressDialog(activity));
	}
}
