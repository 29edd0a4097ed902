/*
 * Carries one COLLECT_LIST row to the listeners; the field holds that same row object.
 */
package com.xz.btc.event;

import com.xz.btc.protocol.COLLECT_LIST;

/**
 * A product picked to be linked (from the favorites or the purchased goods).
 */
public class BeLinkedGoodsEvent {
	public final COLLECT_LIST goods;

	public BeLinkedGoodsEvent(COLLECT_LIST goods) {
		this.goods = goods;
	}
}
