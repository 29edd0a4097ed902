/*
 * Children present when inflation finishes each get a click listener that calls setPressedButton
 * with their index; the choice shows through each child's selected state and position keeps the
 * index.
 */
package com.xz.ui.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of segments (its child views) of which one is pressed; a tap presses that one.
 */
public class SegmentButton extends LinearLayout {

	private int position;

	public SegmentButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setPressedButton(index);
				}
			});
		}
		// Position starts at 0, so the first segment is pressed after inflation.
		setPressedButton(position);
	}

	/** Presses the segment at index and releases the others. */
	public void setPressedButton(int index) {
		// An index outside the children leaves none selected but is still stored.
		position = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	public int getPosition() {
		return position;
	}
}
