/*
 * One static list shared by every screen in the process, so a change made by one screen is seen by
 * all others.
 */
package com.xz.btc.data;

import com.xz.btc.protocol.GOODS_LIST;

import java.util.ArrayList;

/**
 * Lists kept for the whole process: arrayList_cart holds the cart lines of the local cart page.
 */
public class Data {
	public static ArrayList<GOODS_LIST> arrayList_cart = new ArrayList<GOODS_LIST>();
}
