/*
 * Static helpers for the screens. The Universal Image Loader singleton is initialised once and
 * then used to show pictures. The rest covers dp-to-pixel conversion, lenient number parsing, an
 * email check and turning a picked picture's uri into a file path.
 */
package com.xz.Utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: pictures, sizes, number parsing.
 */
public class Utils {

	/** The colour of the title bars. */
	public static int backgroundColor = Color.rgb(0xE6, 0x2E, 0x4D);

	/**
	 * The loader must be initialised before it displays anything. That is why every display call
	 * runs initImageLoader first.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** Sets up the picture loader once for the process. */
	public static void initImageLoader(Context context) {
		if (!imageLoader.isInited()) {
			imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
		}
	}

	/** Shows the picture at url in view, cached in memory and on disk. */
	public static void getImage(Context context, ImageView view, String url) {
		getImage(context, view, url, true);
	}

	public static void getImage(Context context, ImageView view, String url, boolean cache) {
		// Initialising on demand lets a call work even when nothing set the loader up beforehand.
		initImageLoader(context);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(cache).cacheOnDisk(cache).build();
		imageLoader.displayImage(url, view, options);
	}

	public static void clearMemoryCache() {
		if (imageLoader.isInited()) {
			imageLoader.clearMemoryCache();
		}
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 1 dp at density 2.75 gives 3.25,
		// which becomes 3.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxFromDip(Context context, float dip) {
		// The cast truncates without rounding, so 1 dp at density 2.75 gives 2 here but 3 from
		// dip2px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	public static int tryParseInteger(String value, int fallback) {
		try {
			// A null value (trim throws) and bad text both raise RuntimeExceptions and yield the
			// fallback. Surrounding spaces are allowed, so " 42 " gives 42.
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	public static double tryParseDouble(String value, double fallback) {
		try {
			return Double.parseDouble(value.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** The file path of a picked picture's content or file uri; null when it has none. */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) return null;
		if ("file".equals(uri.getScheme())) return uri.getPath();
		// Content uris are resolved through the MediaStore DATA column. A null cursor or a cursor
		// with no rows gives null.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
