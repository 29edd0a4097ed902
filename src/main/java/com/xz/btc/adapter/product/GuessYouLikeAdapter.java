/*
 * A horizontal product strip in which each cell shows an image, a price and a name and is one
 * third of the screen wide. Tapping a cell's image opens a new ProductDetailsActivity for that
 * product and finishes the current one.
 */
package com.xz.btc.adapter.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.product.ProductDetailsActivity;
import com.xz.btc.protocol.COLLECT_LIST;

import java.util.List;

public class GuessYouLikeAdapter extends RecyclerView.Adapter<GuessYouLikeAdapter.ViewHolder>{
	private static final int MAX_ITEM_COUNT = 8;

    private ProductDetailsActivity _context;

    private LayoutInflater inflater;
    
    List<COLLECT_LIST> list;
    
    /**
     * Screen width in pixels. It is static, so it is measured once and shared by every instance; 0
     * means it has not been measured yet.
     */
    private static int mScreenWidth = 0;
    
    public GuessYouLikeAdapter(ProductDetailsActivity context,List<COLLECT_LIST> clist){
    	this._context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = clist;
    }

    @Override
    public int getItemCount() {
        // A null list shows no items instead of failing.
        return list == null ? 0 : list.size();
    } 

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.item_guess_you_like, viewGroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.icon = (ImageView)view.findViewById(R.id.item_guess_you_like_image);
        viewHolder.text = (TextView)view.findViewById(R.id.item_guess_you_like_text);
        viewHolder.titletext = (TextView)view.findViewById(R.id.item_guess_you_like_title);
        // Only the first view created queries the display; later views reuse the cached width.
        if (mScreenWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			_context.getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			mScreenWidth = dm.widthPixels;
		}
        // each item takes a third of the screen width
        ViewGroup.LayoutParams tvLp = view.getLayoutParams();         
        // Integer division, so a 1080 px screen gives 360 px cells, and 1081 px also gives 360.
        tvLp.width = mScreenWidth/3;         
        view.setLayoutParams(tvLp);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Binding reads list at position, so list must still hold that index when RecyclerView
        // binds.
        Utils.getImage(_context, viewHolder.icon, list.get(position).img);
        viewHolder.text.setText(String.format("￥%s", list.get(position).shop_price));
        viewHolder.titletext.setText(list.get(position).name);
        // Only the image reacts to taps, not the whole cell.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("GuessYouLikeAdapter", "onClick item");
				Intent intent = new Intent(_context,ProductDetailsActivity.class);
				Bundle bundle = new Bundle();  
				// The listener reads list at click time, not bind time, so the list must still
				// hold that index when the user taps.
				bundle.putString("productid", list.get(position).goods_id);
				intent.putExtras(bundle);   
				
				_context.startActivity(intent);
				// Finishing the current details screen makes the new one replace it instead of
				// stacking on it.
				_context.finish();
			}
		});
    }

    

    /**
     * The fields are filled by onCreateViewHolder, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView text;
        TextView titletext;
        public ViewHolder( View itemView) {
            super(itemView);
        }
    }
}
