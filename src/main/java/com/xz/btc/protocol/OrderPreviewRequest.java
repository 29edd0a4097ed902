/*
 * Request body: the ItemId list of products for the confirmation page.
 */
package com.xz.btc.protocol;

import java.util.ArrayList;

/**
 * Products of an order to preview.
 */
public class OrderPreviewRequest {
	public ArrayList<ItemId> items;
}
