package com.xz.btc.event;

/**
 * Posted on the EventBus when the cart may have changed: the cart screen lists it again.
 */
public class RefreshCartEvent {
}
