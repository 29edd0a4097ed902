package com.xz.btc.protocol;

import java.util.ArrayList;

/**
 * An activity (a sale) and its goods, as /activity/detail gives it.
 */
public class ACTIVITY {
	public int id;
	public String title;
	public String img;
	public ArrayList<ActivityGoods> goods = new ArrayList<ActivityGoods>();
}
