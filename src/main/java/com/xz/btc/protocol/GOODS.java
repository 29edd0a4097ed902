/*
 * ProductDetailsActivity blocks adding to the cart when stock is 0 or below and parses id to an
 * integer for the cart request.
 */
package com.xz.btc.protocol;

/**
 * A product as the cart and the goods lists carry it.
 */
public class GOODS {
	public String id;
	public String goods_name;
	public String img;
	public double shop_price;
	public double market_price;
	public double goods_weight;
	public int stock;
	public int ship_type_id;
	/** A video of the product, when it has one. */
	public String video;
}
