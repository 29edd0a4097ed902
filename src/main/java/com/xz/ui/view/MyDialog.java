/*
 * Inflates R.layout.dialog_my, fills its title and message once in the constructor, and keeps the
 * two buttons in protected fields for code that wires their clicks.
 */
package com.xz.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.lorlaren.mingqu.R;

/**
 * A small confirm dialog: a title, a message, and the buttons positive (确定) and negative (取消)
 * whose taps the caller sets.
 */
public class MyDialog extends Dialog {

	protected Button positive;
	protected Button negative;

	public MyDialog(Context context, String title, String message) {
		super(context);
		// The layout must hold all four ids, since findViewById returns null for a missing one.
		setContentView(R.layout.dialog_my);
		((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
		positive = (Button) findViewById(R.id.btn_dialog_positive);
		negative = (Button) findViewById(R.id.btn_dialog_negative);
	}
}
