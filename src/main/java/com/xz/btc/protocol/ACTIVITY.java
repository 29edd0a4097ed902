/*
 * Two replies fill different field groups: title, all_save and items from the order page, and id,
 * img and goods from the detail. The lists start empty rather than null.
 */
package com.xz.btc.protocol;

import java.util.ArrayList;

/**
 * A discount activity of an order: its title, the sum it saves and its products. As
 * /activity/detail gives it (an activity's page): its id, picture and goods at the activity price.
 */
public class ACTIVITY {
	public String title;
	public double all_save;
	public ArrayList<ITEM> items = new ArrayList<ITEM>();
	public int id;
	public String img;
	public ArrayList<ActivityGoods> goods = new ArrayList<ActivityGoods>();
}
