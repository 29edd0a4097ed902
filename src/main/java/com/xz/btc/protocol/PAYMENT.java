package com.xz.btc.protocol;

/**
 * A payment way offered for an order.
 */
public class PAYMENT {
}
