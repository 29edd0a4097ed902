/*
 * Lists addresses as bordered rows showing the consignee, phone number and address only. A null
 * list passed to the constructor is replaced by an empty one, so getCount and getView work without
 * a null check. Rows are inflated once, given their border background at that point, and then
 * recycled through ViewHolder. setSelection stores a position in mCurrentPosition.
 */
package com.xz.btc.adapter.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.protocol.ADDRESS;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	List<ADDRESS> mAddresses;
	private int mCurrentPosition=-1;
	public ShopAdapter(Context context,List<ADDRESS> Addresses){
		super();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// The list passed in is held by reference, so later changes to it appear after the next
		// refresh.
		mAddresses = (Addresses ==null) ? new ArrayList<ADDRESS>():Addresses;
	}
	public void setSelection(int position)
	{
		mCurrentPosition=position;
	}
	static class ViewHolder {
		TextView username;
		TextView tele;
		TextView address;
		
	}
	@Override
	public int getCount() {
		return  (mAddresses == null) ? 0:mAddresses.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();	
			view = mInflater.inflate(R.layout.item_address, null);
			// The background is set only when a row is inflated; recycled rows keep it.
			view.setBackgroundResource(R.drawable.layoutwithstorke);
			
			holder.username = (TextView) view.findViewById(R.id.item_address_user);
			holder.tele = (TextView) view.findViewById(R.id.item_address_tele);
			holder.address = (TextView) view.findViewById(R.id.item_address_address);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		ADDRESS ad = mAddresses.get(position);
		
		holder.username.setText(ad.consignee);
		holder.tele.setText(ad.tel);
		holder.address.setText(ad.address);
		return view;
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public Object getItem(int i) {
		return mAddresses == null ? null : mAddresses.get(i);
	}

}
