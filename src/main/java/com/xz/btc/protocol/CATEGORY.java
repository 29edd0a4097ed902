/*
 * Recursive: children are categories too, to any depth. is_hots "0" and adclicktype "1" stay as
 * defaults when the reply leaves them out.
 */
package com.xz.btc.protocol;

import java.util.ArrayList;

/**
 * A goods category with its sub-categories; ad is the picture shown for it, image and
 * alternate_image its icon unselected and selected. is_hots "1" marks a popular one.
 */
public class CATEGORY {
	public String id;
	public String name;
	public String describe;
	public String ad;
	public String image;
	public String alternate_image;
	public String is_hots = "0";
	public String adclicktype = "1";
	public ArrayList<CATEGORY> children = new ArrayList<CATEGORY>();
}
