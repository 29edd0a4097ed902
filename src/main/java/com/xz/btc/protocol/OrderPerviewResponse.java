/*
 * Status, result text and an OrderPreviewData body, named after the reply keys.
 */
package com.xz.btc.protocol;

/**
 * Reply of /order/order_preview.
 */
public class OrderPerviewResponse {
	public int status;
	public String result;
	public OrderPreviewData data;
}
