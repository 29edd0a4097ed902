/*
 * Builds home-page rows from NewListAd entries: a banner image sized from a given width, up to
 * three product slots read from each entry's activitys_items JSON array, and, for rows whose
 * last_item is 1, a grid of ADITEM ads. getView binds everything each time a row is shown, and
 * reuses the view lookups kept in the ViewHodler tag for recycled rows. Taps take one of three
 * routes. The banner goes through handleNewAdClick, which switches on the string adclicktype. Grid
 * cells go through handleClick, which switches on the int adClickType. Each product slot goes
 * straight to ProductDetailsActivity with that slot's id. Every route builds an Intent with extras
 * and starts it from the held FragmentActivity.
 */
package com.xz.btc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.ActivityDetilActivity;
import com.xz.btc.WebViewActivity;
import com.xz.btc.adapter.Index.IndexAdlist3Adapter;
import com.xz.btc.product.ProductDetailsActivity;
import com.xz.btc.product.ProductListActivity;
import com.xz.btc.protocol.ADITEM;
import com.xz.btc.protocol.NewListAd;
import com.xz.ui.cview.MyGridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * detail:获取listview数据的适配器
 * </p>
 */
public class ListViewHomeAdapter extends BaseAdapter {
	/**
	 * Rows shown, one NewListAd each; replaced as a whole by updateData.
	 */
	private ArrayList<NewListAd> data;
	/**
	 * Rebuilt from aditemList3 each time a last_item row is bound.
	 */
	IndexAdlist3Adapter adlist3Adapter;
	private FragmentActivity mActivity;
	/**
	 * Ads behind the grid; a tapped cell index reaches handleClick only when this list is non-null
	 * and longer than that index.
	 */
	public ArrayList<ADITEM> aditemList3;
	/**
	 * Base width for the banner and goods-block heights set when a row is inflated.
	 */
	private int width;
	private int count = 0;
	private Context context;

	public ListViewHomeAdapter(ArrayList<ADITEM> aditemList3,
			ArrayList<NewListAd> data, FragmentActivity mActivity, int width) {
		this.data = data;
		this.aditemList3 = aditemList3;
		this.mActivity = mActivity;
		this.width = width;

	}

	/**
	 * Swaps the list and triggers a redraw; getCount reads size() from it, so it must not be null.
	 */
	public void updateData(ArrayList<NewListAd> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_home_listview, null);

			viewHodler = new ViewHodler();
			viewHodler.price = (TextView) convertView.findViewById(R.id.tv_home_price);
			viewHodler.tittle = (TextView) convertView.findViewById(R.id.tv_home_tittle);
			viewHodler.gvAdlist3 = (MyGridView) convertView.findViewById(R.id.gvAdlist3);
			viewHodler.ll_goods_1 = (LinearLayout) convertView.findViewById(R.id.ll_goods_1);
			viewHodler.ll_goods_2 = (LinearLayout) convertView.findViewById(R.id.ll_goods_2);
			viewHodler.ll_goods_3 = (LinearLayout) convertView.findViewById(R.id.ll_goods_3);

			viewHodler.product_list_item_title = (TextView) convertView.findViewById(R.id.product_list_item_title);
			viewHodler.product_list_item_title_2 = (TextView) convertView.findViewById(R.id.product_list_item_title_2);
			viewHodler.product_list_item_title_3 = (TextView) convertView.findViewById(R.id.product_list_item_title_3);

			viewHodler.product_list_item_mprice = (TextView) convertView
					.findViewById(R.id.product_list_item_mprice);
			viewHodler.product_list_item_mprice_2 = (TextView) convertView
					.findViewById(R.id.product_list_item_mprice_2);
			viewHodler.product_list_item_mprice_3 = (TextView) convertView
					.findViewById(R.id.product_list_item_mprice_3);
			viewHodler.product_list_item_price = (TextView) convertView.findViewById(R.id.product_list_item_price);
			viewHodler.product_list_item_price_2 = (TextView) convertView
					.findViewById(R.id.product_list_item_price_2);
			viewHodler.product_list_item_price_3 = (TextView) convertView
					.findViewById(R.id.product_list_item_price_3);
			viewHodler.img = (ImageView) convertView.findViewById(R.id.iv_home_newAd);
			viewHodler.view_grid = convertView.findViewById(R.id.view_grid);
			viewHodler.ll_goods_all = (LinearLayout) convertView.findViewById(R.id.ll_goods_all);
			viewHodler.rl_home_no_goods = (RelativeLayout) convertView.findViewById(R.id.rl_home_no_goods);
			
			viewHodler.product_list_item_image = (ImageView) convertView.findViewById(R.id.product_list_item_image);
			viewHodler.product_list_item_image_2 = (ImageView) convertView.findViewById(R.id.product_list_item_image_2);
			viewHodler.product_list_item_image_3 = (ImageView) convertView.findViewById(R.id.product_list_item_image_3);
			
			viewHodler.product_list_item_sold_out = (ImageView) convertView.findViewById(R.id.product_list_item_sold_out);
			viewHodler.product_list_item_sold_out_2 = (ImageView) convertView.findViewById(R.id.product_list_item_sold_out_2);
			viewHodler.product_list_item_sold_out_3 = (ImageView) convertView.findViewById(R.id.product_list_item_sold_out_3);

			// Heights are fixed once, at inflate time: banner = width × 0.641 and goods block =
			// width × 0.513, truncated by intValue. For example, width 1080 gives 692 and 554.
			// Recycled rows keep these sizes.
			ViewGroup.LayoutParams layoutParams = viewHodler.img.getLayoutParams();
			Double heightD = width * 0.641;
			layoutParams.height = heightD.intValue();
			viewHodler.img.setLayoutParams(layoutParams);
			
			ViewGroup.LayoutParams layoutParams_l = viewHodler.ll_goods_all.getLayoutParams();
			Double heightD_l = width * 0.513;
			layoutParams_l.height = heightD_l.intValue();
			viewHodler.ll_goods_all.setLayoutParams(layoutParams_l);

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// The banner loads outside the try, so it still shows when the JSON binding below throws.
		Utils.getImage(mActivity, viewHodler.img, data.get(position).img);
		try {
			
			// A non-empty array shows the goods block and hides the no-goods placeholder; an empty
			// array does the opposite. The slot views are then left as last bound.
			if(data.get(position).activitys_items.length() > 0){
				
				viewHodler.ll_goods_all.setVisibility(View.VISIBLE);
				viewHodler.rl_home_no_goods.setVisibility(View.GONE);
				// A row with fewer than three items hides the slots it does not fill.
				viewHodler.ll_goods_2.setVisibility(data.get(position).activitys_items.length() > 1 ? View.VISIBLE : View.INVISIBLE);
				// INVISIBLE rather than GONE keeps the empty slots' space in the row.
				viewHodler.ll_goods_3.setVisibility(data.get(position).activitys_items.length() > 2 ? View.VISIBLE : View.INVISIBLE);
				// Slot 0 is read with getJSONObject, which throws JSONException if the element is
				// not an object, so the catch skips the rest of the try, last_item handling
				// included. optInt gives 0 for a missing stock, which shows the sold-out mark.
				if(data.get(position).activitys_items.getJSONObject(0).optInt("stock") > 0){
					viewHodler.product_list_item_sold_out.setVisibility(View.GONE);
					viewHodler.product_list_item_image.setVisibility(View.VISIBLE);
				}else{
					viewHodler.product_list_item_sold_out.setVisibility(View.VISIBLE);
				}
				
				// Indexes 1 and 2 are read through item(), which gives an empty item for a slot the
				// row does not fill, so the last_item branch and the titles below are still set.
				if(item(position, 1).optInt("stock") > 0){
					viewHodler.product_list_item_sold_out_2.setVisibility(View.GONE);
					viewHodler.product_list_item_image_2.setVisibility(View.VISIBLE);
				}else{
					viewHodler.product_list_item_sold_out_2.setVisibility(View.VISIBLE);
				}
				
				if(item(position, 2).optInt("stock") > 0){
					viewHodler.product_list_item_sold_out_3.setVisibility(View.GONE);
					viewHodler.product_list_item_image_3.setVisibility(View.VISIBLE);
				}else{
					viewHodler.product_list_item_sold_out_3.setVisibility(View.VISIBLE);
				}

				// An empty slot passes "" as its image address.
				Utils.getImage(mActivity, viewHodler.product_list_item_image, data.get(position).activitys_items.getJSONObject(0).optString("img"));
				Utils.getImage(mActivity, viewHodler.product_list_item_image_2, item(position, 1).optString("img"));
				Utils.getImage(mActivity, viewHodler.product_list_item_image_3, item(position, 2).optString("img"));

				// The view named mprice gets the "price" field after ￥, and the view named price
				// gets the raw "mprice" field. Slots 2 and 3 follow the same crossing, and an
				// empty slot shows a bare ￥.
				viewHodler.product_list_item_mprice.setText("￥" + data.get(position).activitys_items.getJSONObject(0).optString("price"));
				viewHodler.product_list_item_price
						.setText(data.get(position).activitys_items.getJSONObject(0).optString("mprice"));
				
				viewHodler.product_list_item_mprice_2.setText("￥" + item(position, 1).optString("price"));
				viewHodler.product_list_item_price_2
						.setText(item(position, 1).optString("mprice"));

				viewHodler.product_list_item_mprice_3.setText("￥" + item(position, 2).optString("price"));
				viewHodler.product_list_item_price_3
						.setText(item(position, 2).optString("mprice"));

				viewHodler.product_list_item_title.setText(data.get(position).activitys_items.getJSONObject(0).optString("title"));
				viewHodler.product_list_item_title_2.setText(item(position, 1).optString("title"));
				viewHodler.product_list_item_title_3.setText(item(position, 2).optString("title"));

				// The listener is set only when the row has items. Its position parameter shadows
				// the row position and is the grid cell index.
				viewHodler.gvAdlist3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (aditemList3 != null && aditemList3.size() > position) {
							handleClick(aditemList3.get(position));
						}
					}

				});
			}else{
				viewHodler.ll_goods_all.setVisibility(View.GONE);
				viewHodler.rl_home_no_goods.setVisibility(View.VISIBLE);
			}
			
			// A last_item row builds a new grid adapter and shows the grid and its divider. Any
			// other row hides both and puts sub_title into the tittle view and title into the
			// price view.
			if (data.get(position).last_item == 1) {
				adlist3Adapter = new IndexAdlist3Adapter(mActivity, aditemList3);
				viewHodler.gvAdlist3.setAdapter(adlist3Adapter);
				viewHodler.gvAdlist3.setVisibility(View.VISIBLE);
				viewHodler.view_grid.setVisibility(View.VISIBLE);

			} else {

				viewHodler.gvAdlist3.setVisibility(View.GONE);
				viewHodler.view_grid.setVisibility(View.GONE);
				viewHodler.tittle.setText(data.get(position).sub_title);
				viewHodler.price.setText(data.get(position).title);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Listeners are replaced on each bind and capture the final position, so a recycled view
		// always acts on the row it now shows.
		viewHodler.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleNewAdClick(data.get(position));

			}
		});
		// The slot's id is read when it is tapped. If element 0 is missing or is not an object,
		// the exception is printed and the activity still starts, with only the fixed customtitle
		// in its extras.
		viewHodler.ll_goods_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewListAd ad = data.get(position);
				Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
				Bundle bundle = new Bundle();
				try {
					bundle.putString("productid", data.get(position).activitys_items.getJSONObject(0).optString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				bundle.putString("customtitle", "商品详情");
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});
		// Same as slot 1, reading index 1.
		viewHodler.ll_goods_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewListAd ad = data.get(position);
				Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
				Bundle bundle = new Bundle();
				try {
					bundle.putString("productid", data.get(position).activitys_items.getJSONObject(1).optString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				bundle.putString("customtitle", "商品详情");
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});
		// Same as slot 1, reading index 2.
		viewHodler.ll_goods_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewListAd ad = data.get(position);
				Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
				Bundle bundle = new Bundle();
				try {
					bundle.putString("productid", data.get(position).activitys_items.getJSONObject(2).optString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				bundle.putString("customtitle", "商品详情");
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * The row's activity item at index, or an empty one when the row has fewer items.
	 */
	private JSONObject item(int position, int index) {
		// optJSONObject gives null both for an index past the end and for an element that is not
		// an object. The empty object returned instead yields 0 from optInt and "" from optString.
		JSONObject item = data.get(position).activitys_items.optJSONObject(index);
		return item != null ? item : new JSONObject();
	}

	/**
	 * A null ad does nothing. Codes "0", "1" and "2" pass ad.id as a product id, a category id or
	 * a search keyword, with ad.title as the page title. "4" opens an activity page. "3" and
	 * unknown codes leave the intent null, so nothing starts. A null adclicktype throws
	 * NullPointerException, because a switch on a String calls hashCode.
	 */
	private void handleNewAdClick(NewListAd ad) {
		if (ad != null) {

			Intent intent = null;
			switch (ad.adclicktype) {
			case "0":// 商品id
				intent = new Intent(mActivity, ProductDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("productid", ad.id);
				bundle.putString("customtitle", ad.title);
				intent.putExtras(bundle);
				break;
			case "1":// 商品分类id
				intent = new Intent(mActivity, ProductListActivity.class);
				bundle = new Bundle();
				bundle.putInt("search_by", ProductListActivity.CATEGORY);
				bundle.putString("category_id", ad.id);
				bundle.putString("category_name", ad.title);
				intent.putExtras(bundle);
				break;
			case "2":// 搜索关键字
				intent = new Intent(mActivity, ProductListActivity.class);
				bundle = new Bundle();
				bundle.putInt("search_by", ProductListActivity.KEYWORD);
				bundle.putString("keyword", ad.id);
				bundle.putString("keyword_title", ad.title);
				intent.putExtras(bundle);
				break;
			
			case "4": //活动详情
				intent = new Intent(mActivity, ActivityDetilActivity.class);
				// activityid is parsed as a decimal integer; text that is not a number throws
				// NumberFormatException.
				intent.putExtra("activityId",Integer.valueOf(ad.activityid));
				intent.putExtra("title", ad.title);
				break;
			case "3":
				break;
			}
			if(intent != null){
				mActivity.startActivity(intent);
			}

		}
	}

	/**
	 * Unlike the banner route, the category and keyword come from their own fields, and code 3
	 * opens WebViewActivity with the ad's html as "url" and its title as "tittle". Codes outside
	 * 0–3 start nothing.
	 */
	private void handleClick(ADITEM ai) {
		if (ai != null) {

			Intent intent = null;
			switch (ai.adClickType) {
			case 0:
				intent = new Intent(mActivity, ProductDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("productid", ai.productId);
				bundle.putString("customtitle", ai.title);
				intent.putExtras(bundle);
				break;
			case 1:
				intent = new Intent(mActivity, ProductListActivity.class);
				bundle = new Bundle();
				bundle.putInt("search_by", ProductListActivity.CATEGORY);
				bundle.putString("category_id", ai.categoryId);
				bundle.putString("category_name", ai.title);
				intent.putExtras(bundle);
				break;
			case 2:
				intent = new Intent(mActivity, ProductListActivity.class);
				bundle = new Bundle();
				bundle.putInt("search_by", ProductListActivity.KEYWORD);
				bundle.putString("keyword", ai.keywords);
				bundle.putString("keyword_title", ai.title);
				intent.putExtras(bundle);
				break;
			case 3:
				intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("tittle", ai.title);
				intent.putExtra("url", ai.html);
				break;
			}
			if(intent != null){
				mActivity.startActivity(intent);
			}

		}
	}

	/**
	 * Every row view is found once at inflate and kept as the row's tag. Views with no suffix
	 * belong to activitys_items index 0, and those suffixed _2 and _3 to indexes 1 and 2.
	 */
	private class ViewHodler {
		private TextView tittle;
		private TextView price;
		private ImageView img;
		private MyGridView gvAdlist3;

		private LinearLayout  ll_goods_all;
		private LinearLayout  ll_goods_1;
		private LinearLayout  ll_goods_2;
		private LinearLayout  ll_goods_3;
		private RelativeLayout rl_home_no_goods;
		
		

		private TextView product_list_item_title;
		private TextView product_list_item_title_2;
		private TextView product_list_item_title_3;
		
		private ImageView product_list_item_image;
		private ImageView product_list_item_image_2;
		private ImageView product_list_item_image_3;
		
		private ImageView product_list_item_sold_out;
		private ImageView product_list_item_sold_out_2;
		private ImageView product_list_item_sold_out_3;

		private TextView product_list_item_mprice;
		private TextView product_list_item_mprice_2;
		private TextView product_list_item_mprice_3;
		private TextView product_list_item_price;
		private TextView product_list_item_price_2;
		private TextView product_list_item_price_3;
		

		/**
		 * Divider shown and hidden together with the grid.
		 */
		private View view_grid;
	}


}
