/*
 * The order to delete is named by its order_sn string.
 */
package com.xz.btc.request;

/**
 * Deletes one of the user's unpaid orders.
 */
public class OrderDeleteRequest {
	public String order_sn;
}
