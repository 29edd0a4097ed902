/*
 * Both the product id and the quantity are ints here.
 */
package com.xz.btc.request;

/**
 * Adds a quantity of a product to the cart.
 */
public class addToCartRequest {
	public int item_id;
	public int num;
}
