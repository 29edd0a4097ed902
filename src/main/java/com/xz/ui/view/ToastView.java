/*
 * Wraps one Toast made at construction, either the platform's plain text toast or one with an
 * inflated layout; setGravity and show act on that same Toast. showMessage builds and shows its
 * own plain toast.
 */
package com.xz.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages for the user.
 */
public class ToastView {

	private final Toast toast;

	/** A short message, shown by show(). */
	public ToastView(Context context, String message) {
		toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
	}

	/** A short message in the given layout (its first TextView shows the text), shown by show(). */
	public ToastView(Context context, String message, int layoutId) {
		toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		// A layout whose root is a TextView is used as it is; otherwise its view with id
		// toast_text gets the message.
		TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(com.lorlaren.mingqu.R.id.toast_text);
		text.setText(message);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		toast.show();
	}

	public static void showMessage(Context context, String message) {
		// A null context or a null or empty message shows nothing.
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
