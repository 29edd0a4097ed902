/*
 * Shows a message and cannot be cancelled by the back key or an outside tap, so code must dismiss
 * it.
 */
package com.xz.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait dialog shown while a request runs.
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setCancelable(false);
	}
}
