/*
 * Lists shipping addresses for one region and lets each one be edited. update swaps the context,
 * list, region and edit mode and then refreshes the list. getView inflates the "jp" row layout or
 * the standard one, and shows the consignee, the phone number, a masked ID-card number and the
 * address. The edit button copies the row's ADDRESS into an ADDRESS_SIMPLE and opens PopActivity
 * with ftype "ll_user_address_edit", passing the consignee, that copy and the region as "country".
 * The row most recently built is kept and returned by returnView.
 */
package com.xz.btc.adapter.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.PopActivity;
import com.xz.btc.protocol.ADDRESS;
import com.xz.btc.protocol.ADDRESS_SIMPLE;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	List<ADDRESS> list;
	private Context _context;
	private String mRegion;
	private boolean mIsInEditMode;
	private View view;
	private int clickTemp=-1;
	public void setSeclection(int position){
		clickTemp=position;
	}
	/**
	 * Because the inflater is rebuilt from the new context and notifyDataSetChanged runs last, the
	 * list redraws with the new region and data; the list reference is held, not copied.
	 */
	public void update(Context context, ArrayList<ADDRESS> arrayList,String region,boolean isInEditMode) {
		inflater = LayoutInflater.from(context);
        _context=context;
        mRegion=region;
        list = arrayList;
        mIsInEditMode=isInEditMode;
        notifyDataSetChanged();
	}

	public AddressAdapter(Context context, ArrayList<ADDRESS> arrayList,String region,boolean isInEditMode) {
		inflater = LayoutInflater.from(context);
        _context=context;
        mRegion=region;
        list = arrayList;
        mIsInEditMode=isInEditMode;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	/** The two row layouts (other regions, "jp"), so that a recycled row is one of the region shown. */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row gets the same type, which depends only on mRegion, so changing the region
		// through update changes the type of all rows at once.
		return mRegion.equals("jp") ? 1 : 0;
	}

	/**
	 * Returns the last row that getView produced, or null before the first call.
	 */
	public View returnView()
	{
		if(view !=null)
		{
			return view;
		}
		else{
			return null;
		}
	}

	@Override

	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		
		if (view == null) {
			holder = new ViewHolder();
			// The layout is chosen when a row is inflated; the list recycles a row only into a
			// row of the same view type, that is of the same region.
			if (mRegion.equals("jp")) {
				view = inflater.inflate(R.layout.item_address_to_jp, null);

			}else {
				view = inflater.inflate(R.layout.item_address, null);

			}

			holder.username = (TextView) view.findViewById(R.id.item_address_user);
			holder.tele = (TextView) view.findViewById(R.id.item_address_tele);
			holder.address = (TextView) view.findViewById(R.id.item_address_address);
			holder.id_card = (TextView) view.findViewById(R.id.item_address_id_card);
			holder.editAddress = (TextView) view.findViewById(R.id.iv_address_edit);
			view.findViewById(R.id.item_address_id_card);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// ad.id_card and ad.country must be non-null, because both are dereferenced below.
		final ADDRESS ad = list.get(position);
		holder.username.setText(ad.consignee);
		holder.tele.setText(ad.tel);
		// An 18-character number keeps its first 4 and last 4 characters with 10 asterisks
		// between, for example "1234" + "**********" + "5678"; any other length is shown in full.
		if(ad.id_card.length() ==18){

			String id_card_start = ad.id_card.substring(0,4);
			String id_card_end = ad.id_card.substring(14,18);		
			holder.id_card.setText("身份证 "+id_card_start+"**********"+id_card_end);
		}else{
			holder.id_card.setText("身份证 "+ad.id_card);
		}
		
		// For "cn", province, city and street are joined with no separator; every other country
		// shows only the address field.
		if (ad.country.equals("cn")) {
			holder.address.setText(ad.province+ad.city+ad.address);
		}else {
			holder.address.setText(ad.address);
		}
		
		holder.editAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The entry is read again at click time by the captured position, so the click
				// uses whatever the list holds at that position when it is clicked.
				final ADDRESS add = list.get(position);
				ADDRESS_SIMPLE as=new ADDRESS_SIMPLE();
				as.id=add.id;
				as.address=add.address;
				as.consignee=add.consignee;
				as.tel=add.tel;
				as.province=add.province;
				as.city=add.city;
				as.district=add.district;
				as.id=add.id;
				as.country = add.country;
				as.id_card = add.id_card;
				
				if (mIsInEditMode) {
					Intent intent = new Intent(_context, PopActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ftype", "ll_user_address_edit");
					bundle.putString("username", add.consignee);
					bundle.putSerializable("address", as);
					// The country extra is set on the intent directly; putExtras then merges in
					// the bundle, whose keys are different, so nothing is overwritten.
					intent.putExtra("country", mRegion);
					intent.putExtras(bundle);
					_context.startActivity(intent);
				}else {
					Intent intent = new Intent(_context, PopActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ftype", "ll_user_address_edit");
					bundle.putString("username", add.consignee);
					bundle.putSerializable("address", as);
					intent.putExtra("country", mRegion);
					intent.putExtras(bundle);
					_context.startActivity(intent);
				}
				
			}
		});
		// Stores the row just built for returnView; with recycling this is simply the most recent
		// row bound.
		this.view = view;
		return view;
	}
	static class ViewHolder {
		TextView username;
		TextView tele;
		TextView address;
		TextView id_card;
		TextView editAddress;
		
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public Object getItem(int i) {
		return list.get(i);
	}
}
