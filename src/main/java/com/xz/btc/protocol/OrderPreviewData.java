package com.xz.btc.protocol;

/**
 * The old order confirmation page's data.
 */
public class OrderPreviewData {
}
