package com.xz.ui.cview.IOSDialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.mingqu.R;

/**
 * A dialog in the iOS manner, set up in a chain: builder(), then title, content view and the two
 * buttons; a button runs its listener and closes the dialog.
 */
public class MyAlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView title;
	private LinearLayout content;
	private Button positive;
	private Button negative;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.view_alert_dialog);
		title = (TextView) dialog.findViewById(R.id.tv_alert_title);
		content = (LinearLayout) dialog.findViewById(R.id.ll_alert_content);
		positive = (Button) dialog.findViewById(R.id.btn_alert_positive);
		negative = (Button) dialog.findViewById(R.id.btn_alert_negative);
		return this;
	}

	public MyAlertDialog setTitle(String text) {
		title.setText(text);
		return this;
	}

	public MyAlertDialog setView(View view) {
		content.removeAllViews();
		content.addView(view);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(positive, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(negative, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
