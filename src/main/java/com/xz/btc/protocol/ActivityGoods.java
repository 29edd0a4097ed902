/*
 * Prices and stock are text as sent and must be parsed before any arithmetic.
 */
package com.xz.btc.protocol;

/**
 * A product of an activity at its activity price.
 */
public class ActivityGoods {
	public String id;
	public String title;
	public String img;
	public String activity_price;
	public String mprice;
	public String stock;
}
