/*
 * data has no initializer and stays null when the reply has none.
 */
package com.xz.btc.protocol;

import java.util.List;

/**
 * Reply of /Credit/getCoupons: one page of the user's coupons.
 */
public class GetCouponesResponse {
	public int status;
	public String error_desc;
	public List<Coupon> data;
}
