/*
 * Keeps the activity's DisplayMetrics from construction and reads widthPixels or heightPixels from
 * it on each call.
 */
package com.xz.ui.cview.IOSDialog.wheel.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's screen in pixels.
 */
public class ScreenInfo {

	private final DisplayMetrics metrics;

	public ScreenInfo(Activity activity) {
		metrics = activity.getResources().getDisplayMetrics();
	}

	public int getWidth() {
		return metrics.widthPixels;
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
