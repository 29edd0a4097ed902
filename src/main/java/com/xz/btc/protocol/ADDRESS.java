package com.xz.btc.protocol;

/**
 * A delivery address.
 */
public class ADDRESS {
}
