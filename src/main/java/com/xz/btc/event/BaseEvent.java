/*
 * eventType is public and can be changed; subclasses such as RefreshCartEvent fix it in their
 * constructor.
 */
package com.xz.btc.event;

/**
 * An EventBus event; eventType tells the receiver what to do (0: reload the cart).
 */
public class BaseEvent {
	public int eventType;

	public BaseEvent(int eventType) {
		this.eventType = eventType;
	}
}
