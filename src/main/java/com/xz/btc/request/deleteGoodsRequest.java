/*
 * One item_id string may name several lines, as in 12,15.
 */
package com.xz.btc.request;

/**
 * Removes cart lines: comma-separated product ids.
 */
public class deleteGoodsRequest {
	public String item_id;
}
