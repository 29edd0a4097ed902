/*
 * Keeps the context, a Gson and a list of reply listeners shared by the models that extend it. A
 * reply reaches every listener through callback, called in registration order. The dialog and the
 * network error toast take their text from resources through the stored context, not from the
 * activity passed in.
 */
package com.xz.btc.net;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.lorlaren.mingqu.R;
import com.xz.model.BusinessResponse;
import com.xz.ui.view.MyProgressDialog;
import com.xz.ui.view.ToastView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Base of the models that call the shop's API: the context, a Gson, the progress dialog and the
 * listeners that see every reply.
 */
public class BaseModel {

	protected Context mContext;
	/**
	 * One Gson per model, for subclasses to parse replies with.
	 */
	protected Gson gson = new Gson();
	protected ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();

	public BaseModel(Context context) {
		mContext = context;
	}

	public void addResponseListener(BusinessResponse listener) {
		// contains uses equals, so adding the same listener twice does nothing and it is told each
		// reply only once.
		if (!businessResponseArrayList.contains(listener)) {
			businessResponseArrayList.add(listener);
		}
	}

	public void removeResponseListener(BusinessResponse listener) {
		// Removing a listener that was never added does nothing.
		businessResponseArrayList.remove(listener);
	}

	/**
	 * Hands a reply to every registered listener.
	 */
	public void callback(String url, JSONObject jo) {
		// The loop runs over a copy, so a listener that removes itself or adds another inside
		// OnMessageResponse does not throw ConcurrentModificationException. The change only takes
		// effect for the next reply.
		for (BusinessResponse listener : new ArrayList<BusinessResponse>(businessResponseArrayList)) {
			listener.OnMessageResponse(url, jo);
		}
	}

	protected MyProgressDialog creatProgressDialog(Activity activity) {
		return new MyProgressDialog(activity, mContext.getResources().getString(R.string.hold_on));
	}

	protected void showNetError() {
		ToastView.showMessage(mContext, mContext.getResources().getString(R.string.net_error));
	}
}
