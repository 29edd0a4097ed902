/*
 * Plain data, all fields text, with large and small brand pictures and a picture of its origin.
 */
package com.xz.btc.protocol;

/**
 * A brand as the goods list by brand shows it: its pictures, where it comes from and its story
 * (abst).
 */
public class BRAND {
	public String id;
	public String title;
	public String show_big_img;
	public String show_small_img;
	public String place_img;
	public String place_name;
	public String abst;
}
