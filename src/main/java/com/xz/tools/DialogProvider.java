/*
 * One static helper that builds an AlertDialog, shows it at once and returns it, so the caller can
 * dismiss it later.
 */
package com.xz.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Ready-made dialogs.
 */
public class DialogProvider {

	/** A question with two buttons; each runs its runnable and closes the dialog. */
	public static AlertDialog showDialog(Activity activity, String title, String message,
			final Runnable onOk, final Runnable onCancel, String okText, String cancelText,
			boolean cancelable) {
		// Null runnables are allowed and then the button only closes the dialog. With cancelable
		// false the back key does not close it, so one of the two buttons must.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (onOk != null) onOk.run();
					}
				})
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (onCancel != null) onCancel.run();
					}
				})
				.create();
		dialog.show();
		return dialog;
	}
}
