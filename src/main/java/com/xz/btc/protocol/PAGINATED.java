package com.xz.btc.protocol;

/**
 * Where a paged list stands: the page given, its size, how many in all and whether more follow
 * (more 1) or not (0).
 */
public class PAGINATED {
	public int page;
	public int count;
	public int total;
	public int more;
}
