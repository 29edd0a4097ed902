/*
 * Shows the goods of one activity in a grid. onCreate wires the views and asks ActivityModel for
 * the activity. Its reply arrives in OnRessponse, which builds the adapter over
 * activityModel.activity.goods and hands it the GoodDetailModel plus this activity as listener.
 * Add-to-cart replies from the adapter's buttons therefore come back to the same OnRessponse, and
 * a successful one raises a centred toast. Until the detail reply arrives, the grid has no adapter
 * and shows nothing.
 */
package com.xz.btc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.adapter.activity.ActivityDetilAdapter;
import com.xz.btc.model.ActivityModel;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.product.ProductDetailsActivity;
import com.xz.btc.protocol.STATUS;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

/**
 * 活动详情: the goods of one activity (extra activityId, title in the extra title), each with its
 * add-to-cart button; a tap opens the product.
 */
public class ActivityDetilActivity extends Activity implements OnMessageRessponseListener {

	private ActivityModel activityModel;
	private GoodDetailModel goodDetailModel;
	private ActivityDetilAdapter adapter;
	private GridView gvGoods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detil);
		findViewById(R.id.product_detail_top_layout).setBackgroundColor(Utils.backgroundColor);
		((TextView) findViewById(R.id.top_menu_text_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gvGoods = (GridView) findViewById(R.id.gv_activity_goods);
		gvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the end of the goods list open nothing.
				if (position < activityModel.activity.goods.size()) {
					Intent intent = new Intent(ActivityDetilActivity.this, ProductDetailsActivity.class);
					intent.putExtra("productid", activityModel.activity.goods.get(position).id);
					startActivity(intent);
				}
			}
		});
		goodDetailModel = new GoodDetailModel(AppContext.getInstance());
		activityModel = new ActivityModel(AppContext.getInstance());
		// A missing activityId extra is sent as 0.
		activityModel.fetchActivity(getIntent().getIntExtra("activityId", 0), this, this);
	}

	@Override
	public void OnRessponse(String url, JSONObject jo, STATUS status) {
		// Replies are told apart by the end of their url. A new adapter replaces the old one on
		// every detail reply.
		if (url.endsWith("/activity/detail")) {
			adapter = new ActivityDetilAdapter(this, activityModel.activity.goods, this);
			adapter.setDataModel(goodDetailModel);
			gvGoods.setAdapter(adapter);
		} else if (url.endsWith("/cart/add_new") && status.succeed == 1) {
			ToastView toast = new ToastView(this, getString(R.string.add_shopping_cart));
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
