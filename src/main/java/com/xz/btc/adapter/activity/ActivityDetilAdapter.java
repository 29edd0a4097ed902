/*
 * Backs a grid of activity goods that is read two to a row: getCount pads an odd list by one blank
 * filler cell, and getView fills every other cell from mResults. Each real cell shows the image,
 * the activity price, the struck-through market price and a sold-out badge, and gets a cart
 * button. resolveMiddleCircle picks the corner circles for each cell from its position and
 * getCount. The cart button only adds to the cart after setDataModel has supplied a
 * GoodDetailModel and a session sid exists. With no sid it opens PopActivity with ftype
 * "user_login" instead.
 */
package com.xz.btc.adapter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.ActivityDetilActivity;
import com.xz.btc.PopActivity;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.protocol.ActivityGoods;
import com.xz.btc.protocol.SESSION;
import com.xz.ui.view.ToastView;

import java.util.List;

public class ActivityDetilAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<ActivityGoods> mResults;
	Context mContext;
	GoodDetailModel dataModel;
	ShoppingCartModel shoppingCartModel;
	/**
	 * Becomes true only through setDataModel with a non-null model, and is never reset here, so
	 * once a model is set the cart button can add goods.
	 */
	boolean isDataModelReady = false;
	private ActivityDetilActivity activity;
	public ActivityDetilAdapter(Context context, List<ActivityGoods> results,ActivityDetilActivity activity) {
		super();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mResults = results;
		this.activity=activity;
	}

	@Override
	public int getCount() {
		// An odd count gets one extra cell, so the last row is complete: 5 goods give 6 cells, and
		// position 5 is the filler handled in getView.
		return mResults.size() % 2 == 0 ? mResults.size() : mResults.size() + 1;
	}

	static class ViewHolder {
		ImageView image;
		ImageView soldOut;
		TextView title;
		TextView price;
		TextView mprice;
		View circle_tl;
		View circle_tr;
		View circle_bl;
		View circle_br;
		View main_cart_in_iv;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// 取出那些在ListView中隐藏，以及显示的控件
			// 加载布局xml文件
			view = mInflater.inflate(R.layout.item_index_hottestitems, viewGroup, false);
			// 取出该布局xml的子控件
			holder.image = (ImageView) view.findViewById(R.id.product_list_item_image);
			holder.soldOut = (ImageView) view.findViewById(R.id.product_list_item_sold_out);
			holder.title = (TextView) view.findViewById(R.id.product_list_item_title);
			holder.price = (TextView) view.findViewById(R.id.product_list_item_price);
			holder.mprice = (TextView) view.findViewById(R.id.product_list_item_mprice);
			holder.circle_tl = view.findViewById(R.id.product_list_item_circle_tl);
			holder.circle_tr = view.findViewById(R.id.product_list_item_circle_tr);
			holder.circle_bl = view.findViewById(R.id.product_list_item_circle_bl);
			holder.circle_br = view.findViewById(R.id.product_list_item_circle_br);
			holder.main_cart_in_iv = view.findViewById(R.id.main_cart_in_iv);
			// 设置进ViewHolder（相当于一个代理）
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The padded filler cell has no ActivityGoods behind it, so all of its content is hidden;
		// INVISIBLE keeps its space so the row height stays the same.
		if (position == mResults.size()) {
			holder.image.setVisibility(View.INVISIBLE);
			holder.price.setVisibility(View.INVISIBLE);
			holder.title.setVisibility(View.INVISIBLE);
			holder.mprice.setVisibility(View.INVISIBLE);
			holder.soldOut.setVisibility(View.INVISIBLE);
			holder.main_cart_in_iv.setVisibility(View.INVISIBLE);

			resolveMiddleCircle(holder, position);
		} else {
			// Rows are recycled, so a view last used as the filler would keep its hidden parts
			// unless every part is made visible again here.
			holder.image.setVisibility(View.VISIBLE);
			holder.price.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.VISIBLE);
			holder.mprice.setVisibility(View.VISIBLE);
			holder.soldOut.setVisibility(View.VISIBLE);
			holder.main_cart_in_iv.setVisibility(View.VISIBLE);

			final ActivityGoods good = mResults.get(position);
			// 图片
			Utils.getImage(mContext, holder.image, good.img);
			// 设置价格
			holder.price.setText("￥" + good.activity_price);
			// 标题
			holder.title.setText(good.title);
			// 市场价
			holder.mprice.setText("市场价：￥" + good.mprice);
			// 删除线
			holder.mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			resolveMiddleCircle(holder, position);

			// add to real cart

			holder.main_cart_in_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Without a data model a click can only send a logged-out user to login; a
					// logged-in user's click does nothing.
					if (isDataModelReady) {
						if (SESSION.getInstance().sid==null) {
							Intent intentLogin = new Intent(mContext, PopActivity.class);
							Bundle bLogin = new Bundle();
							bLogin.putString("ftype", "user_login");
							intentLogin.putExtras(bLogin);
							mContext.startActivity(intentLogin);
						}else {
							if (dataModel != null) {
								// The stock string is parsed on each click, so a non-numeric value
								// throws NumberFormatException.
								int curr_stock=Integer.valueOf(good.stock);
								if (curr_stock>0) {
									// Adds one unit; an id that cannot be parsed is passed on as
									// -1.
									dataModel.addToCart(Utils.tryParseInteger(good.id, -1), 1,activity);

								}else {
									ToastView.showMessage(mContext, "没有库存了");
								}
								
							}
						}
					} else {
						if (SESSION.getInstance().sid==null) {
							Intent intentLogin = new Intent(mContext, PopActivity.class);
							Bundle bLogin = new Bundle();
							bLogin.putString("ftype", "user_login");
							intentLogin.putExtras(bLogin);
							mContext.startActivity(intentLogin);
						}
					}

				}
			});
			// The badge is shown only when the parsed stock is zero or below.
			int curr_stock=Integer.valueOf(good.stock);
			if (curr_stock>0) {
				holder.soldOut.setVisibility(View.INVISIBLE);
			}else {
				holder.soldOut.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	/**
	 * A null argument is ignored, so an earlier model and the ready flag stay as they were.
	 */
	public void setDataModel(GoodDetailModel dataModel) {
		if (dataModel != null) {
			this.dataModel = dataModel;
			isDataModelReady = true;
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int i) {
		return mResults == null ? null : mResults.get(i);
	}

	/**
	 * All four circles are cleared first because the holder may come from another position; with
	 * fewer than 4 cells, none are shown. getCount is always even, so with even positions on the
	 * left, a cell shows the corners it shares with both a side neighbour and a neighbour above or
	 * below. For n = 6: position 0 shows br, 1 shows bl, 2 shows tr and br, 3 shows tl and bl, 4
	 * (n-2) shows tr, and 5 (n-1) shows tl.
	 */
	private void resolveMiddleCircle(ViewHolder holder, int position) {

		holder.circle_tl.setVisibility(View.INVISIBLE);
		holder.circle_tr.setVisibility(View.INVISIBLE);
		holder.circle_bl.setVisibility(View.INVISIBLE);
		holder.circle_br.setVisibility(View.INVISIBLE);

		int n = getCount();

		if (n >= 4) {

			if (position == 0) {
				holder.circle_br.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				holder.circle_bl.setVisibility(View.VISIBLE);
			} else if (position == n - 2) {
				if (n % 2 == 0) {
					holder.circle_tr.setVisibility(View.VISIBLE);
				} else {
					holder.circle_tl.setVisibility(View.VISIBLE);
					holder.circle_bl.setVisibility(View.VISIBLE);
				}
			} else if (position == n - 1) {
				if (n % 2 == 0) {
					holder.circle_tl.setVisibility(View.VISIBLE);
				} else {
					holder.circle_tr.setVisibility(View.VISIBLE);
				}
			} else if (position % 2 == 0) {
				holder.circle_tr.setVisibility(View.VISIBLE);
				holder.circle_br.setVisibility(View.VISIBLE);
			} else if (position % 2 == 1) {
				holder.circle_tl.setVisibility(View.VISIBLE);
				holder.circle_bl.setVisibility(View.VISIBLE);
			}
		}

	}
}
