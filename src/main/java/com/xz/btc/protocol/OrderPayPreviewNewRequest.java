/*
 * Request body holding a list of PayPreviewItem entries, each an item_id and num.
 */
package com.xz.btc.protocol;

import java.util.List;

/**
 * Products and quantities of an order to pay.
 */
public class OrderPayPreviewNewRequest {
	public List<PayPreviewItem> items;
}
