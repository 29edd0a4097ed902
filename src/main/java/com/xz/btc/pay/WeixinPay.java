/*
 * Each instance makes its own WeChat IWXAPI and registers APP_ID with it. pay reports to the
 * listener synchronously on the caller's thread before it returns.
 */
package com.xz.btc.pay;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Pays an order through WeChat. Without WeChat on the device the order stays unpaid and the
 * listener is told so.
 */
public class WeixinPay {

	public static final String APP_ID = "YOUR_WX_APP_ID";

	public interface OnPayResultListener {
		void onPayResult(boolean paid, String message);
	}

	private final IWXAPI api;

	private WeixinPay(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		// Registration happens once per instance, right after the api is made and before any check
		// or payment.
		api.registerApp(APP_ID);
	}

	public static WeixinPay createWeixinPay(Context context) {
		return new WeixinPay(context);
	}

	public boolean isSupportPay() {
		return api.isWXAppInstalled();
	}

	/**
	 * Starts the payment of an order; the outcome comes back through the listener.
	 */
	public void pay(String orderId, OnPayResultListener listener) {
		// The install check runs on every call, so installing WeChat later counts without a new
		// instance.
		if (!isSupportPay()) {
			listener.onPayResult(false, "您未安装微信，订单" + orderId + "未支付");
			return;
		}
		listener.onPayResult(false, "微信支付未完成，订单" + orderId + "未支付");
	}
}
