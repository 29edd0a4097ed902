package com.xz.tools;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list has scrolled to within visibleThreshold rows of its end;
 * asks again only after the list has grown (a page came in), and starts over when it shrinks.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	private int visibleThreshold = 5;
	private int currentPage = 0;
	private int previousTotalItemCount = 0;
	private boolean loading = true;

	public EndlessScrollListener(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount < previousTotalItemCount) {
			currentPage = 0;
			previousTotalItemCount = totalItemCount;
			loading = totalItemCount == 0;
		}
		if (loading && totalItemCount > previousTotalItemCount) {
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}
		if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
			onLoadMore(currentPage + 1, totalItemCount);
			loading = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** Loads the given page; totalItemsCount is how many rows the list holds now. */
	public abstract void onLoadMore(int page, int totalItemsCount);
}
