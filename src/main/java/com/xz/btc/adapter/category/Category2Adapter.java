/*
 * Lists second-level CATEGORY items in one of two looks fixed at construction. The strip look
 * shows only the name. The grid look shows the name and loads the category image through
 * Utils.getImage. The two-argument constructor gives the grid look, and a null list counts as
 * empty.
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

/**
 * Second-level categories: a grid of icons with names, or (inStrip) a row of names for the goods
 * list's sub-category strip. getItem gives the CATEGORY.
 */
public class Category2Adapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final Context context;
	private final List<CATEGORY> categories;
	private final boolean inStrip;

	public Category2Adapter(Context context, List<CATEGORY> categories) {
		this(context, categories, false);
	}

	public Category2Adapter(Context context, List<CATEGORY> categories, boolean inStrip) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.categories = categories;
		this.inStrip = inStrip;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and getItem are never asked for a position.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CATEGORY category = categories.get(position);
		// The strip branch returns early and never looks for an image view, since its layout is
		// only a text cell.
		if (inStrip) {
			if (view == null) {
				view = inflater.inflate(R.layout.item_category_strip, parent, false);
			}
			((TextView) view.findViewById(R.id.category_strip_text)).setText(category.name);
			return view;
		}
		if (view == null) {
			view = inflater.inflate(R.layout.item_category2, parent, false);
		}
		((TextView) view.findViewById(R.id.category2_item_text)).setText(category.name);
		// The image is requested on every bind, so a recycled cell is asked to show its new
		// category's picture rather than the old one.
		Utils.getImage(context, (ImageView) view.findViewById(R.id.category2_item_image), category.image);
		return view;
	}
}
