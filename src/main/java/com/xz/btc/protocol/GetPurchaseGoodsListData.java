/*
 * All fields text, price included.
 */
package com.xz.btc.protocol;

/**
 * A product the user has bought.
 */
public class GetPurchaseGoodsListData {
	public String id;
	public String title;
	public String img;
	public String price;
}
