/*
 * All four fields, the paging ones included, are strings rather than ints.
 */
package com.xz.btc.request;

/**
 * Asks for one page of credit records: of one type ("0" all), or those a friend (fid) brought in.
 */
public class creditDetailRequest {
	public String type;
	public String fid;
	public String page;
	public String perPage;
}
