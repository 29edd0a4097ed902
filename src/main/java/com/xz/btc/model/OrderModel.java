/*
 * Loads the user's orders from /order/lists, ten per page, and tells the registered
 * ResponseListeners each time a page has been merged into order_list. getOrder sets the type and
 * fetches page 1; getOrderMore continues from paginated. Both go through fetch, which sets
 * loading. post clears loading on a refusal or a network failure, and fetch's callback clears it
 * on success. deleteOrder uses the same post, but its result reaches only its own listener.
 */
package com.xz.btc.model;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.GOODORDER;
import com.xz.btc.protocol.PAGINATED;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.request.OrderDeleteRequest;
import com.xz.btc.request.OrderListRequest;
import com.xz.framework.ResponseListener;
import com.xz.ui.view.ToastView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The user's orders of one type ("" all, "1" unpaid, "2" paid), page by page. Page 1 replaces
 * order_list, later pages are appended to the same list; the response listeners hear of each page.
 */
public class OrderModel extends BaseModel {

	public static final int PAGE_SIZE = 10;

	public ArrayList<GOODORDER> order_list = new ArrayList<GOODORDER>();
	public PAGINATED paginated = new PAGINATED();
	private String type = "";
	private boolean loading;
	private final ArrayList<ResponseListener> responseListeners = new ArrayList<ResponseListener>();

	public OrderModel(Context context) {
		super(context);
	}

	public void addResponseListener(ResponseListener listener) {
		// A listener added twice is kept once, so it hears each page only once.
		if (!responseListeners.contains(listener)) {
			responseListeners.add(listener);
		}
	}

	public void removeResponseListener(ResponseListener listener) {
		responseListeners.remove(listener);
	}

	/**
	 * 订单列表：第一页
	 */
	public void getOrder(String type) {
		// Changing the type makes a page still in flight for the old type be dropped when it
		// arrives.
		this.type = type;
		fetch(1);
	}

	/**
	 * 订单列表：下一页（没有更多或正在加载时不请求）
	 */
	public void getOrderMore() {
		// Also skips while no reply has set more to 1; for example, after page 2 with more 1, page
		// 3 is requested.
		if (loading || paginated.more != 1) return;
		fetch(paginated.page + 1);
	}

	private void fetch(final int page) {
		OrderListRequest request = new OrderListRequest();
		request.type = type;
		request.page = page;
		request.count = PAGE_SIZE;
		// The type at request time is kept to compare with the current type when the reply comes.
		final String requestedType = type;
		// Set before sending so a second getOrderMore during this request does nothing.
		loading = true;
		post("/order/lists", ParamUtils.formatParam(request), new OnMessageRessponseListener() {
			@Override
			public void OnRessponse(String url, JSONObject jo, STATUS status) {
				// loading is cleared before the type check, so a dropped page does not block the
				// next request.
				loading = false;
				// A page of a tab left meanwhile is dropped.
				if (!requestedType.equals(type)) return;
				// The orders array and the paging record sit at the top level of the reply, under
				// data and paginated.
				List<GOODORDER> orders = gson.fromJson(jo.optJSONArray("data").toString(),
						new TypeToken<List<GOODORDER>>() {}.getType());
				paginated = gson.fromJson(jo.optJSONObject("paginated").toString(), PAGINATED.class);
				// Page 1 empties the list in place, so the same list object stays with any
				// adapter.
				if (page == 1) order_list.clear();
				order_list.addAll(orders);
				// A copy of the listener list is walked, so a listener may remove itself while
				// being told.
				for (ResponseListener listener : new ArrayList<ResponseListener>(responseListeners)) {
					// Listeners get a fixed AjaxStatus of 200 OK, since the call went through
					// HttpConnection and not through that library.
					listener.OnMessageResponse(url, jo, new AjaxStatus(200, "OK"));
				}
			}
		});
	}

	/**
	 * 删除（未支付的）订单
	 */
	public void deleteOrder(String order_sn, OnMessageRessponseListener listener) {
		OrderDeleteRequest request = new OrderDeleteRequest();
		request.order_sn = order_sn;
		post("/order/delete", ParamUtils.formatParam(request), listener);
	}

	/** The listener hears only of accepted calls; a refusal shows its reason, a failure the net error. */
	private void post(String api, Map<String, String> params, final OnMessageRessponseListener listener) {
		HttpConnection.execute(mContext, api, "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					callback(api, jo);
					STATUS status = new STATUS();
					status.fromJson(jo);
					if (status.succeed != 1) {
						// A refused page has to clear loading here, because fetch's callback is
						// not reached.
						loading = false;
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
				loading = false;
				showNetError();
			}
		}, params);
	}
}
