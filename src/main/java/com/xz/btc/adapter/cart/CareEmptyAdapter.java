/*
 * Backs a list with one row per SHIPITEM, each showing an icon and the item's title in the
 * empty_shopping_cart_item layout. Rows are built once and recycled through a ViewHolder stored as
 * the view's tag. Every bind then forces the row to 80 dp high, replacing the parent-height size
 * set when the row was inflated.
 */
package com.xz.btc.adapter.cart;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.protocol.SHIPITEM;

import java.util.ArrayList;
import java.util.List;

public class CareEmptyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	List<SHIPITEM> shipList;

	List<String> iconarray;
	List<String> name;
	Context mContext;

	List<View> viewList = new ArrayList<View>();

	public CareEmptyAdapter(Context context, List<SHIPITEM> shiplist) {
		inflater = LayoutInflater.from(context);
		shipList = shiplist;
		mContext = context;

	}

	@Override
	public int getCount() {
		return shipList.size();
	}

	@Override
	public Object getItem(int i) {
		return shipList == null ? null : shipList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			view = View.inflate(mContext, R.layout.empty_shopping_cart_item, null);
			holder.icon = (ImageView) view.findViewById(R.id.activity_index_gvship2_item_image);
			holder.text = (TextView) view.findViewById(R.id.activity_index_gvship2_item_text);
			// With textdesc left null, rows built here never show the item description.
			holder.textdesc = null;
			// The height given here lasts only until the bind below replaces it with 80 dp, but
			// the width carries over.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, viewGroup.getHeight());
			view.setLayoutParams(lp);
			view.setTag(holder);
			viewList.add(view);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		SHIPITEM shipitem = shipList.get(position);
		// Ids 1 to 4 all pick the same drawable; any other id sets no image, so a recycled row
		// keeps the icon it showed before.
		if (shipitem.id == 1)
			holder.icon.setImageResource(R.drawable.player_settings_bright_thumb);
		else if (shipitem.id == 2)
			holder.icon.setImageResource(R.drawable.player_settings_bright_thumb);
		else if (shipitem.id == 3)
			holder.icon.setImageResource(R.drawable.player_settings_bright_thumb);
		else if (shipitem.id == 4)
			holder.icon.setImageResource(R.drawable.player_settings_bright_thumb);
		holder.text.setText(shipitem.title);
		if (holder.textdesc != null)
			holder.textdesc.setText(shipitem.description);
		int heigt = view.getLayoutParams().height;
		int width = view.getLayoutParams().width;
		// Keeps the current width and converts 80 dp to pixels for this context's density, so
		// every row ends up the same height however it was inflated.
		view.setLayoutParams(new AbsListView.LayoutParams(width, Utils.pxFromDip(mContext,80)));
		Log.d("heigt=", heigt + "。width=" + width);

		return view;
	}

	static class ViewHolder {
		ImageView icon;
		TextView text;
		TextView textdesc;
	}
}
