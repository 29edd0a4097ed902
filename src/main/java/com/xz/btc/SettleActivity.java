package com.xz.btc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlaren.mingqu.R;
import com.xz.btc.adapter.AnimateNewAdapter;
import com.xz.btc.event.RefreshCartEvent;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.ADDRESS_SIMPLE;
import com.xz.btc.protocol.GOODS_LIST;
import com.xz.btc.protocol.OrderAddNewResponse;
import com.xz.btc.protocol.OrderPreviewNewData;
import com.xz.btc.protocol.PayPreviewItem;
import com.xz.btc.protocol.STATUS;
import com.xz.ui.view.AnimatedExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Order confirmation, opened by the cart after /order/orderSegment: shows
 * ShoppingCartModel.orderPreviewNewData through AnimateNewAdapter (addresses, delivery times,
 * domestic and foreign goods); the picked address comes back from the show_item_address route.
 * Submit places the order (/order/add_new) and opens PayActivity with it.
 */
public class SettleActivity extends Activity implements OnMessageRessponseListener {

	/** A group of the older order page (AnimatedAdapter). */
	public static class GroupItem {
		public String title;
	}

	AnimatedExpandableListView listView;
	AnimateNewAdapter adapter;
	TextView tv_settle_total;
	ShoppingCartModel model;
	List<PayPreviewItem> items = new ArrayList<PayPreviewItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settle);
		model = ShoppingCartModel.getInstance();
		OrderPreviewNewData data = model.orderPreviewNewData;
		if (data == null) {
			finish();
			return;
		}
		for (GOODS_LIST g : model.goods_list_select) {
			PayPreviewItem item = new PayPreviewItem();
			item.item_id = g.goods.id;
			item.num = g.goods_number;
			items.add(item);
		}
		listView = (AnimatedExpandableListView) findViewById(R.id.lv_settle);
		tv_settle_total = (TextView) findViewById(R.id.tv_settle_total);
		adapter = new AnimateNewAdapter(this);
		adapter.total = data.total;
		adapter.setData(data.domestic, data.foreign, data.hasTax);
		listView.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		tv_settle_total.setText(String.format("运费：￥%.2f  实付：￥%.2f", data.shipping_fee, data.total));
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_settle_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				model.orderAdd_New(items, adapter.isUserBalance(), adapter.getPay_type(), null, null, null,
						adapter.getDomesticAddressId(), adapter.getForeignAddressId(), null, null,
						SettleActivity.this);
			}
		});
	}

	/** The address picked on the show_item_address route. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("address") != null) {
			adapter.showAddress((ADDRESS_SIMPLE) data.getSerializableExtra("address"));
		}
	}

	@Override
	public void OnRessponse(String url, JSONObject responst, STATUS status) {
		if (url.endsWith("/order/add_new") && status.succeed == 1) {
			OrderAddNewResponse response = new Gson().fromJson(responst.toString(), OrderAddNewResponse.class);
			model.handleSelectGoods(items);
			model.order_id = response.data.order_id;
			EventBus.getDefault().post(new RefreshCartEvent());
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("order_id", response.data.order_id);
			intent.putExtra("total", response.data.total);
			startActivity(intent);
			finish();
		}
	}
}
