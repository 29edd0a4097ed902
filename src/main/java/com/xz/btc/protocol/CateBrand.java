/*
 * Same reply shape as the others; data starts empty, and each Data holds one brand's id, title and
 * picture.
 */
package com.xz.btc.protocol;

import java.util.ArrayList;

/**
 * Reply of /item_cate/brands: the brands, each opening the goods list of that brand.
 */
public class CateBrand {
	public int status;
	public String error_desc;
	public ArrayList<Data> data = new ArrayList<Data>();

	public static class Data {
		public String id;
		public String title;
		public String img;
	}
}
