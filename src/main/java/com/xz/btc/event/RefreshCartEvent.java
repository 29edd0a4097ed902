/*
 * Has no fields of its own; it is a BaseEvent whose eventType is 0.
 */
package com.xz.btc.event;

/**
 * Posted when the cart changed elsewhere (e.g. an order was placed): the cart page reloads.
 */
public class RefreshCartEvent extends BaseEvent {
	public RefreshCartEvent() {
		super(0);
	}
}
