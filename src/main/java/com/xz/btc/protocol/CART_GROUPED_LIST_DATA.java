/*
 * cartList starts empty; total stays null until set, so readers must check it.
 */
package com.xz.btc.protocol;

import java.util.ArrayList;

/**
 * The cart: its lines grouped by shipping option, and the totals.
 */
public class CART_GROUPED_LIST_DATA {
	public ArrayList<CART_GROUP> cartList = new ArrayList<CART_GROUP>();
	public TOTAL total;
}
