/*
 * data is the product and stays null when the reply has none.
 */
package com.xz.btc.protocol;

/**
 * Reply of /item/get: one product.
 */
public class ItemGetResponse {
	public int status;
	public String error_desc;
	public GOODS data;
}
