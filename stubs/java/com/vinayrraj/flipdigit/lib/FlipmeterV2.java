/*
 * Stand-in for the flip-digit counter view of com.vinayrraj.flipdigit (not served by any Maven
 * repository): a row of six digits, hhmmss, set with setValue; no flip animation.
 */
package com.vinayrraj.flipdigit.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FlipmeterV2 extends LinearLayout {

	private static final int DIGITS = 6;
	private final TextView[] digits = new TextView[DIGITS];
	private int value;

	public FlipmeterV2(Context context) {
		this(context, null);
	}

	public FlipmeterV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < DIGITS; i++) {
			TextView digit = new TextView(context);
			digit.setGravity(Gravity.CENTER);
			digit.setTextColor(Color.WHITE);
			digit.setBackgroundColor(Color.DKGRAY);
			digit.setPadding(6, 2, 6, 2);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(i > 0 && i % 2 == 0 ? 8 : 1, 0, 1, 0);
			addView(digit, params);
			digits[i] = digit;
		}
		setValue(0, false);
	}

	/** Shows value as six digits, padded with zeros; withAnimation is ignored. */
	public void setValue(int value, boolean withAnimation) {
		this.value = value;
		String text = String.format("%06d", Math.max(0, value) % 1000000);
		for (int i = 0; i < DIGITS; i++) {
			digits[i].setText(String.valueOf(text.charAt(i)));
		}
	}

	public int getValue() {
		return value;
	}

	/** The digits shown, e.g. "010509". */
	public String getText() {
		StringBuilder text = new StringBuilder();
		for (TextView digit : digits) {
			text.append(digit.getText());
		}
		return text.toString();
	}
}
