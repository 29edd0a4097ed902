/*
 * Request body of an order placement: the ItemId list, the payment and address choices, and coupon
 * and group-buy ids as strings.
 */
package com.xz.btc.protocol;

import java.util.ArrayList;

/**
 * An order to place; unset fields are not sent.
 */
public class OrderAddNewRequest {
	public ArrayList<ItemId> items;
	public String pay_type;
	public int use_balance;
	public String address_id;
	public String oversea_id;
	public String coupons_id;
	public String pt_id;
	public String team_id;
	public String onPurchase;
}
