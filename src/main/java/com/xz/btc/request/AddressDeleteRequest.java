/*
 * Request body with the single id of the address to remove.
 */
package com.xz.btc.request;

/**
 * Deletes one of the user's addresses.
 */
public class AddressDeleteRequest {
	public String id;
}
