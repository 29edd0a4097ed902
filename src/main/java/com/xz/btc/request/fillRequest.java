package com.xz.btc.request;

/**
 * Lists the cart.
 */
public class fillRequest {
}
