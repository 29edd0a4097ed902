/*
 * goods_list starts empty rather than null, ready for the group's lines.
 */
package com.xz.btc.protocol;

import java.util.ArrayList;

/**
 * The cart lines of one shipping option.
 */
public class CART_GROUP {
	public int ship_type_id;
	public String ship_type_name;
	public ArrayList<GOODS_LIST> goods_list = new ArrayList<GOODS_LIST>();
}
