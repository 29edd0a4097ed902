/*
 * Only adds addListener, which calls addScrollListener, so events still reach listeners in the
 * order they were added.
 */
package com.xz.listener;

import android.widget.AbsListView;

import com.xz.tools.MultiScrollListener;

/**
 * Hands a list's scroll events to several listeners (a list holds only one).
 */
public class CompositeScrollListener extends MultiScrollListener {

	public void addListener(AbsListView.OnScrollListener listener) {
		addScrollListener(listener);
	}
}
