/*
 * Wraps one private SharedPreferences file behind a single process-wide instance. Session id and
 * user id are stored and cleared together. The guide flag is stored inverted. Every write uses
 * apply, so it returns before the value reaches disk.
 */
package com.xz.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: the session that survives a restart, the first-run guide flag and
 * named strings.
 */
public class SharedPrefsUtil {

	private static final String NAME = "app_prefs";
	private static final String KEY_SID = "sid";
	private static final String KEY_UID = "uid";
	private static final String KEY_GUIDE = "first_guide_shown";

	private static SharedPrefsUtil instance;
	private final SharedPreferences prefs;

	private SharedPrefsUtil(Context context) {
		// The application context is kept, so the instance does not hold on to the activity that
		// first asked for it.
		prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPrefsUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPrefsUtil(context);
		}
		return instance;
	}

	public String getSessionId() {
		// An empty string, never null, means there is no session.
		return prefs.getString(KEY_SID, "");
	}

	public void setSessionId(String sid) {
		setStringItem(KEY_SID, sid);
	}

	public String getUserId() {
		return prefs.getString(KEY_UID, "");
	}

	public void setUserId(String uid) {
		setStringItem(KEY_UID, uid);
	}

	public void clearUserInfo() {
		// Both keys are removed in one edit, so a logout never leaves one of them behind.
		prefs.edit().remove(KEY_SID).remove(KEY_UID).apply();
	}

	/** True until setIsFirtGuide() records that the first-run guide was closed. */
	public boolean getIsFirtGuide() {
		// The stored flag records that the guide was shown, so its default of false reads as a
		// first run.
		return !prefs.getBoolean(KEY_GUIDE, false);
	}

	public void setIsFirtGuide() {
		prefs.edit().putBoolean(KEY_GUIDE, true).apply();
	}

	public String getStringItem(String key, String fallback) {
		return prefs.getString(key, fallback);
	}

	public void setStringItem(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void removeItem(String key) {
		prefs.edit().remove(key).apply();
	}
}
