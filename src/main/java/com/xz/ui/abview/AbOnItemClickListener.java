/*
 * One callback with the zero-based index of the tapped page.
 */
package com.xz.ui.abview;

/**
 * Told which page of an {@link AbSlidingPlayView} was tapped.
 */
public interface AbOnItemClickListener {
	void onClick(int position);
}
