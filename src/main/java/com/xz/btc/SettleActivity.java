/*
 * Shows the order preview held by the ShoppingCartModel singleton. onCreate reads
 * orderPreviewNewData and closes the page at once when it is null. Otherwise it hands the
 * preview's total, domestic and foreign parts and tax flag to AnimateNewAdapter, expands every
 * group and writes the shipping fee and the amount due in the footer. An address picked on another
 * screen returns through onActivityResult and goes to the adapter's showAddress.
 */
package com.xz.btc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.adapter.AnimateNewAdapter;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.protocol.ADDRESS_SIMPLE;
import com.xz.btc.protocol.OrderPreviewNewData;
import com.xz.ui.view.AnimatedExpandableListView;

/**
 * Order confirmation, opened by the cart after /order/orderSegment: shows
 * ShoppingCartModel.orderPreviewNewData through AnimateNewAdapter (addresses, delivery times,
 * domestic and foreign goods); the picked address comes back from the show_item_address route.
 * Each part's 去支付 (AnimateNewAdapter.gotoPay) checks that part and opens PayActivity for it.
 */
public class SettleActivity extends Activity {

	/** A group of the older order page (AnimatedAdapter). */
	public static class GroupItem {
		public String title;
	}

	AnimatedExpandableListView listView;
	AnimateNewAdapter adapter;
	TextView tv_settle_total;
	ShoppingCartModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settle);
		model = ShoppingCartModel.getInstance();
		OrderPreviewNewData data = model.orderPreviewNewData;
		// Without a preview there is nothing to show, so the page closes before any view or
		// adapter is set up.
		if (data == null) {
			finish();
			return;
		}
		listView = (AnimatedExpandableListView) findViewById(R.id.lv_settle);
		tv_settle_total = (TextView) findViewById(R.id.tv_settle_total);
		adapter = new AnimateNewAdapter(this);
		adapter.total = data.total;
		adapter.setData(data.domestic, data.foreign, data.hasTax);
		listView.setAdapter(adapter);
		// Every group is opened after the adapter is attached, so all parts show their rows at
		// once; getGroupCount counts the groups that setData produced.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		// Both amounts are shown with two decimals, e.g. shipping_fee 12 and total 99.5 give
		// 运费：￥12.00  实付：￥99.50.
		tv_settle_total.setText(String.format("运费：￥%.2f  实付：￥%.2f", data.shipping_fee, data.total));
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The address picked on the show_item_address route. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries a non-null "address" extra changes the shown address; a
		// cancel or an empty reply leaves it as it was.
		if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("address") != null) {
			adapter.showAddress((ADDRESS_SIMPLE) data.getSerializableExtra("address"));
		}
	}
}
