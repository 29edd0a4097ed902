/*
 * Turns a list of first-level CATEGORY items into text cells and tracks one selected position,
 * which starts at 0. setSelection redraws the list only when the position really changes. getView
 * paints the selected cell in the main color on white and every other cell in the text color on
 * the app background. inStrip chooses both the layout and the id of the text view inside it.
 */
package com.xz.btc.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.protocol.CATEGORY;

import java.util.List;

/**
 * First-level categories as a row of tabs (the goods list's category strip); one is selected.
 * inStrip picks the strip's cell layout.
 */
public class Category1Adapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final Context context;
	private final List<CATEGORY> categories;
	private final boolean inStrip;
	private int currentPosition = 0;

	public Category1Adapter(Context context, List<CATEGORY> categories, boolean inStrip) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.categories = categories;
		this.inStrip = inStrip;
	}

	public void setSelection(int position) {
		// Setting the same position again does nothing, so a repeated tap costs no redraw.
		if (currentPosition != position) {
			currentPosition = position;
			notifyDataSetChanged();
		}
	}

	public int getSelection() {
		return currentPosition;
	}

	@Override
	public int getCount() {
		return categories.size();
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
		if (view == null) {
			// A recycled view is reused as it is, so all cells need the same layout; inStrip is
			// fixed at construction, which keeps this true.
			view = inflater.inflate(inStrip ? R.layout.item_category_strip : R.layout.item_category_v2, parent, false);
		}
		TextView text = (TextView) view.findViewById(inStrip ? R.id.category_strip_text : R.id.category1_item_text);
		text.setText(categories.get(position).name);
		// Colors are set on every bind, because a recycled cell may still carry the selected look
		// of another row.
		boolean selected = position == currentPosition;
		text.setTextColor(context.getResources().getColor(selected ? R.color.bg_Main : R.color.text_color));
		view.setBackgroundResource(selected ? R.color.white : R.color.app_bg_color);
		return view;
	}
}
