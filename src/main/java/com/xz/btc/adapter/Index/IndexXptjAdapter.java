package com.xz.btc.adapter.Index;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.protocol.GOODS;

import java.util.List;

/**
 * List adapter for GOODS showing the image, shop price, struck-through market price and a discount
 * figure.
 */
public class IndexXptjAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context _context;
	List<GOODS> hotitemList;
	public IndexXptjAdapter(Context c,List<GOODS>hotitemlist) {
		inflater = LayoutInflater.from(c);
		_context=c;
		this.hotitemList=hotitemlist;
	}
	
	@Override
	public int getCount() {
		// hotitemList must be non-null.
		return hotitemList.size();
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
			convertView = inflater.inflate(R.layout.item_product_list, null);
			// Creates a ViewHolder and store references to the children views.
			holder.title = (TextView)convertView.findViewById(R.id.product_list_item_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.product_list_item_image);
			holder.price = (TextView)convertView.findViewById(R.id.product_list_item_price);
			holder.mprice = (TextView)convertView.findViewById(R.id.product_list_item_mprice);
			holder.discount = (TextView)convertView.findViewById(R.id.product_list_item_discount);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the views
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
	    final GOODS g=hotitemList.get(position);
	    
		Utils.getImage(_context, holder.icon, g.img);
		holder.price.setText(String.format("￥%.2f", g.shop_price));
		holder.title.setText(g.goods_name);
		holder.mprice.setText(String.format("￥%.2f", g.market_price));
		// setFlags replaces all paint flags, so anti-aliasing is combined with strike-through
		// here. The discount below is in tenths: 68.00 over 100.00 gives 6.8折.
		holder.mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
        
		// 折扣 = shop_price / market_price * 10
		holder.discount
				.setText(String.format("%.1f折", (g.shop_price / g.market_price) * 10));
		return convertView;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int i) {
		return i;
	}
	
	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView price;
		TextView mprice;
		TextView discount;
	}
}
