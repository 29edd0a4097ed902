/*
 * Binds TreasureBean.TreasureData entries to rows showing title, show_time, amount and an image,
 * reusing the item_friend layout and its view ids. The list comes from bean.data.lists. setData
 * replaces it, and setMoreData appends to it in place. Rows are recycled through a tagged holder.
 */
package com.xz.btc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.protocol.TreasureBean;

import java.util.List;

/**
 * Listview查看中奖记录的adapter
 *
 */
public class MyTreasureAdapter extends BaseAdapter{

	private TreasureBean myTreasureBean;
	private List<TreasureBean.TreasureData> dataList;
    private Context context;


	public MyTreasureAdapter(Context context, TreasureBean myTreasureBean) {
		super();
		this.context = context;
		this.myTreasureBean = myTreasureBean;
		// myTreasureBean.data and its lists must be non-null, because getCount calls size() on
		// this list.
		dataList = myTreasureBean.data.lists;
	}

	public void setData(TreasureBean bean) {
		// Takes the new bean's list by reference. Neither this nor setMoreData calls
		// notifyDataSetChanged, so the caller must trigger the redraw.
		this.dataList = bean.data.lists;
	}

	public void setMoreData(TreasureBean bean) {
		if(dataList != null) {
			// addAll changes the held list, which is the same object as the supplying bean's
			// data.lists.
			dataList.addAll(bean.data.lists);
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_friend, null);
			holder = new ViewHolder();
			holder.iv_treasure_icon = (ImageView) convertView.findViewById(R.id.iv_treasure_icon);
			holder.tv_treasure_tittle = (TextView) convertView.findViewById(R.id.tv_treasure_tittle);
			holder.tv_treasure_date = (TextView) convertView.findViewById(R.id.tv_treasure_date);
			holder.tv_treasure_money = (TextView) convertView.findViewById(R.id.tv_treasure_money);

			convertView.setTag(holder);
			
		}else {
			
			holder = (ViewHolder) convertView.getTag();
		} 
		// Binding happens only if the inflated layout provided tv_treasure_tittle; otherwise the
		// row is returned unfilled.
		if (holder.tv_treasure_tittle != null) {
			holder.tv_treasure_tittle.setText(dataList.get(position).title);
			holder.tv_treasure_date.setText(dataList.get(position).show_time);
			holder.tv_treasure_money.setText(dataList.get(position).amount);
            Utils.getImage(context, holder.iv_treasure_icon, dataList.get(position).img);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_treasure_icon;
		private TextView tv_treasure_tittle;
		private TextView tv_treasure_date;
		private TextView tv_treasure_money;
	}
}
