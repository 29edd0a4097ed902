/*
 * Request body with the product id as a string.
 */
package com.xz.btc.request;

/**
 * Asks for one product.
 */
public class ItemGetRequest {
	public String item_id;
}
