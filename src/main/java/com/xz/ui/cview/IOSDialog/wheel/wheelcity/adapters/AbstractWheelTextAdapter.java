/*
 * getItem makes or reuses a row view, finds its TextView, and applies the item's text and the
 * current colour and size. Subclasses supply only the item count and each item's text.
 */
package com.xz.ui.cview.IOSDialog.wheel.wheelcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes a wheel's rows: each row is the item layout (or a plain TextView) with the item's text.
 */
public abstract class AbstractWheelTextAdapter {

	/** The row is a plain TextView made here. */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/** No layout: the row itself is the text view. */
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int textColor = 0xFF585858;
	/**
	 * TextView.setTextSize(float) reads the size in sp, so 18 means 18 sp. Colour and size are
	 * applied on every getItem, so a change shows at the wheel's next rebuild.
	 */
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this(context, itemResource, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			// TEXT_VIEW_ITEM_RESOURCE gives a bare TextView. Any other id is inflated with
			// attachToRoot false, so the caller adds the row to its parent itself.
			convertView = itemResourceId == TEXT_VIEW_ITEM_RESOURCE ? new TextView(context)
					: inflater.inflate(itemResourceId, parent, false);
		}
		// NO_RESOURCE means the row is itself the TextView; otherwise the text view is looked up
		// by id inside the inflated row.
		TextView textView = itemTextResourceId == NO_RESOURCE ? (TextView) convertView
				: (TextView) convertView.findViewById(itemTextResourceId);
		textView.setText(getItemText(index));
		textView.setTextColor(textColor);
		textView.setTextSize(textSize);
		textView.setGravity(android.view.Gravity.CENTER);
		textView.setSingleLine();
		return convertView;
	}
}
