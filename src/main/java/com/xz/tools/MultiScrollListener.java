/*
 * Keeps the added listeners in a list and replays each onScroll and onScrollStateChanged call to
 * all of them with the same arguments.
 */
package com.xz.tools;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a list's scroll events on to several listeners, in the order they were added.
 */
public class MultiScrollListener implements AbsListView.OnScrollListener {

	private final List<AbsListView.OnScrollListener> listeners = new ArrayList<AbsListView.OnScrollListener>();

	public void addScrollListener(AbsListView.OnScrollListener listener) {
		// There is no duplicate check, so a listener added twice gets every event twice, and there
		// is no way to remove one.
		listeners.add(listener);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		for (AbsListView.OnScrollListener listener : listeners) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		for (AbsListView.OnScrollListener listener : listeners) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
