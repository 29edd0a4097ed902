package com.xz.tools;

import android.view.View;

/**
 * A fragment's handling of the host's title bar buttons; true when it handled the click.
 */
public interface OnButtonClickListener {
	boolean onTopRightButtonClick(View v);

	boolean onTopLeftButtonClick(View v);

	/** The host passes a message on to the fragment. */
	void onTransferMessage();
}
