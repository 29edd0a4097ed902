/*
 * Feeds a list with COLLECT_LIST entries, each drawn from the item_belinked_goods layout as an
 * image, a name and a price. The adapter holds the caller's list and reads it on every getCount,
 * getItem and getView call. update swaps that list and redraws the rows. setDataModel is a
 * separate entry point that stores two models and raises a ready flag.
 */
package com.xz.btc.adapter;

import android.content.Context;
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
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.protocol.COLLECT_LIST;

import java.util.List;

public class BeLinkedGoodsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context _context;
	List<COLLECT_LIST> dataList;
	GoodDetailModel dataModel;
	ShoppingCartModel shoppingCartModel;
	boolean isDataModelReady = false;

	public BeLinkedGoodsAdapter(Context context, List<COLLECT_LIST> datalist) {
		inflater = LayoutInflater.from(context);
		this._context = context;
		this.dataList = datalist;
	}
	/**
	 * Replaces the backing list and has the view re-query getCount and getView; getCount calls
	 * size() on it, so the list must not be null.
	 */
	public void update(List<COLLECT_LIST> datalist)
	{
		this.dataList = datalist;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	static class ViewHolder {
		TextView title,price, delbtn;
		ImageView icon;
		RelativeLayout rl_left;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		
		// Only a freshly inflated row looks up its child views; a recycled row gets them back from
		// the ViewHolder kept in its tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_belinked_goods, null);
			
			holder.rl_left = (RelativeLayout)view.findViewById(R.id.rl_left);
			holder.icon = (ImageView) view
					.findViewById(R.id.activity_favorite_item_image);
			holder.title = (TextView) view
					.findViewById(R.id.activity_favorite_item_title);
			holder.price = (TextView) view.findViewById(R.id.activity_favorite_item_price);
			holder.delbtn = (TextView) view.findViewById(R.id.activity_favorite_item_delbtn);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Fresh LinearLayout params that fill width and height are given to rl_left on every bind,
		// recycled or not.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.rl_left.setLayoutParams(lp1);
		
		COLLECT_LIST item = dataList.get(position);
		
		Utils.getImage(_context, holder.icon, item.img);
		holder.title.setText(item.name);
		// shop_price is parsed with Double.valueOf and shown with two decimals, so "12.5" becomes
		// 价格:￥12.50; text that is not a number throws here.
		holder.price.setText(String.format("价格:￥%.2f", Double.valueOf(item.shop_price)));
		
		return view;
	}
	
		/**
		 * Both models are stored only when neither is null; otherwise the earlier values and the
		 * ready flag stay as they were.
		 */
		public void setDataModel(ShoppingCartModel shoppingCartModel,
				GoodDetailModel dataModel) {
			if (shoppingCartModel == null || dataModel == null) {
				return;
			}
			this.shoppingCartModel = shoppingCartModel;
			this.dataModel = dataModel;
			isDataModelReady = true;
		}



	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public COLLECT_LIST getItem(int i) {
		return dataList.get(i);
	}
}
