/*
 * Shows a list of CATEGORY rows in which one position at a time is drawn as selected. setSelection
 * stores the chosen index and redraws only when it changes. getView then gives the selected row
 * the alternate image, bg_Main text colour and white background, and every other row the normal
 * image, text_color and app_bg_color.
 */
package com.xz.btc.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.protocol.CATEGORY;

import java.util.List;

public class Category1AdapterV2 extends BaseAdapter {
    private LayoutInflater inflater;
    List<CATEGORY> categories;

    private Context context;
    private int currentPosition = -1;

    public Category1AdapterV2(Context context, List<CATEGORY> categories) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.categories = categories;

        // Starts with the first row selected, overriding the field's initial -1.
        currentPosition = 0;
    }

    static class ViewHolder {
        ImageView mImageView;
        TextView mTextView;
    }

    /**
     * Equal positions are ignored, so re-selecting the current row triggers no redraw.
     */
    public void setSelection(int position) {
        if (currentPosition != position) {
            currentPosition = position;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return categories.size();
    }

    /**
     * Returns the index itself, not the CATEGORY at that index.
     */
    @Override
    public Object getItem(int i) {
        return i;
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
            view = inflater.inflate(R.layout.item_category_v2, null);
            holder.mImageView = (ImageView) view
                    .findViewById(R.id.category1_item_image);
            holder.mTextView = (TextView) view
                    .findViewById(R.id.category1_item_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CATEGORY category = categories.get(position);

        holder.mTextView.setText(category.name);


        // Both branches set text colour, image and background, so a recycled row never keeps the
        // highlight from the position it showed before.
        if (currentPosition == position) {
            holder.mTextView
                    .setTextColor(context.getResources().getColor(
                            R.color.bg_Main));
            Utils.getImage(context,holder.mImageView,category.alternate_image);
            view.setBackgroundResource(R.color.white);
        } else {
            holder.mTextView.setTextColor(context.getResources().getColor(
                    R.color.text_color));
            Utils.getImage(context,holder.mImageView,category.image);
            view.setBackgroundResource(R.color.app_bg_color);
        }

        return view;
    }


}
