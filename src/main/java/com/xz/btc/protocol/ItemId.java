/*
 * Both the id and the quantity are text, for example num "2".
 */
package com.xz.btc.protocol;

/**
 * A product id (and quantity) sent with an order request.
 */
public class ItemId {
	public String item_id;
	public String num;
}
