/*
 * Stand-in for the older flip-digit counter view of com.vinayrraj.flipdigit: the same six-digit
 * counter as FlipmeterV2.
 */
package com.vinayrraj.flipdigit.lib;

import android.content.Context;
import android.util.AttributeSet;

public class Flipmeter extends FlipmeterV2 {

	public Flipmeter(Context context) {
		super(context);
	}

	public Flipmeter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
