/*
 * Puts the process-wide state used by the start and web tests back to a blank slate, and runs the
 * main looper with its clock moving forward. reset() is called in setUp, before any activity is
 * built, so nothing reads a singleton or a test hook left by an earlier test. runUntil stands in
 * for a plain wait wherever the code under test waits on delayed messages.
 */
package com.xz.btc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.LocationClient;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xz.Utils.SharedPrefsUtil;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.webview.WebviewUtil;
import com.xz.btc.zxing.camera.CameraManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * For the start's tests: forgets what the process-wide singletons kept from an earlier test, and
 * runs the main looper with its clock going on (splash delays, countdowns).
 */
public final class StartSupport {

	public static void reset() throws Exception {
		// Each class has a static field named instance. Setting it to null means a singleton kept
		// from an earlier test is not reused.
		for (Class<?> type : new Class<?>[]{SharedPrefsUtil.class, WebviewUtil.class, com.lorlaren.mingqu.lbs.Lbs.class}) {
			Field f = type.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// The session is expired so each test starts logged out unless it sets one itself.
		SESSION.getInstance().expire();
		MainActivity.mainActivity = null;
		// The WeChat hooks report the app as not installed and forget earlier sent requests. The
		// location and camera hooks drop any queued fix or frame.
		WXAPIFactory.setInstalledForTest(false);
		WXAPIFactory.sentRequests.clear();
		LocationClient.setNextFixForTest(null);
		CameraManager.setFrameForTest(null);
	}

	/** Like Await.until, but the looper's clock moves on 100 ms per round. */
	public static void runUntil(BooleanSupplier condition) {
		// Gives up after 15 seconds of wall time, with the AssertionError message timed out
		// waiting.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			// Each round moves the looper clock 100 ms and runs any messages now due. The 10 ms
			// real sleep then gives background threads time to post their replies. A 3-second
			// splash delay, for example, needs about 30 rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
