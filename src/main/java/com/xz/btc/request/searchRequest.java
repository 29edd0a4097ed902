/*
 * The constructor copies the six filter fields from FILTER and adds the paging; sort_filed keeps
 * its spelling.
 */
package com.xz.btc.request;

import com.xz.btc.protocol.FILTER;

/**
 * One page of the goods list for a filter.
 */
public class searchRequest {
	public String keywords;
	public String category_id;
	public String brand_id;
	public String ship_id;
	public String sort_filed;
	public String sort_by;
	public int page;
	public int count;

	/**
	 * filter must not be null, because its fields are read straight away.
	 */
	public searchRequest(FILTER filter, int page, int count) {
		keywords = filter.keywords;
		category_id = filter.category_id;
		brand_id = filter.brand_id;
		ship_id = filter.ship_id;
		sort_filed = filter.sort_filed;
		sort_by = filter.sort_by;
		this.page = page;
		this.count = count;
	}
}
