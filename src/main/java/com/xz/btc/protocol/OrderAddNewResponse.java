/*
 * Holds the placed order's order_id and its double total in data, beside status and the result
 * text.
 */
package com.xz.btc.protocol;

/**
 * Reply of /order/add_new: status 1 with the new order, else the reason in result.
 */
public class OrderAddNewResponse {
	public int status;
	public String result;
	public OrderAddNewData data;

	public class OrderAddNewData {
		public String order_id;
		public double total;
	}
}
