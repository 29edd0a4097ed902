/*
 * deleteOrder is given the order's sn, while payOrder is given its id.
 */
package com.xz.btc.order;

/**
 * Implemented by the activity that hosts {@link OrderListFragment}: deletes or pays an order.
 */
public interface OrderFragmentListener {
	void deleteOrder(String order_sn);

	void payOrder(String order_id);
}
