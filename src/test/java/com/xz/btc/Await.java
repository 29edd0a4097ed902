/*
 * Tests call until after triggering a request and then read its result; settle is for actions
 * expected to change nothing.
 */
package com.xz.btc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Lets the main looper run until the app's HTTP callbacks have brought about a condition.
 */
public final class Await {

	/** Runs the looper for a while, for calls whose effect is that nothing happens. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		until(() -> System.currentTimeMillis() > end);
	}

	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs every main-looper task due now, then sleeps 10 ms so other threads can post
			// more; after 10 s the test fails.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
