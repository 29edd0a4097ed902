/*
 * Both lists start empty, so a reply missing either key still gives a list to walk. The three
 * doubles hold the sums shown below the products.
 */
package com.xz.btc.protocol;

import java.util.ArrayList;

/**
 * The order confirmation page's data: the domestic and foreign products, whether an ID card is
 * needed (bonded goods), and the amounts.
 */
public class OrderPreviewNewData {
	public ArrayList<OrderPreviewNewGood> domestic = new ArrayList<OrderPreviewNewGood>();
	public ArrayList<OrderPreviewNewGood> foreign = new ArrayList<OrderPreviewNewGood>();
	public boolean hasTax;
	public double goods_price;
	public double shipping_fee;
	public double total;
}
