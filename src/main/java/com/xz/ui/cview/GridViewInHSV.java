/*
 * Makes a GridView a single row by setting the column count to the adapter's item count and
 * forcing the measured width to that many column widths.
 */
package com.xz.ui.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A one-row GridView inside a HorizontalScrollView: each item is a column of the set column
 * width, and the grid is as wide as all of them.
 */
public class GridViewInHSV extends GridView {

	private int columnWidth;

	public GridViewInHSV(Context context) {
		super(context);
	}

	public GridViewInHSV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
		super.setColumnWidth(columnWidth);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		setNumColumns(adapter == null ? 1 : Math.max(1, adapter.getCount()));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ListAdapter adapter = getAdapter();
		// Applies only when a column width was set through setColumnWidth. For example, 5 items at
		// 120 px give an exact width of 600 px, and an empty adapter still measures one column
		// wide.
		if (adapter != null && columnWidth > 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth * Math.max(1, adapter.getCount()),
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
