/*
 * Each Item pairs a cart rec_id with its new goods_number. Being an inner class, an Item needs an
 * updateGoodsRequest instance to be constructed.
 */
package com.xz.btc.request;

import java.util.ArrayList;

/**
 * Sets the quantity of cart lines.
 */
public class updateGoodsRequest {
	public ArrayList<Item> items;

	public class Item {
		public int rec_id;
		public int goods_number;

		public Item(int rec_id, int goods_number) {
			this.rec_id = rec_id;
			this.goods_number = goods_number;
		}
	}
}
