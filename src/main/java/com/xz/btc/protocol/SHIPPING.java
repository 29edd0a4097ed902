package com.xz.btc.protocol;

/**
 * A shipping way offered for an order.
 */
public class SHIPPING {
}
