package com.xz.btc.adapter.Index;

import android.content.Context;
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

/**
 * Adapter over SHIPITEM entries. Every bound cell ends up 80dp tall whatever height it was
 * inflated with.
 */
public class IndexShipAdapter extends BaseAdapter {

	List<String> iconarray;
	List<String> name;
	private LayoutInflater inflater;
	Context mContext;
	List<SHIPITEM> shipList; 
	List<View>viewList=new ArrayList<View>();
	/**
	 * shiplist must be non-null because getCount reads its size.
	 */
	public IndexShipAdapter(Context c,List<SHIPITEM>shiplist) {
		inflater = LayoutInflater.from(c);
		this.shipList=shiplist;
		this.mContext=c;
	}
	
	@Override
	public int getCount() {
		return shipList.size();
	}

	public void updateData(List<SHIPITEM> shiplist) 
	{
		this.shipList=shiplist;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_index_gvship3, null);
			// Creates a ViewHolder and store references to the two children views.
			holder.icon = (ImageView) convertView.findViewById(R.id.activity_index_gvship2_item_image);
			holder.text = (TextView)convertView.findViewById(R.id.activity_index_gvship2_item_text);
			holder.textdesc = null;
			// This height is only a starting value. It is replaced with 80dp on every bind below.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,parent.getHeight()));//把view的对象设置一个Height值
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the views
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
	    SHIPITEM shipitem=shipList.get(position);
	    // Ids 1 to 4 all set the same drawable. Any other id leaves whatever icon the recycled
	    // view last held.
	    if(shipitem.id==1)
	    {
	    	holder.icon.setImageResource(R.drawable.player_settings_bright_thumb);
	    }
	    else if(shipitem.id==2)
	    {
	    	holder.icon.setImageResource(R.drawable.player_settings_bright_thumb);
	    }
	    else if(shipitem.id==3)
	    {
	    	holder.icon.setImageResource(R.drawable.player_settings_bright_thumb);
	    }
	    else if(shipitem.id==4)
	    {
	    	holder.icon.setImageResource(R.drawable.player_settings_bright_thumb);
	    }
	    
	    holder.text.setText(shipitem.title);
	    
	    if(holder.textdesc!=null)
	    {
	    	holder.textdesc.setText(shipitem.description);
	    }
	    
	    viewList.add(convertView);
	    
	    int h=convertView.getLayoutParams().height;
	    int w=convertView.getLayoutParams().width;
	    // The current width is kept and the height is set to 80dp, converted to pixels for the
	    // screen density.
	    convertView.setLayoutParams(new AbsListView.LayoutParams(w, Utils.pxFromDip(mContext,80)));
		return convertView;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int i) {
		// Returns the SHIPITEM at i, or null when no list is set.
		return shipList == null ? null : shipList.get(i);
	}
	
	static class ViewHolder {
		ImageView icon;
		TextView text;
		TextView textdesc;
	}
}
