/*
 * Both start modes end in the same payment call. With order_id, the extra's total is shown and the
 * button pays at once. With pay_items, each id becomes a PayPreviewItem whose count is copied from
 * the cart's selected goods, and the preview reply fills in the total. The button then places the
 * order, and that reply sets orderId, hands the items back to the cart model and starts WeChat
 * payment. Whether orderId is set is what decides the button's branch.
 */
package com.xz.btc;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlaren.mingqu.R;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.pay.WeixinPay;
import com.xz.btc.protocol.GOODS_LIST;
import com.xz.btc.protocol.OrderAddNewResponse;
import com.xz.btc.protocol.OrderPayPerviewNewResponse;
import com.xz.btc.protocol.PayPreviewItem;
import com.xz.btc.protocol.STATUS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pays an order through WeChat. Started with "order_id" (and "total") for a placed order, or by
 * AnimateNewAdapter with "pay_items" (the goods ids of one part of the order page) and its
 * address: then the amounts come from /order/orderPreview and paying places that part's order
 * (/order/add_new) first. The pay result (unpaid without WeChat) is shown in tv_pay_result.
 */
public class PayActivity extends Activity implements OnMessageRessponseListener {

	TextView tv_pay_order;
	TextView tv_pay_total;
	TextView tv_pay_result;
	String orderId;
	/**
	 * Stays empty when the screen is started with order_id.
	 */
	List<PayPreviewItem> items = new ArrayList<PayPreviewItem>();
	/**
	 * The cart singleton supplies the selected goods and sends both the preview and order
	 * requests.
	 */
	ShoppingCartModel model = ShoppingCartModel.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		tv_pay_order = (TextView) findViewById(R.id.tv_pay_order);
		tv_pay_total = (TextView) findViewById(R.id.tv_pay_total);
		tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
		// Null unless the screen was opened for an order that already exists.
		orderId = getIntent().getStringExtra("order_id");
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (orderId != null) {
			showOrder(getIntent().getDoubleExtra("total", 0));
		} else {
			String payItems = getIntent().getStringExtra("pay_items");
			// A missing or empty pay_items gives no items, so no item is built and the button does
			// nothing. "a,b" gives two items.
			for (String id : TextUtils.split(payItems == null ? "" : payItems, ",")) {
				PayPreviewItem item = new PayPreviewItem();
				item.item_id = id;
				for (GOODS_LIST g : model.goods_list_select) {
					// Without a matching selected good the count keeps its default; with several
					// matches the last one wins.
					if (g.goods.id.equals(id)) item.num = g.goods_number;
				}
				items.add(item);
			}
			model.orderPayPreviewNew(items, this, this);
		}
		findViewById(R.id.btn_pay_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderId != null) {
					pay();
				} else if (!items.isEmpty()) {
					// Domestic is the default. Only the address id of the chosen kind is sent, and
					// the other is passed as null.
					boolean domestic = getIntent().getBooleanExtra("isDomestic", true);
					model.orderAdd_New(items, 0, "wxpay", null, null, null,
							domestic ? getIntent().getStringExtra("DomesticAddress_id") : null,
							domestic ? null : getIntent().getStringExtra("ForeignAddress_id"), null, null,
							PayActivity.this);
				}
			}
		});
	}

	private void showOrder(double total) {
		tv_pay_order.setText("订单号：" + orderId);
		// For example, a total of 12.5 shows as 应付：￥12.50.
		tv_pay_total.setText(String.format("应付：￥%.2f", total));
	}

	private void pay() {
		WeixinPay.createWeixinPay(this).pay(orderId, new WeixinPay.OnPayResultListener() {
			@Override
			public void onPayResult(boolean paid, String message) {
				tv_pay_result.setText(message);
			}
		});
	}

	@Override
	public void OnRessponse(String url, JSONObject responst, STATUS status) {
		// Any reply that did not succeed is ignored, leaving the screen as it was.
		if (status.succeed != 1) return;
		if (url.endsWith("/order/orderPreview")) {
			OrderPayPerviewNewResponse response = OrderPayPerviewNewResponse.fromJson(responst);
			tv_pay_total.setText(String.format("应付：￥%.2f", response.data.total));
		} else if (url.endsWith("/order/add_new")) {
			OrderAddNewResponse response = new Gson().fromJson(responst.toString(), OrderAddNewResponse.class);
			// From here on orderId is set, so a further tap pays this order instead of placing
			// another.
			orderId = response.data.order_id;
			model.handleSelectGoods(items);
			showOrder(response.data.total);
			// Payment starts straight after the order is placed, without a second tap.
			pay();
		}
	}
}
