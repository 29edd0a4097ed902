/*
 * Scales a bitmap down if needed, then re-encodes it as JPEG at falling quality until it fits the
 * size limit. The bytes are written to a file and returned decoded.
 */
package com.xz.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture for upload: at most 800 x 800 pixels and about 100 KB of JPEG.
 */
public class ImageCompressUtils {

	private static final int MAX_SIDE = 800;
	private static final int MAX_KB = 100;

	/** Writes the shrunk JPEG to file and returns it decoded. */
	public static Bitmap comp(Bitmap image, File file) {
		Bitmap scaled = image;
		int side = Math.max(image.getWidth(), image.getHeight());
		if (side > MAX_SIDE) {
			// Both sides are multiplied by MAX_SIDE and divided by the longer side in integer
			// math, which keeps the ratio: 1600 x 1200 becomes 800 x 600.
			scaled = Bitmap.createScaledBitmap(image, image.getWidth() * MAX_SIDE / side,
					image.getHeight() * MAX_SIDE / side, true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops in steps of 10 from 100 and stops at 10, even if the JPEG is still too
		// big. Because of the integer division, anything under 101 KB counts as fitting.
		while (out.size() / 1024 > MAX_KB && quality > 10) {
			out.reset();
			quality -= 10;
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// Only the scaled copy is recycled; the caller's bitmap is left alone.
		if (scaled != image) scaled.recycle();
		byte[] bytes = out.toByteArray();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(bytes);
		} catch (IOException e) {
			// A failed write is only logged; the decoded bitmap is still returned.
			e.printStackTrace();
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
