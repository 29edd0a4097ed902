/*
 * Compares the last visible row with the row count on every onScroll. reportedTotal stores the
 * count last reported, so repeated scroll events at the same count stay silent.
 */
package com.xz.listener;

import android.widget.AbsListView;

/**
 * Follows a list's scroll position and calls {@link #onReachEnd()} once when the last visible row
 * comes within {@code threshold} rows of the end; it calls again only after the list has grown or
 * after {@link #reset()}.
 */
public abstract class ScrollPositionListener implements AbsListView.OnScrollListener {

	private final int threshold;
	/**
	 * -1 matches no real count, so the first qualifying scroll always reports.
	 */
	private int reportedTotal = -1;

	public ScrollPositionListener(int threshold) {
		this.threshold = threshold;
	}

	/** Forgets the position, as for a list that starts over. */
	public void reset() {
		reportedTotal = -1;
	}

	protected abstract void onReachEnd();

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With threshold 2 and 20 rows, firstVisibleItem 12 plus visibleItemCount 6 reaches 18, so
		// onReachEnd runs. An empty list or one with no visible rows never reports.
		if (totalItemCount > 0 && visibleItemCount > 0 && totalItemCount != reportedTotal
				&& firstVisibleItem + visibleItemCount >= totalItemCount - threshold) {
			reportedTotal = totalItemCount;
			onReachEnd();
		}
	}
}
