/*
 * Counts the array's length and shows each element's toString, so any object array can fill a
 * wheel.
 */
package com.xz.ui.cview.IOSDialog.wheel.wheelcity.adapters;

import android.content.Context;

/**
 * A wheel of the items of an array, each shown as its text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
