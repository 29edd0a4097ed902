/*
 * All fields are text, amount and valid_time included.
 */
package com.xz.btc.protocol;

/**
 * A coupon of the user; status is 未使用, 已使用 or 已过期.
 */
public class Coupon {
	public String amount;
	public String status;
	public String title;
	public String type;
	public String valid_time;
}
