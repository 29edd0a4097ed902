package com.xz.btc.protocol;

import java.util.ArrayList;

/**
 * A discount activity of an order: its title, the sum it saves and its products.
 */
public class ACTIVITY {
	public String title;
	public double all_save;
	public ArrayList<ITEM> items = new ArrayList<ITEM>();
}
