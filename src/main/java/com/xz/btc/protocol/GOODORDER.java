/*
 * The fees are doubles, while order_status is compared as text. Each order holds its lines as
 * ORDER_GOODS, in a list that starts empty.
 */
package com.xz.btc.protocol;

import java.util.ArrayList;

/**
 * An order as /order/lists gives it.
 */
public class GOODORDER {
	public String order_id;
	public String order_sn;
	/** "1" waits for payment, "2" is paid. */
	public String order_status;
	public String add_time;
	public double goods_price;
	public double shipping_fee;
	public double total_fee;
	public ArrayList<ORDER_GOODS> goods_list = new ArrayList<ORDER_GOODS>();

	/** One line of an order. */
	public static class ORDER_GOODS {
		public String goods_id;
		public String goods_name;
		public String img;
		public int goods_number;
		public double goods_price;
	}
}
