/*
 * Turns the crop screens' bitmaps into files: zoomBitmap makes a scaled copy, savePhotoToSDCard
 * writes a bitmap as a JPEG under a folder it creates when needed, and deletePhotoAtPathAndName
 * removes such a file again.
 */
package com.xz.ui.cview.ImageCropper;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers of the pick-and-crop screens: scale, save as JPEG, delete.
 */
public class ImageTools {

	/** A copy of bitmap scaled to width x height (at least 1 x 1). */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Bitmap.createScaledBitmap throws for a zero or negative size, so zoomBitmap(b, 0, 200)
		// yields a 1 x 200 copy; true asks for filtered scaling.
		return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
	}

	/** Saves bitmap as JPEG to path/photoName; false when it could not be written. */
	public static boolean savePhotoToSDCard(Bitmap bitmap, String path, String photoName) {
		File dir = new File(path);
		if (!dir.exists() && !dir.mkdirs()) return false;
		try (FileOutputStream out = new FileOutputStream(new File(dir, photoName))) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}

	public static void deletePhotoAtPathAndName(String path, String fileName) {
		File file = new File(path, fileName);
		if (file.isFile()) {
			file.delete();
		}
	}
}
