/*
 * Paging state of a list reply; more is an int flag, not a boolean.
 */
package com.xz.btc.protocol;

/**
 * Where a paged list stands: the page last fetched, its size and whether more pages follow (1).
 */
public class PAGINATED {
	public int page;
	public int count;
	public int more;
}
