package com.xz.btc.protocol;

/**
 * The order confirmation page's data.
 */
public class OrderPreviewNewData {
}
