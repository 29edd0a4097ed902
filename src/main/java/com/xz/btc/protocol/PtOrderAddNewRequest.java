/*
 * Unlike OrderAddNewRequest it carries no item list: pt_id and team_id name the group buy, next to
 * the store date and time.
 */
package com.xz.btc.protocol;

/**
 * A group-buy order to place.
 */
public class PtOrderAddNewRequest {
	public String pt_id;
	public String team_id;
	public String pay_type;
	public int use_balance;
	public String address_id;
	public String oversea_id;
	public String store_time;
	public String store_date;
}
