/*
 * Binds a list of GOODS to a two-column grid of product cells, adding one blank cell when the
 * count is odd so the last row is full. Each real cell shows image, name, prices, a sold-out
 * badge, a video marker and a cart button. The cart button either opens the login popup or adds
 * one unit through GoodDetailModel, once setDataModel has supplied both models.
 * resolveMiddleCircle shows corner views by position within the padded count. itemSize, lastSize
 * and fristSize form a page window moved by nextPage, cleanItem and regainItem, while getCount is
 * computed from the full list size.
 */
package com.xz.btc.adapter.Index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.HomeFragmentV4;
import com.xz.btc.PopActivity;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.protocol.GOODS;
import com.xz.btc.protocol.SESSION;
import com.xz.ui.view.ToastView;

import java.util.List;

public class IndexHottestItemsAdapterV3 extends BaseAdapter {

	private LayoutInflater mInflater;
	Context mContext;
	List<GOODS> mHottestItems;
	int index = 0;
	/**
	 * fristSize is the first page size, capped at 10, and is what regainItem restores itemSize to.
	 */
	int fristSize = 0;
	int itemSize, lastSize;
	/**
	 * Becomes true only when setDataModel receives two non-null models, and is never reset here.
	 */
	boolean isDataModelReady = false;
	ShoppingCartModel shoppingCartModel;
	GoodDetailModel dataModel;
    private HomeFragmentV4 fragment;

	/**
	 * Reads the list size at once, so the list must not be null. With 23 goods both itemSize and
	 * fristSize become 10; with 7 goods both become 7.
	 */
	public IndexHottestItemsAdapterV3(Context c, List<GOODS> hottestitems,HomeFragmentV4 fragment) {
		mInflater = LayoutInflater.from(c);
		mContext = c;
		mHottestItems = hottestitems;
		this.itemSize = this.mHottestItems.size();
        this.fragment = fragment;
		if (this.mHottestItems.size() >= 10) {
			this.itemSize = 10;
			this.fristSize = 10;
		} else {
			this.fristSize = this.mHottestItems.size();
		}
	}

	/**
	 * Only the list is replaced; itemSize and fristSize keep the values worked out in the
	 * constructor.
	 */
	public void updateData(List<GOODS> hottestitems) {
		mHottestItems = hottestitems;
		this.notifyDataSetChanged();
	}

	/**
	 * Widens the window by 10, clamped to the list size, and refreshes only if it grew. With 23
	 * goods: 10 to 20, then 23, then the next call stays at 23 and skips the refresh.
	 */
	public void nextPage() {
		lastSize = itemSize;
		itemSize = itemSize + 10;
		if (itemSize > mHottestItems.size()) {
			itemSize = mHottestItems.size();
		}
		if (itemSize > lastSize) {
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Zeroes the window and asks the VM for a collection; regainItem restores it.
	 */
	public void cleanItem() {
		this.itemSize = 0;
		this.notifyDataSetChanged();
		System.gc();
	}

	public void regainItem() {
		if (this.mHottestItems != null) {
			this.itemSize = this.fristSize;
		} else {
			this.itemSize = 0;
		}

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up to an even count: 7 goods give 8 cells, and position 7 becomes the blank
		// filler cell.
		return mHottestItems.size() % 2 == 0 ? mHottestItems.size()
				: mHottestItems.size() + 1;// 如果是单数则加上一个空白的视图以填满格子
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;
		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_index_hottestitems,
					null);

			holder.main_cart_in_iv = convertView
					.findViewById(R.id.main_cart_in_iv);
			// Creates a ViewHolder and store references to the children
			// views.
			holder.image = (ImageView) convertView
					.findViewById(R.id.product_list_item_image);
			holder.soldOut = (ImageView) convertView
					.findViewById(R.id.product_list_item_sold_out);
			holder.title = (TextView) convertView
					.findViewById(R.id.product_list_item_title);
			holder.price = (TextView) convertView
					.findViewById(R.id.product_list_item_price);
			holder.mprice = (TextView) convertView
					.findViewById(R.id.product_list_item_mprice);
			holder.circle_tl = convertView
					.findViewById(R.id.product_list_item_circle_tl);
			holder.circle_tr = convertView
					.findViewById(R.id.product_list_item_circle_tr);
			holder.circle_bl = convertView
					.findViewById(R.id.product_list_item_circle_bl);
			holder.circle_br = convertView
					.findViewById(R.id.product_list_item_circle_br);
			holder.tv_home_video = (TextView) convertView
					.findViewById(R.id.tv_home_video);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Must return before mHottestItems.get, since this position is one past the last good.
		if (position == mHottestItems.size()) {// 这个是单数项用于填充null值的空白视图
			holder.image.setVisibility(View.INVISIBLE);
			holder.price.setVisibility(View.INVISIBLE);
			holder.title.setVisibility(View.INVISIBLE);
			holder.mprice.setVisibility(View.INVISIBLE);
			holder.soldOut.setVisibility(View.INVISIBLE);
			holder.tv_home_video.setVisibility(View.INVISIBLE);
			holder.main_cart_in_iv.setVisibility(View.INVISIBLE);
			holder.tv_home_video.setVisibility(View.INVISIBLE);
			resolveMiddleCircle(holder, position);
			return convertView;
		}
		// A recycled view may have been the blank cell, so every child is made visible again
		// before binding.
		holder.main_cart_in_iv.setVisibility(View.VISIBLE);
		holder.image.setVisibility(View.VISIBLE);
		holder.price.setVisibility(View.VISIBLE);
		holder.title.setVisibility(View.VISIBLE);
		holder.mprice.setVisibility(View.VISIBLE);
		holder.soldOut.setVisibility(View.VISIBLE);
		holder.tv_home_video.setVisibility(View.VISIBLE);
		// Bind the data efficiently with the holder.

		final com.xz.btc.protocol.GOODS good = mHottestItems.get(position);

		if (!TextUtils.isEmpty(good.video)) {
			holder.tv_home_video.setVisibility(View.VISIBLE);
			holder.title.setText("          " + good.goods_name);
		} else {
			holder.tv_home_video.setVisibility(View.INVISIBLE);
			holder.title.setText(good.goods_name);
		}

        // The image tag holds the URL last bound to this recycled ImageView; the bitmap is cleared
        // only when the URL differs, so a reused cell doesn't keep showing another product's
        // picture.
        if (holder.image.getTag() != null) {
            if (!((String) holder.image.getTag()).equals(good.img)) {
                holder.image.setImageBitmap(null);
            }
        }

		Utils.getImage(mContext, holder.image, good.img);
		holder.image.setTag(good.img);
		// Two decimals, e.g. a shop_price of 12.5 shows as ￥12.50.
		holder.price.setText(String.format("￥%.2f", good.shop_price));
		holder.mprice.setText(String.format("市场价：￥%.2f", good.market_price));
		holder.mprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
		// The listener captures this cell's good. With no session id it always opens the login
		// popup. A logged-in click adds to the cart only when the models are ready,
		// shoppingCartModel is set and stock is positive. An id that fails to parse is sent as -1.
		holder.main_cart_in_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("点到了我=", isDataModelReady + "");
				if (isDataModelReady) {

					if (SESSION.getInstance().sid == null) {
						Intent intent = new Intent(mContext, PopActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ftype", "user_login");
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					} else {

						if (shoppingCartModel != null) {
                            if (good.stock > 0) {
                                // 加入购物车方法
                                dataModel.addToCart(Utils.tryParseInteger(
                                        good.id, -1), 1, fragment);
                            } else {
                                ToastView.showMessage(mContext, "没有库存了");
                            }

						}
					}
				} else {
					if (SESSION.getInstance().sid == null) {
						Intent intent = new Intent(mContext, PopActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ftype", "user_login");
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}

				}
			}
		});
		resolveMiddleCircle(holder, position);
		if (good.stock > 0) {
			holder.soldOut.setVisibility(View.INVISIBLE);
		} else {
			holder.soldOut.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * If either argument is null the call is ignored and earlier models and the flag stay as they
	 * were.
	 */
	public void setDataModel(ShoppingCartModel shoppingCartModel,
			GoodDetailModel dataModel) {
		if (shoppingCartModel != null && dataModel != null) {
			this.shoppingCartModel = shoppingCartModel;
			this.dataModel = dataModel;
			this.isDataModelReady = true;
		}

	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the GOODS at that position.
		return i;
	}

	/**
	 * Cached child views, stored as the tag of each inflated cell so findViewById runs only on
	 * inflation.
	 */
	static class ViewHolder {
		ImageView image;
		ImageView soldOut;
		TextView title;
		TextView price;
		TextView mprice;
		TextView tv_home_video;
		View circle_tl;
		View circle_tr;
		View circle_bl;
		View circle_br;
		View main_cart_in_iv;
	}

	private void resolveMiddleCircle(ViewHolder holder, int position) {
		// All four corners are hidden first because a recycled cell may carry corners from an
		// earlier position.
		holder.circle_tl.setVisibility(View.INVISIBLE);
		holder.circle_tr.setVisibility(View.INVISIBLE);
		holder.circle_bl.setVisibility(View.INVISIBLE);
		holder.circle_br.setVisibility(View.INVISIBLE);

		// Uses the padded count, so the blank cell also takes part. Fewer than 4 cells (under two
		// rows) shows no corners.
		int itemCount = getCount();
		if (itemCount < 4) {// 少于两行不设置
			return;
		}
		if (position == 0) {// 第一个的右下角
			holder.circle_br.setVisibility(View.VISIBLE);
		} else if (position == 1) {// 第二个的左下角
			holder.circle_bl.setVisibility(View.VISIBLE);
		} else if (position == itemCount - 2) {// 倒数第二个的处理
			// With 6 cells: 0 shows bottom-right, 1 bottom-left, 2 top-right plus bottom-right, 3
			// top-left plus bottom-left, 4 top-right and 5 top-left.
			if (itemCount % 2 == 0) {// 是双数的化倒数第二个为右上角
				holder.circle_tr.setVisibility(View.VISIBLE);
			} else {
				// 单数的话倒数第二个为左上角和左下角
				holder.circle_tl.setVisibility(View.VISIBLE);
				holder.circle_bl.setVisibility(View.VISIBLE);
			}
		} else if (position == itemCount - 1) {// 最后一个的处理
			if (itemCount % 2 == 0) {// 双数的话为左上角
				holder.circle_tl.setVisibility(View.VISIBLE);
			}
		} else {// 中间位置
			if (position % 2 == 0) {// 偶数为右上角和右下角显示
				holder.circle_tr.setVisibility(View.VISIBLE);
				holder.circle_br.setVisibility(View.VISIBLE);
			} else if (position % 2 == 1) {// 奇数为左上角和左下角显示
				holder.circle_tl.setVisibility(View.VISIBLE);
				holder.circle_bl.setVisibility(View.VISIBLE);
			}
		}
	}

}
