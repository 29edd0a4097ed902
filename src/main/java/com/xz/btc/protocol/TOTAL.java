/*
 * Four double sums: goods price, goods weight, saving and total price.
 */
package com.xz.btc.protocol;

/**
 * Sums over cart lines.
 */
public class TOTAL {
	public double goods_price;
	public double goods_weight;
	public double saving;
	public double total_price;
}
