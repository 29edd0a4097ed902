/*
 * Carries two menu ids and nothing else; the receiver decides how each id maps to a tab.
 */
package com.xz.btc.event;

/**
 * Asks the main screen to switch its tab: from the menu item with the first id to the second's.
 */
public class ReplaceMainFragmentEvent {
	public final int fromMenuId;
	public final int toMenuId;

	public ReplaceMainFragmentEvent(int fromMenuId, int toMenuId) {
		this.fromMenuId = fromMenuId;
		this.toMenuId = toMenuId;
	}
}
