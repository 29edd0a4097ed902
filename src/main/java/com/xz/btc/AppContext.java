/*
 * The process-wide Application. It publishes itself in a static field during onCreate and sets up
 * the picture loader. It also reads manifest meta-data and keeps an in-memory key/value store that
 * lasts only as long as the process.
 */
package com.xz.btc;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.xz.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: one instance for the whole process.
 */
public class AppContext extends Application {

	private static AppContext instance;
	/**
	 * A plain, unsynchronized HashMap; its contents are lost when the process dies.
	 */
	private final Map<String, Object> memCache = new HashMap<String, Object>();

	public static AppContext getInstance() {
		// Null until onCreate has run. ImageCache and the screens read the application through
		// this.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Utils.initImageLoader(this);
	}

	/**
	 * Reads a <meta-data> value of the application from the manifest; null when absent.
	 */
	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Bundle.getString gives null for a key whose value is not a string, such as a numeric
			// meta-data entry.
			return metaData == null ? null : metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Keeps a value for the life of the process (e.g. "shipping_options"). */
	public void setMemCache(String key, Object value) {
		memCache.put(key, value);
	}

	/** The value kept under key, or null. */
	public Object getMemCache(String key) {
		return memCache.get(key);
	}
}
