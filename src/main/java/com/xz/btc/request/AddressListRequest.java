/*
 * Request body whose one field, country, picks which addresses come back.
 */
package com.xz.btc.request;

/**
 * Lists the user's addresses of one country ("cn" or "jp").
 */
public class AddressListRequest {
	public String country;
}
