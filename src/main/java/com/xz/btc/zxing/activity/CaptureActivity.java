/*
 * Runs a decode loop on the main thread. onResume posts scanFrame, which takes one camera frame,
 * shows it and tries to decode it. A miss reposts scanFrame after RETRY_MS, and onPause removes
 * any pending post so nothing scans while the screen is hidden. A hit puts the text in an intent
 * with the zxing scan action and the SCAN_RESULT extras, sets it as the activity result and
 * finishes. decode is static and takes any Bitmap, so it can be used without the activity.
 */
package com.xz.btc.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorlaren.mingqu.R;
import com.xz.btc.WebViewActivity;
import com.xz.btc.zxing.camera.CameraManager;
import com.xz.ui.view.ToastView;

/**
 * The QR/bar code scanner: takes a frame from the camera, decodes it with zxing and returns the
 * text as IntentIntegrator.parseActivityResult reads it (SCAN_RESULT, SCAN_RESULT_FORMAT). Started
 * without waiting for a result, it opens a scanned link itself or shows the text. A frame without a
 * code is retried until the user goes back.
 */
public class CaptureActivity extends Activity {

	/**
	 * Wait in ms after a frame with no code, so about two frames a second are tried.
	 */
	private static final long RETRY_MS = 500;
	private ImageView capture_preview;
	private TextView capture_status;
	private final Handler handler = new Handler();
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			scanFrame();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((TextView) findViewById(R.id.top_view_text)).setText(R.string.start_scan);
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		capture_preview = (ImageView) findViewById(R.id.capture_preview);
		capture_status = (TextView) findViewById(R.id.capture_status);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(scan);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Without this, the posted scan would keep taking frames while another screen is on top.
		handler.removeCallbacks(scan);
	}

	private void scanFrame() {
		Bitmap frame = CameraManager.get().takeFrame();
		capture_preview.setImageBitmap(frame);
		Result result = decode(frame);
		if (result == null) {
			handler.postDelayed(scan, RETRY_MS);
			return;
		}
		capture_status.setText(result.getText());
		// The result must be set before the finish at the end of this method, because that finish
		// hands it back to the caller.
		Intent data = new Intent("com.google.zxing.client.android.SCAN");
		data.putExtra("SCAN_RESULT", result.getText());
		data.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
		setResult(RESULT_OK, data);
		if (getCallingActivity() == null) {
			// nobody waits for the result: a link opens in the web page, other text shows
			String text = result.getText();
			if (text.startsWith("http://") || text.startsWith("https://")) {
				startActivity(new Intent(this, WebViewActivity.class).putExtra("url", text));
			} else {
				new ToastView(this, text, R.layout.toast_view_textonly).show();
			}
		}
		finish();
	}

	/** The code in the frame, or null when there is none. */
	public static Result decode(Bitmap frame) {
		int w = frame.getWidth(), h = frame.getHeight();
		// One ARGB int per pixel: a 640 by 480 frame takes 307,200 ints, allocated again on every
		// attempt.
		int[] pixels = new int[w * h];
		frame.getPixels(pixels, 0, w, 0, 0, w, h);
		LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
		try {
			// MultiFormatReader with no hints tries every format it supports. A frame without a
			// readable code ends in NotFoundException, which becomes null so scanFrame retries.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			return null;
		}
	}
}
