/*
 * A two-column grid of search results. Each cell shows the image, name, price, crossed-out market
 * price, sold-out mark, video label and an add-to-cart button. An odd-sized list gets one blank
 * padding cell. Corner circles on each cell are chosen by position in resolveMiddleCircle. The
 * cart button needs setDataModel to have supplied both models before it adds anything. Until then,
 * a tap only prompts a user without a session to log in.
 */
package com.xz.btc.adapter.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.PopActivity;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.product.ProductListActivity;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.SIMPLEGOODS;
import com.xz.ui.view.ToastView;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	Context mContext;
	List<SIMPLEGOODS> mResults;
	private LayoutInflater mInflater;
	/**
	 * Becomes true only through setDataModel with two non-null models, and never goes back to
	 * false.
	 */
	boolean isDataModelReady = false;
	GoodDetailModel dataModel;
	ShoppingCartModel shoppingCartModel;
	private ProductListActivity activity;
	public SearchResultAdapter(Context context, List<SIMPLEGOODS> results,ProductListActivity activity) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mResults = results;
		this.activity = activity;
	}

	// padded to an even count so the two-column grid is always full
	@Override
	public int getCount() {
		// For example, 5 results give 6 cells and 4 results give 4, so the count is always even.
		return mResults.size() % 2 == 0 ? mResults.size() : mResults.size() + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list itself is null.
		return (mResults == null ? null : mResults.get(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Recycled views carry their ViewHolder in the tag, so lookups happen only when a view is
		// first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.item_index_hottestitems, parent, false);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.product_list_item_image);
			viewHolder.soldOut = (ImageView) convertView.findViewById(R.id.product_list_item_sold_out);
			viewHolder.title = (TextView) convertView.findViewById(R.id.product_list_item_title);
			viewHolder.price = (TextView) convertView.findViewById(R.id.product_list_item_price);
			viewHolder.mprice = (TextView) convertView.findViewById(R.id.product_list_item_mprice);
			viewHolder.circle_tl = convertView.findViewById(R.id.product_list_item_circle_tl);
			viewHolder.circle_tr = convertView.findViewById(R.id.product_list_item_circle_tr);
			viewHolder.circle_bl = convertView.findViewById(R.id.product_list_item_circle_bl);
			viewHolder.circle_br = convertView.findViewById(R.id.product_list_item_circle_br);
			viewHolder.main_cart_in_iv = convertView.findViewById(R.id.main_cart_in_iv);
			viewHolder.tv_home_video = (TextView) convertView.findViewById(R.id.tv_home_video);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// the padding cell is kept blank
		if (position == mResults.size()) {
			viewHolder.image.setVisibility(View.INVISIBLE);
			viewHolder.price.setVisibility(View.INVISIBLE);
			viewHolder.title.setVisibility(View.INVISIBLE);
			viewHolder.mprice.setVisibility(View.INVISIBLE);
			viewHolder.soldOut.setVisibility(View.INVISIBLE);
			viewHolder.main_cart_in_iv.setVisibility(View.INVISIBLE);
			viewHolder.tv_home_video.setVisibility(View.INVISIBLE);
			resolveMiddleCircle(viewHolder, position);
		} else {
			// Visibility is reset explicitly because this view may have been the blank padding
			// cell before.
			viewHolder.image.setVisibility(View.VISIBLE);
			viewHolder.price.setVisibility(View.VISIBLE);
			viewHolder.title.setVisibility(View.VISIBLE);
			viewHolder.mprice.setVisibility(View.VISIBLE);
			viewHolder.soldOut.setVisibility(View.VISIBLE);
			viewHolder.main_cart_in_iv.setVisibility(View.VISIBLE);
			viewHolder.tv_home_video.setVisibility(View.VISIBLE);
			final SIMPLEGOODS good = mResults.get(position);
			// The ten leading spaces are added only while the video label is visible.
			if (!TextUtils.isEmpty(good.video)) {
				viewHolder.tv_home_video.setVisibility(View.VISIBLE);
				viewHolder.title.setText("          " + good.name);
			} else {
				viewHolder.tv_home_video.setVisibility(View.INVISIBLE);
				viewHolder.title.setText(good.name);
			}
			Utils.getImage(mContext, viewHolder.image, good.img);
			viewHolder.price
					.setText(String.format("￥%.2f", good.shop_price));
			viewHolder.mprice
					.setText(String.format("市场价：￥%.2f", good.market_price));
			// setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing.
			viewHolder.mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
					| Paint.ANTI_ALIAS_FLAG);
			resolveMiddleCircle(viewHolder, position);
			
			// A new listener is attached on every bind, replacing the old one, so a recycled view
			// always acts on its current product.
			viewHolder.main_cart_in_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isDataModelReady) {
						// Without a session id the tap opens the login screen instead of adding to
						// the cart.
						if(SESSION.getInstance().sid == null){
							Intent intent = new Intent(mContext,PopActivity.class);
							Bundle bundle = new Bundle();   
							bundle.putString("ftype", "user_login");
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}else{
							if (shoppingCartModel!= null) {
								if(good.stock>0){
									// Adds one unit. The id is parsed to an integer, and -1 is
									// used when parsing fails.
									dataModel.addToCart(Utils.tryParseInteger(good.id, -1), 1,activity);
								}else{
									ToastView.showMessage(mContext, "没有库存了");
								}
							}
						}
					}else{
						// Before the models are set, a tap from a logged-in user has no effect.
						if(SESSION.getInstance().sid == null){
							Intent intent = new Intent(mContext,PopActivity.class);
							Bundle bundle = new Bundle();   
							bundle.putString("ftype", "user_login");
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					}
				}
			});
			// This overrides the VISIBLE set earlier, so the mark shows only when stock is 0 or
			// less.
			if(good.stock>0){
				viewHolder.soldOut.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.soldOut.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	public void setDataModel(ShoppingCartModel shoppingCartModel,GoodDetailModel dataModel) {
		// A call with either model null is ignored and leaves any earlier models in place.
		if(shoppingCartModel == null || dataModel == null){
			return;
		}
		this.shoppingCartModel = shoppingCartModel;
		this.dataModel = dataModel;
		isDataModelReady = true;
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView price;
		TextView mprice;
		ImageView soldOut;
		View main_cart_in_iv;
		View circle_tl;
		View circle_tr;
		View circle_bl;
		View circle_br;
		TextView tv_home_video;
	}

	/**
	 * All four circles are cleared first, because recycled views keep their old state. With 6
	 * cells, position 0 shows br, 1 shows bl, 2 shows tr and br, 3 shows tl and bl, 4 shows tr and
	 * 5 shows tl. Grids of fewer than 4 cells show no circles.
	 */
	private void resolveMiddleCircle(ViewHolder viewHolder, int position) {
		viewHolder.circle_tl.setVisibility(View.INVISIBLE);
		viewHolder.circle_tr.setVisibility(View.INVISIBLE);
		viewHolder.circle_bl.setVisibility(View.INVISIBLE);
		viewHolder.circle_br.setVisibility(View.INVISIBLE);
		int totalCount = getCount();
		if (totalCount < 4) {
			return;
		}
		// The first two positions are checked before the last two, so in a 4-cell grid positions 2
		// and 3 fall to the totalCount branches.
		if (position == 0) {
			viewHolder.circle_br.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			viewHolder.circle_bl.setVisibility(View.VISIBLE);
		} else if (position == totalCount - 2) {
			if (totalCount % 2 == 0) {
				viewHolder.circle_tr.setVisibility(View.VISIBLE);
			} else {
				viewHolder.circle_tl.setVisibility(View.VISIBLE);
				viewHolder.circle_bl.setVisibility(View.VISIBLE);
			}
		} else if (position == totalCount - 1) {
			if (totalCount % 2 == 0) {
				viewHolder.circle_tl.setVisibility(View.VISIBLE);
			} else {
				viewHolder.circle_tr.setVisibility(View.VISIBLE);
			}
		} else if (position % 2 == 0) {
			viewHolder.circle_tr.setVisibility(View.VISIBLE);
			viewHolder.circle_br.setVisibility(View.VISIBLE);
		} else if (position % 2 == 1) {
			viewHolder.circle_tl.setVisibility(View.VISIBLE);
			viewHolder.circle_bl.setVisibility(View.VISIBLE);
		}
	}
}
