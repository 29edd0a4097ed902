/*
 * onCreate binds the views and starts getGoodsDetail with this activity as listener. Each reply
 * comes back to OnRessponse, which tells the detail and cart requests apart by url suffix. The
 * model's goods field, filled by the detail request, is read both for display and by addToCart.
 */
package com.xz.btc.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.PopActivity;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.GOODS;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.STATUS;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

/**
 * One product (extra "productid"; the title bar shows "customtitle" when given): its picture, name
 * and price, and adding one to the cart. Without a session the login opens first.
 */
public class ProductDetailsActivity extends Activity implements OnMessageRessponseListener {

	private GoodDetailModel goodDetailModel;
	private ImageView goods_img;
	private TextView goods_name;
	private TextView goods_price;
	private Button add_cart_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		// Without the extra, the title falls back to the start_goods_detail string.
		String title = getIntent().getStringExtra("customtitle");
		((TextView) findViewById(R.id.top_view_text)).setText(title != null ? title : getString(R.string.start_goods_detail));
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		goods_img = (ImageView) findViewById(R.id.goods_img);
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_price = (TextView) findViewById(R.id.goods_price);
		add_cart_btn = (Button) findViewById(R.id.add_cart_btn);
		add_cart_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addToCart();
			}
		});
		goodDetailModel = new GoodDetailModel(this);
		// A missing productid extra is passed on as null.
		goodDetailModel.getGoodsDetail(getIntent().getStringExtra("productid"), this);
	}

	private void addToCart() {
		// With no sid, PopActivity opens with ftype user_login and nothing is added; after logging
		// in the user must tap again.
		if (SESSION.getInstance().sid == null) {
			Intent intent = new Intent(this, PopActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ftype", "user_login");
			intent.putExtras(bundle);
			startActivity(intent);
			return;
		}
		GOODS goods = goodDetailModel.goods;
		// A stock of 0 or below stops the request and shows a toast.
		if (goods.stock <= 0) {
			ToastView.showMessage(this, "没有库存了");
			return;
		}
		// A non-numeric id becomes -1. The quantity is always 1.
		goodDetailModel.addToCart(Utils.tryParseInteger(goods.id, -1), 1, this);
	}

	@Override
	public void OnRessponse(String url, JSONObject responst, STATUS status) {
		// Suffix matching makes the check independent of the server base url.
		if (url.endsWith("/item/get")) {
			GOODS goods = goodDetailModel.goods;
			// On failure the error text takes the place of the product name.
			if (status.succeed != 1 || goods == null) {
				goods_name.setText(status.error_desc);
				return;
			}
			goods_name.setText(goods.goods_name);
			// For example, 12.5 shows as ¥12.50. The format follows the default locale, so some
			// locales show a decimal comma.
			goods_price.setText(String.format("¥%.2f", goods.shop_price));
			Utils.getImage(this, goods_img, goods.img);
			// The button is enabled only here, after goods has been set, so a layout that starts
			// it disabled keeps addToCart from running without a product.
			add_cart_btn.setEnabled(true);
		} else if (url.endsWith("/cart/add_new") && status.succeed == 1) {
			ToastView.showMessage(this, "已加入购物车");
		}
	}
}
