/*
 * One callback with the wheel and its old and new item index.
 */
package com.xz.ui.cview.IOSDialog.wheel.wheelcity;

/**
 * Told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
