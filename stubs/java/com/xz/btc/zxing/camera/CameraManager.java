/*
 * Stand-in for the device camera behind the QR scanner (no camera on this host). A frame is a
 * picture: a test's own call may put one in front of the lens (setFrameForTest); otherwise the
 * camera sees a blank grey frame.
 */
package com.xz.btc.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CameraManager {
	private static Bitmap nextFrame;
	private static final CameraManager INSTANCE = new CameraManager();

	public static CameraManager get() {
		return INSTANCE;
	}

	public static void setFrameForTest(Bitmap frame) {
		nextFrame = frame;
	}

	/** Takes one preview frame. */
	public Bitmap takeFrame() {
		if (nextFrame != null) return nextFrame;
		Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.GRAY);
		return blank;
	}
}
