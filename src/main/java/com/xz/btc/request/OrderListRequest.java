/*
 * Besides type, page and count choose which slice of orders comes back.
 */
package com.xz.btc.request;

/**
 * One page of the user's orders; an empty type lists all, "1" the unpaid, "2" the paid.
 */
public class OrderListRequest {
	public String type;
	public int page;
	public int count;
}
