/*
 * Builds its three child views in code in the order minus, value, plus, so child 1 is the text and
 * children 0 and 2 are the buttons. Both button taps go through change, which records the old
 * value, shows the new one through setValue and then calls the listener if one is set.
 */
package com.xz.ui.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A quantity picker: "-", the value, "+". The buttons change the value by one (never below 1) and
 * tell the listener; setValue from code does not.
 */
public class NumberPicker extends LinearLayout {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	private int value = 1;
	private final TextView tvValue;
	private final Button btnMinus;
	private final Button btnPlus;
	private OnValueChangeListener listener;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		btnMinus = new Button(context);
		btnMinus.setText("-");
		tvValue = new TextView(context);
		tvValue.setGravity(Gravity.CENTER);
		tvValue.setMinEms(2);
		btnPlus = new Button(context);
		btnPlus.setText("+");
		addView(btnMinus);
		addView(tvValue);
		addView(btnPlus);
		btnMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At 1 a tap on minus does nothing and no listener call is made; from 3 it becomes
				// change(2) with oldVal 3.
				if (value > 1) change(value - 1);
			}
		});
		btnPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				change(value + 1);
			}
		});
		tvValue.setText(String.valueOf(value));
	}

	/**
	 * The listener is called after the text already shows newVal, so a listener calling getValue
	 * sees the new value.
	 */
	private void change(int newVal) {
		int oldVal = value;
		setValue(newVal);
		if (listener != null) listener.onValueChange(this, oldVal, newVal);
	}

	/**
	 * No lower bound is checked here; only the minus button keeps the value at 1 or more.
	 */
	public void setValue(int value) {
		this.value = value;
		tvValue.setText(String.valueOf(value));
	}

	public int getValue() {
		return value;
	}

	/** Turns the buttons on or off (off while a change is being saved). */
	public void setEnable(boolean enable) {
		btnMinus.setEnabled(enable);
		btnPlus.setEnabled(enable);
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		this.listener = listener;
	}
}
