/*
 * Serializable so it can travel in an Intent or Bundle; a field that cannot be serialized breaks
 * that.
 */
package com.xz.btc.protocol;

import java.io.Serializable;

/**
 * An address as it is handed between screens in an Intent or a fragment's arguments.
 */
public class ADDRESS_SIMPLE implements Serializable {
	public int id;
	public String consignee;
	public String tel;
	public String country;
	public String province;
	public String city;
	public String district;
	public String address;
	public String id_card;
}
