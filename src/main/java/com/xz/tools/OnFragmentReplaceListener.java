/*
 * A single callback carrying the id of the menu item to show.
 */
package com.xz.tools;

/**
 * Asked to replace the main screen's fragment with the one of the menu item newId.
 */
public interface OnFragmentReplaceListener {
	void OnMainActivityViewReplace(int newId);
}
