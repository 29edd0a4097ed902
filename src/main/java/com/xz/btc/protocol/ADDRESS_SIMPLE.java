package com.xz.btc.protocol;

import java.io.Serializable;

/**
 * An address as the address list returns it to the order page ("address" extra); country "cn" is
 * domestic.
 */
public class ADDRESS_SIMPLE implements Serializable {
	public String id;
	public String country;
	public String consignee;
	public String tel;
	public String province;
	public String city;
	public String district;
	public String address;
	public String id_card;
}
