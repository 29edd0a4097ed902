/*
 * Weight and total are doubles; item count and express type are ints.
 */
package com.xz.btc.request;

/**
 * Asks the shipping fee of a weight, total and count.
 */
public class getShippingRatesRequest {
	public double weight;
	public double total;
	public int item_count;
	public int express_type;
}
