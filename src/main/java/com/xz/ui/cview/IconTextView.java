/*
 * Adds nothing to TextView: its three constructors only pass their arguments on, so it draws and
 * measures exactly as a TextView, under its own class name in layouts.
 */
package com.xz.ui.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that stands for an icon (the title bars' back button). The icon font is art that
 * is not drawn here, so it shows the word its layout gives it.
 */
public class IconTextView extends TextView {

	public IconTextView(Context context) {
		super(context);
	}

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
