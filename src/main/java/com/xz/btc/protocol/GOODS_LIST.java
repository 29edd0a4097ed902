/*
 * goods_price here is text, unlike the double shop_price of the nested GOODS.
 */
package com.xz.btc.protocol;

/**
 * One cart line: the product, its quantity and whether it is ticked; goods_sn is the line's id.
 */
public class GOODS_LIST {
	public String goods_sn;
	public int goods_number;
	public String goods_price;
	public GOODS goods;
	public boolean isCheck;
}
