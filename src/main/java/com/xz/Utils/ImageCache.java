/*
 * Decodes drawable resources through AppContext's resources and keeps each bitmap in a static map
 * for the life of the process.
 */
package com.xz.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.xz.btc.AppContext;

/**
 * The app's own pictures (drawable resources) decoded once and kept.
 */
public class ImageCache {

	private static final SparseArray<Bitmap> cache = new SparseArray<Bitmap>();

	public static Bitmap getBitmap(int resId) {
		Bitmap b = cache.get(resId);
		// A failed decode returns null and is not cached, so the next call for that id tries
		// again.
		if (b == null) {
			b = BitmapFactory.decodeResource(AppContext.getInstance().getResources(), resId);
			if (b != null) {
				cache.put(resId, b);
			}
		}
		return b;
	}
}
