/*
 * page and perPage are set once through the constructor, in that order.
 */
package com.xz.btc.request;

/**
 * Asks for one page of a list.
 */
public class PagedRequest {
	public int page;
	public int perPage;

	public PagedRequest(int page, int perPage) {
		this.page = page;
		this.perPage = perPage;
	}
}
