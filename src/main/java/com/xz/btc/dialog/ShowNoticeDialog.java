/*
 * Builds the AlertDialog once in the constructor, so show can be called again on the same object;
 * the 知道了 button has no listener and only dismisses the dialog.
 */
package com.xz.btc.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A notice with a title, a text and one button that closes it.
 */
public class ShowNoticeDialog {

	private final AlertDialog dialog;

	public ShowNoticeDialog(Context context, String title, String text) {
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(text)
				.setPositiveButton("知道了", null).create();
	}

	public void show() {
		dialog.show();
	}
}
