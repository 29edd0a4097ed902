/*
 * Product fields by reply key: the prices are doubles, stock is an int count, and video is a
 * string.
 */
package com.xz.btc.protocol;

/**
 * A product as the goods list carries it.
 */
public class SIMPLEGOODS {
	public String id;
	public String name;
	public String img;
	public double shop_price;
	public double market_price;
	public int stock;
	public String video;
}
