package com.xz.btc.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xz.btc.StartSupport;
import com.xz.btc.zxing.activity.CaptureActivity;
import com.xz.btc.zxing.camera.CameraManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Before
	public void setUp() throws Exception {
		StartSupport.reset();
	}

	@Test
	public void decodesTheFramesCodeAndReturnsItAsAScanResult() throws Exception {
		String text = "http://localhost:8093/html5/goods.html?id=101";
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++) pixels[y * 200 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
		CameraManager.setFrameForTest(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		StartSupport.runUntil(capture::isFinishing);
		ShadowActivity shadow = shadowOf(capture);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		IntentResult result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE,
				shadow.getResultCode(), shadow.getResultIntent());
		assertEquals(text, result.getContents());
		assertEquals("QR_CODE", result.getFormatName());
	}

	@Test
	public void aFrameWithoutACodeKeepsScanning() {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(capture.isFinishing());
	}
}
