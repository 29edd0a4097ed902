package com.xz.tools;

import android.view.View;

/**
 * A fragment that answers its host's title bar buttons; true when it handled the tap itself.
 */
public interface OnButtonClickListener {
	boolean onTopLeftButtonClick(View v);

	boolean onTopRightButtonClick(View v);

	/** The host hands the fragment a message it passes on. */
	void onTransferMessage();
}
