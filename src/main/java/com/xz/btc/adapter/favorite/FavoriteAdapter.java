/*
 * Lists collected goods (COLLECT_LIST), each row split into a left region filling the width and a
 * right region whose width the caller fixes, holding delete and add-to-cart buttons. Delete clicks
 * pass the numeric goods id to the supplied AbOnItemClickListener. Add-to-cart clicks send a user
 * with no session id to the login screen in PopActivity. Otherwise they add one unit through
 * GoodDetailModel, but only after setDataModel has supplied both models.
 */
package com.xz.btc.adapter.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.FavoriteFragment;
import com.xz.btc.PopActivity;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.protocol.COLLECT_LIST;
import com.xz.btc.protocol.SESSION;
import com.xz.ui.abview.AbOnItemClickListener;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
	/**
	 * Width of the right region, applied to it on every bind.
	 */
	private int mRightWidth = 0;
	private LayoutInflater inflater;
	List<COLLECT_LIST> dataList;

	boolean isShowBtn = true;

	private AbOnItemClickListener abOnItemClickListener;
	private FavoriteFragment fragment;

	ShoppingCartModel shoppingCartModel;
	GoodDetailModel dataModel;

	/**
	 * Set only by setDataModel with two non-null models; until then add-to-cart clicks can only
	 * send the user to login.
	 */
	boolean isDataModelReady = false;
	private Context _context;

	public void setDataModel(ShoppingCartModel cartModel,
							 GoodDetailModel detailModel) {
		// A call with either model null is ignored and leaves any earlier models and the ready
		// flag as they were.
		if (cartModel == null || detailModel == null)
			return;
		shoppingCartModel = cartModel;
		dataModel = detailModel;
		isDataModelReady = true;
	}

	public FavoriteAdapter(Context context, List<COLLECT_LIST> datalist,
						   int rightWidth, AbOnItemClickListener abOnItemClickListener,FavoriteFragment fragment,boolean isShowBtn) {
		inflater = LayoutInflater.from(context);

		this.isShowBtn = isShowBtn;

		_context = context;

		dataList = datalist;
		mRightWidth = rightWidth;
		this.abOnItemClickListener = abOnItemClickListener;
        this.fragment = fragment;

	}

	public void update(List<COLLECT_LIST> datalist) {
		dataList = datalist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public COLLECT_LIST getItem(int i) {
		return dataList.get(i);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_favorite2, null);
			holder.rl_left = (RelativeLayout) view.findViewById(R.id.rl_left);
			holder.rl_right = (RelativeLayout) view.findViewById(R.id.rl_right);
			holder.icon = (ImageView) view
					.findViewById(R.id.activity_favorite_item_image);
			holder.title = (TextView) view
					.findViewById(R.id.activity_favorite_item_title);
			holder.price = (TextView) view
					.findViewById(R.id.activity_favorite_item_price);

			holder.add_shopping_cart = (TextView) view
					.findViewById(R.id.add_shopping_cart);
			holder.delbtn = (TextView) view
					.findViewById(R.id.activity_favorite_item_delbtn);

			// Applied when a row is inflated; recycled rows already carry this visibility.
			if(!isShowBtn){
				holder.add_shopping_cart.setVisibility(View.GONE);
				holder.rl_right.setVisibility(View.GONE);
			}

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		/**
		 * 左侧区域占满宽度，右侧区域的宽度由程序指定。
		 */
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Layout params are reapplied on each bind so the right region tracks mRightWidth.
		holder.rl_left.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.rl_right.setLayoutParams(lp2);


		 final COLLECT_LIST item = dataList.get(position);
		 Utils.getImage(_context,holder.icon,item.img);
		 holder.title.setText(item.name);
		 // Two decimals, for example shop_price 8 shows as ￥8.00.
		 holder.price.setText(String.format("￥%.2f",item.shop_price));

		// New listeners are attached on every bind so each captures the item now shown, not the
		// one a recycled row held before.
		holder.delbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Integer.parseInt throws NumberFormatException if goods_id is not a plain
				// integer.
				abOnItemClickListener.onClick(Integer.parseInt(item.goods_id));
			}
		});

		holder.add_shopping_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whichever branch runs, a null session id opens PopActivity with ftype
				// user_login; a logged-in user only adds to cart once the models are ready.
				if (isDataModelReady) {
					if (SESSION.getInstance().sid == null) {
						Intent intent = new Intent(_context,
								PopActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ftype", "user_login");
						intent.putExtras(bundle);
						_context.startActivity(intent);
					} else {
						if (shoppingCartModel != null) {
							// Adds a quantity of 1, passing -1 as the fallback if goods_id cannot
							// be read as an integer, and hands the fragment to addToCart.
							dataModel.addToCart(Utils.tryParseInteger(
									item.goods_id, -1), 1, fragment);
						}
					}
				} else {
					if (SESSION.getInstance().sid == null) {
						Intent intent = new Intent(_context,
								PopActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ftype", "user_login");
						intent.putExtras(bundle);
						_context.startActivity(intent);
					}
				}
			}
		});

		return view;
	}

	static class ViewHolder {
		RelativeLayout rl_left;
		RelativeLayout rl_right;
		ImageView icon;
		TextView title;
		TextView price;
		TextView add_shopping_cart;
		TextView delbtn;
	}
}
