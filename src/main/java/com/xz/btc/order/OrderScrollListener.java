/*
 * Loads the next page of orders when ScrollPositionListener reports the end, using the threshold
 * it was built with.
 */
package com.xz.btc.order;

import com.xz.listener.ScrollPositionListener;

/**
 * Asks the fragment's order model for the next page when the grid is scrolled near its end.
 */
class OrderScrollListener extends ScrollPositionListener {

	private final OrderListFragment fragment;

	OrderScrollListener(OrderListFragment fragment, int threshold) {
		super(threshold);
		this.fragment = fragment;
	}

	@Override
	protected void onReachEnd() {
		// While the fragment has no orderModel, reaching the end does nothing.
		if (fragment.orderModel != null) {
			fragment.orderModel.getOrderMore();
		}
	}
}
