/*
 * Writes a bitmap to a path, creating missing parent folders first, and reports success as a
 * boolean.
 */
package com.xz.Utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures on the device's storage.
 */
public class PhotoUtils {

	/** Saves the picture at path (folders made as needed), as JPEG; false when it can't be written. */
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The format follows the extension: a path ending in ".png", in any letter case, gives
			// PNG and anything else gives JPEG. Both are written with quality 90, which PNG
			// ignores.
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 90, out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
