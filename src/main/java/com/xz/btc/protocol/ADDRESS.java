/*
 * Has the same fields as ADDRESS_SIMPLE but is not Serializable.
 */
package com.xz.btc.protocol;

/**
 * A delivery address.
 */
public class ADDRESS {
	/** 0 for an address not saved yet. */
	public int id;
	public String consignee;
	public String tel;
	/** "cn" (domestic) or "jp" (foreign). */
	public String country;
	public String province;
	public String city;
	public String district;
	public String address;
	public String id_card;
}
