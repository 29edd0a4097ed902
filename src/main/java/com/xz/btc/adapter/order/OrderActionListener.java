/*
 * Each action receives the row's GOODORDER. OrderListAdapter forwards row gestures to the touch
 * and long-press hooks inherited from OnListScrollListener.
 */
package com.xz.btc.adapter.order;

import com.xz.btc.protocol.GOODORDER;
import com.xz.listener.OnListScrollListener;

/**
 * What an order row asks of its list's owner: delete or pay the order; touches and long presses
 * on a row go to the owner first.
 */
public interface OrderActionListener extends OnListScrollListener {
	void onDeleteOrder(GOODORDER g);

	void onPayOrder(GOODORDER g);
}
