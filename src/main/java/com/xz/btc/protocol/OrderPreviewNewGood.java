/*
 * Fields are filled by key name. isDomestic tells which list a row sits in; all_price and item_ids
 * carry meaning only on the isEnd row.
 */
package com.xz.btc.protocol;

/**
 * One product row of the order confirmation page. The last row of the domestic or foreign part
 * has isEnd with the part's sum in all_price; item_ids names the part's products.
 */
public class OrderPreviewNewGood {
	public String item_id;
	public String title;
	public String img;
	public double price;
	public int num;
	public boolean isDomestic;
	public boolean isEnd;
	public double all_price;
	public String item_ids;
}
