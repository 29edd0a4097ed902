/*
 * Binds a list of ADITEM entries to cells that each show one ad image, loaded by Utils.getImage
 * from the entry's url, with separator views whose visibility follows the position within a group
 * of three. The list comes from the constructor or updateData, which swaps the reference and asks
 * the attached view to redraw. Every count and bind reads the list directly, so it must not be
 * null.
 */
package com.xz.btc.adapter.Index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.protocol.ADITEM;

import java.util.List;

public class IndexAdlist3Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	List<ADITEM> mAdlist;
	public IndexAdlist3Adapter(Context context,List<ADITEM> adlist)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAdlist = adlist;
	}
	
	public void updateData(List<ADITEM> adlist)
	{
		mAdlist = adlist;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mAdlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_index_adlist3, null);			
			holder.image = (ImageView)convertView.findViewById(R.id.item_image);		
			convertView.setTag(holder);
			// Separators are set only while a new cell is inflated: position 0 shows the right
			// split, 1 shows both, 2 shows the left, and 3 starts over with the right.
			if(position%3 == 0 )
			{
				convertView.findViewById(R.id.item_split_r).setVisibility(View.VISIBLE);	
			}else if(position%3 == 1 )
			{
				convertView.findViewById(R.id.item_split_l).setVisibility(View.VISIBLE);	
				convertView.findViewById(R.id.item_split_r).setVisibility(View.VISIBLE);	
				
			}else
			{
				convertView.findViewById(R.id.item_split_l).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Utils.getImage(mContext, holder.image, mAdlist.get(position).url);		
		
		return convertView;
	}	
	
	static class ViewHolder{
		ImageView image;
	}

}
