/*
 * shop_price is a double, unlike the text prices of several other replies.
 */
package com.xz.btc.protocol;

/**
 * A favorite (关注) of the user: the product it names, with its name, picture and price.
 */
public class COLLECT_LIST {
	public String goods_id;
	public String name;
	public String img;
	public double shop_price;
}
