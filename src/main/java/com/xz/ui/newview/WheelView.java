/*
 * Rows are 40 dp TextViews inside one vertical LinearLayout, and items holds their texts with the
 * padding rows included, so selectedIndex counts padding too and getSeletedIndex subtracts offset.
 * select scrolls the chosen row to offset rows below the top and calls the listener;
 * onScrollChanged only moves selectedIndex and recolours, without the listener. refresh paints the
 * selected row black and all others gray.
 */
package com.xz.ui.newview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts. The items are padded with offset empty rows above and below; the
 * selection is the row tapped, the row scrolled to the middle, or setSeletion(i) (item i + offset).
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private static final int ITEM_HEIGHT_DP = 40;
	private final LinearLayout views;
	private final List<String> items = new ArrayList<String>();
	private int offset = 1;
	private int selectedIndex = 1;
	private OnWheelViewListener listener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	/**
	 * Read by setItems and by the index conversions, so it must be set before setItems.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		// With offset 1 and the list a, b, c the rows become "", a, b, c, "".
		for (int i = 0; i < offset; i++) items.add("");
		items.addAll(list);
		for (int i = 0; i < offset; i++) items.add("");
		views.removeAllViews();
		int height = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setText(items.get(i));
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Padding rows ignore taps; with offset 1 and five rows only indices 1 to 3
					// select.
					if (index >= offset && index < items.size() - offset) select(index);
				}
			});
			views.addView(tv);
		}
		refresh();
	}

	/** Selects item position (counted without the padding) and scrolls it to the middle. */
	public void setSeletion(int position) {
		select(position + offset);
	}

	private void select(int index) {
		selectedIndex = index;
		int height = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		// The row at index sits offset rows down when the scroll is (index - offset) rows:
		// setSeletion(0) with offset 1 selects row 1 and scrolls to 0.
		scrollTo(0, (index - offset) * height);
		refresh();
		if (listener != null) listener.onSelected(selectedIndex, getSeletedItem());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int height = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		// The row nearest the scroll position: with 80 px rows, t = 100 rounds to 1, plus offset 1
		// gives row 2.
		int index = Math.round((float) t / height) + offset;
		if (index != selectedIndex && index >= offset && index < items.size() - offset) {
			selectedIndex = index;
			refresh();
		}
	}

	private void refresh() {
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.BLACK : Color.GRAY);
		}
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	/** The selected text; "" when the selection lies on the padding. */
	public String getSeletedItem() {
		return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : "";
	}

	public int getSeletedIndex() {
		return selectedIndex - offset;
	}
}
