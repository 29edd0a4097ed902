/*
 * data has no initializer and stays null when the reply has none.
 */
package com.xz.btc.protocol;

import java.util.List;

/**
 * Reply of /item/purchased_items: one page of the goods the user has bought.
 */
public class GetPurchaseGoodsListResponse {
	public int status;
	public String error_desc;
	public List<GetPurchaseGoodsListData> data;
}
