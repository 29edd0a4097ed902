/*
 * HOME_DATA_V2 fills lists of these with Gson, so the JSON keys must match these field names
 * exactly.
 */
package com.xz.btc.protocol;

/**
 * An ad of the home page (banner, ad blocks): its picture and where a tap leads. adClickType 0
 * opens productId, 1 lists categoryId, 2 searches keywords, 3 opens the web page html.
 */
public class ADITEM {
	public String id;
	public String url;
	public String title;
	public int adClickType;
	public String productId;
	public String categoryId;
	public String keywords;
	public String html;
}
