/*
 * The product to drop is named by goods_id.
 */
package com.xz.btc.request;

/**
 * Removes a product from the favorites.
 */
public class collectDeleteRequest {
	public String goods_id;
}
