/*
 * builder inflates the alert layout, keeps its title, content area and two buttons, and wraps it
 * in a plain Dialog. Every setter returns this, so calls chain from builder() to show().
 */
package com.xz.ui.cview.IOSDialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.mingqu.R;

/**
 * An alert with a title, a content view and up to two buttons; either button runs its listener
 * and closes the alert. Call builder() first.
 */
public class MyAlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	private Button btn_neg;
	private Button btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Every other method uses the fields set here, so calling one before builder fails on null.
	 */
	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context);
		dialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Any earlier content is removed, so only the last view set is shown.
		lLayout_content.removeAllViews();
		lLayout_content.addView(view);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		return button(btn_pos, text, listener);
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		return button(btn_neg, text, listener);
	}

	private MyAlertDialog button(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		// Setting a button makes it visible; a button never set keeps whatever visibility the
		// layout gives it.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs first and then the alert closes, so the listener still sees
				// the dialog's views.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
