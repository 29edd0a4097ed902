package com.xz.listener;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a list's scroll events to several listeners (a list holds only one).
 */
public class CompositeScrollListener implements AbsListView.OnScrollListener {

	private final List<AbsListView.OnScrollListener> listeners = new ArrayList<AbsListView.OnScrollListener>();

	public void addListener(AbsListView.OnScrollListener listener) {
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
