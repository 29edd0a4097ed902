/*
 * One entry of OrderPayPreviewNewRequest.items: the product id as text and the quantity as an int.
 */
package com.xz.btc.protocol;

/**
 * A product and quantity of an order to pay.
 */
public class PayPreviewItem {
	public String item_id;
	public int num;
}
