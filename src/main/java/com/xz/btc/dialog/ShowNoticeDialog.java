package com.xz.btc.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A notice with a title and text (e.g. what a shipping option means), closed with 确定.
 */
public class ShowNoticeDialog extends AlertDialog {
	public ShowNoticeDialog(Context context, String title, String text) {
		super(context);
		setTitle(title);
		setMessage(text);
		setButton(BUTTON_POSITIVE, "确定", (OnClickListener) null);
	}
}
