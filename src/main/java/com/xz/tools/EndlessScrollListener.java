/*
 * Keeps a page counter and the item count seen before the last load. The loading flag blocks
 * onLoadMore from the moment it is called until onScroll sees more items than before.
 */
package com.xz.tools;

import android.widget.AbsListView;

/**
 * Asks for the next page (onLoadMore) once fewer than visibleThreshold items are left below the
 * visible ones, and again only after that page has grown the list.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	private final int visibleThreshold;
	private int currentPage = 0;
	private int previousTotalItemCount = 0;
	private boolean loading = true;

	public EndlessScrollListener(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}

	/** Starts over, as for a new list. */
	public void reset() {
		currentPage = 0;
		previousTotalItemCount = 0;
		loading = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A shrunk list starts over: the smaller count becomes the baseline and loading is set, so
		// no request goes out until that list grows again.
		if (totalItemCount < previousTotalItemCount) {
			reset();
			previousTotalItemCount = totalItemCount;
			if (totalItemCount == 0) {
				loading = true;
			}
		}
		if (loading && totalItemCount > previousTotalItemCount) {
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}
		// With visibleThreshold 5, 20 items and 10 visible, 20 - 10 <= first + 5 holds from
		// firstVisibleItem 5 on. Once the first page has been counted, the call is onLoadMore(2,
		// 20).
		if (!loading && totalItemCount > 0
				&& totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
			loading = true;
			onLoadMore(currentPage + 1, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public abstract void onLoadMore(int page, int totalItemsCount);
}
