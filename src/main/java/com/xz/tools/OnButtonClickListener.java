/*
 * Three callbacks; the two booleans tell the caller whether it still has to handle the click.
 */
package com.xz.tools;

import android.view.View;

/**
 * A fragment that takes over its host's title-bar buttons; returning true means the click was
 * handled.
 */
public interface OnButtonClickListener {
	boolean onTopRightButtonClick(View v);

	boolean onTopLeftButtonClick(View v);

	void onTransferMessage();
}
