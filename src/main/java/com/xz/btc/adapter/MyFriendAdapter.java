/*
 * Binds FriendBean entries to item_friend rows showing an image, username, reg_time and
 * contribution. dataList starts as the bean's own data list. setData swaps in another bean's list,
 * and setMoreData appends to the current list in place, which also changes the list held by the
 * bean that supplied it. Views are recycled through a tagged holder, and every field is rebound on
 * each getView call.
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
import com.xz.btc.protocol.FriendBean;

import java.util.List;

/**
 * Listview查看好友列表的adapter
 *
 */
public class MyFriendAdapter extends BaseAdapter{

	private FriendBean friendBean;
	private List<FriendBean.Data> dataList;
    private Context context;


	public MyFriendAdapter(Context context, FriendBean friendBean) {
		super();
		this.context = context;
		this.friendBean = friendBean;
		dataList = friendBean.data;
	}

	/**
	 * Neither setter calls notifyDataSetChanged, so the list redraws only after the caller
	 * triggers it.
	 */
	public void setData(FriendBean bean) {
		dataList = bean.data;
	}

	public void setMoreData(FriendBean bean) {
		if(dataList != null) {
			// Appends only when a list is already held; if dataList is null the new page is
			// dropped.
			dataList.addAll(bean.data);
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
	@Override
	public Object getItem(int position) {
		// Unlike getItemId, which always returns 0, this returns the real entry at the position.
		return dataList.get(position);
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
		holder.tv_treasure_tittle.setText(dataList.get(position).username);
		holder.tv_treasure_date.setText(dataList.get(position).reg_time);
		holder.tv_treasure_money.setText(dataList.get(position).contribution);

        // The image is reloaded on every bind, so recycled rows show the current entry's picture.
        Utils.getImage(context, holder.iv_treasure_icon, dataList.get(position).img);

        return convertView;
	}

	private class ViewHolder {
		private ImageView iv_treasure_icon;
		private TextView tv_treasure_tittle;
		private TextView tv_treasure_date;
		private TextView tv_treasure_money;
	}
}
