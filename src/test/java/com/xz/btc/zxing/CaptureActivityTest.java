/*
 * Runs the QR scanner activity on a synthetic camera frame and checks where the decoded text goes.
 * frameWith draws a code into a bitmap and hands it to CameraManager. Each test then builds the
 * activity and waits for it to finish. When a calling activity is set, the text comes back as a
 * scan result that IntentIntegrator can parse and nothing else is started. Without a caller, a
 * link opens WebViewActivity and any other text is shown in a toast. A frame with no code must
 * leave the activity open.
 */
package com.xz.btc.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xz.btc.MainActivity;
import com.xz.btc.StartSupport;
import com.xz.btc.WebViewActivity;
import com.xz.btc.zxing.activity.CaptureActivity;
import com.xz.btc.zxing.camera.CameraManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Before
	public void setUp() throws Exception {
		StartSupport.reset();
	}

	/**
	 * Must run before the activity is built, since every test here hands over the frame first and
	 * only then sets the activity up.
	 */
	private static void frameWith(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++) pixels[y * 200 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
		CameraManager.setFrameForTest(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void decodesTheFramesCodeAndReturnsItAsAScanResult() throws Exception {
		String text = "http://localhost:8093/html5/goods.html?id=101";
		frameWith(text);
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class);
		// The caller is set on the shadow before setup(), so it is already in place when the scan
		// finishes and picks between returning a result and opening a page.
		shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
		CaptureActivity capture = controller.setup().get();
		StartSupport.runUntil(capture::isFinishing);
		ShadowActivity shadow = shadowOf(capture);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// IntentIntegrator parses only when given its own REQUEST_CODE, so that code is passed to
		// read the extras the activity put in its result.
		IntentResult result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE,
				shadow.getResultCode(), shadow.getResultIntent());
		assertEquals(text, result.getContents());
		assertEquals("QR_CODE", result.getFormatName());
		// A caller gets the result alone; no page is opened on its behalf.
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void withoutACallerALinkOpensItsPageAndOtherTextShows() throws Exception {
		String link = "http://localhost:8093/html5/goods.html?id=101";
		frameWith(link);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		StartSupport.runUntil(capture::isFinishing);
		Intent page = shadowOf(capture).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(link, page.getStringExtra("url"));

		// Plain text that is not a link: no activity may start, and the text must be in the latest
		// toast, whose view the test expects to be a TextView.
		frameWith("XZ-20261215");
		CaptureActivity text = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		StartSupport.runUntil(text::isFinishing);
		assertNull(shadowOf(text).getNextStartedActivity());
		assertEquals("XZ-20261215", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	@Test
	public void aFrameWithoutACodeKeepsScanning() {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// Two seconds of main-looper time over a frame with no code must not end the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(capture.isFinishing());
	}
}
