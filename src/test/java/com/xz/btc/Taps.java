/*
 * Gives tests a tap that the ButterKnife debounce can't swallow, plus a reset that tests such as
 * AddressTest call in setUp before any tap.
 */
package com.xz.btc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Taps views bound by ButterKnife: its click listeners ignore a tap until a runnable posted by
 * the previous tap has run, so each tap lets the main looper run; reset() re-enables taps that an
 * earlier test left disabled (its posted runnable is dropped when the test ends).
 */
public final class Taps {

	public static void tap(View view) {
		view.performClick();
		// Draining the looper runs the runnable that turns taps back on, so the next tap in the
		// same test is not ignored.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void reset() throws ReflectiveOperationException {
		java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		// The flag is static, read with a null target, and shared by every debounced listener, so
		// one call turns taps on for all of them.
		enabled.setBoolean(null, true);
	}
}
