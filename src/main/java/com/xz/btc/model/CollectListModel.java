/*
 * Keeps one growing list of favorites, fed by paged fetches of PER_PAGE rows and trimmed by
 * deletes. Both calls parse the reply, run callback and stop with a toast when succeed is not 1.
 * Otherwise they change collectList before telling the listener, so the listener always sees the
 * list already updated. A network failure shows the shared error and reaches no listener.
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
import com.xz.btc.protocol.COLLECT_LIST;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.request.PagedRequest;
import com.xz.btc.request.collectDeleteRequest;
import com.xz.ui.view.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's favorites: collectList holds the pages fetched so far (page 1 starts it afresh), and
 * a deleted favorite leaves it. Listeners hear only successful replies; a refusal shows its reason.
 */
public class CollectListModel extends BaseModel {

	public static final int PER_PAGE = 10;

	public ArrayList<COLLECT_LIST> collectList = new ArrayList<COLLECT_LIST>();

	public CollectListModel(Context context) {
		super(context);
	}

	/**
	 * 关注列表
	 */
	public void getCollectList(final int page, final OnMessageRessponseListener listener) {
		String api = "/item_favs/lists";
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
					JSONArray data = jo.optJSONArray("data");
					// A missing data array counts as an empty page, so the list is still reset on
					// page 1 and the listener is still called.
					List<COLLECT_LIST> rows = data == null ? new ArrayList<COLLECT_LIST>()
							: gson.<List<COLLECT_LIST>>fromJson(data.toString(), new TypeToken<List<COLLECT_LIST>>() {}.getType());
					// Page 1 or below replaces the list and later pages append, so pages 1 and 2
					// of 10 rows leave 20 entries. The clear happens only after a successful
					// reply, so a refused refresh keeps the old rows.
					if (page <= 1) {
						collectList.clear();
					}
					collectList.addAll(rows);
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

	/**
	 * 取消关注
	 */
	public void collectDelete(final String goods_id, final OnMessageRessponseListener listener) {
		collectDeleteRequest request = new collectDeleteRequest();
		request.goods_id = goods_id;
		String api = "/item_favs/delete";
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
					// Walking backwards lets remove(i) run without skipping the next row, and
					// every row with this goods_id is removed, not only the first.
					for (int i = collectList.size() - 1; i >= 0; i--) {
						if (goods_id.equals(collectList.get(i).goods_id)) {
							collectList.remove(i);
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
		}, ParamUtils.formatParam(request));
	}
}
