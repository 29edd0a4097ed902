/*
 * Two callbacks an owner implements; each boolean decides whether the list still handles that
 * event itself.
 */
package com.xz.listener;

import android.view.View;

/**
 * The owner of a scrolling list, asked first about touches and long presses on its rows;
 * returning true consumes the event, false lets the list handle it (and scroll).
 */
public interface OnListScrollListener {
	boolean onViewTouch(View v);

	boolean onViewLongClick(View v);
}
