/*
 * When passed to ParamUtils.formatParam, fields left null send no form field, because Gson skips
 * nulls.
 */
package com.xz.btc.protocol;

/**
 * What the goods list asks for: a keyword, a category, a brand or shipping options (ship_id, ids
 * separated by commas), and the order (sort_filed and sort_by, pairs separated by commas).
 */
public class FILTER {
	public String keywords;
	public String category_id;
	public String brand_id;
	public String ship_id;
	public String sort_filed;
	public String sort_by;
}
