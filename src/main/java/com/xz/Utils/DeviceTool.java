/*
 * Collects the device's id, maker, model and system version as JSON, and pushes device and
 * location data into the page shown by MainActivity's web view. getDeviceInfo has to run first,
 * because it settles the id and caches the JSON in static fields that getDeviceId and
 * getDeviceAndLbsInfoReturn read later. Location fixes come from Lbs. Both ...Return methods wrap
 * their JSON as a call to the page's JavaScript function of the same name.
 */
package com.xz.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lorlaren.mingqu.lbs.Lbs;
import com.xz.btc.MainActivity;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The device's id and description, and its location handed to the index page.
 */
public class DeviceTool {

	/**
	 * Created lazily and without locking. It holds no state of its own, since every field here is
	 * static.
	 */
	private static DeviceTool instance;
	private static String deviceId = "";
	private static String deviceInfo = "";

	public static DeviceTool getInstance() {
		if (instance == null) {
			instance = new DeviceTool();
		}
		return instance;
	}

	/** The id found by the last getDeviceInfo; empty before. */
	public static String getDeviceId() {
		return deviceId;
	}

	/** The device as JSON (id, maker, model, system); also sets the device id. */
	public static String getDeviceInfo(Context context) {
		// When ANDROID_ID is null or empty, the id falls back to the one stored under "device_id".
		// Failing that, a random UUID is generated and stored, so the id stays the same across
		// runs.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			SharedPrefsUtil prefs = SharedPrefsUtil.getInstance(context);
			id = prefs.getStringItem("device_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.setStringItem("device_id", id);
			}
		}
		deviceId = id;
		try {
			JSONObject jo = new JSONObject();
			jo.put("deviceId", id);
			jo.put("brand", Build.BRAND);
			jo.put("model", Build.MODEL);
			jo.put("os", "android " + Build.VERSION.RELEASE);
			deviceInfo = jo.toString();
		} catch (Exception e) {
			// On a JSON failure the cached info becomes "{}", so a later merge in
			// getDeviceAndLbsInfoReturn still parses.
			deviceInfo = "{}";
		}
		return deviceInfo;
	}

	/** Asks for a location fix; when it comes, getLbsInfoReturn hands it to the index page. */
	public void getLocationInfo(Activity activity) {
		Lbs.callBackLbs = true;
		Lbs.getInstance().requestLocation();
	}

	/** The last location as JSON ({} before the first fix). */
	public static String getLbsJson() {
		// The braces are added here, so getLbsInfo's text must be bare object members. Otherwise
		// the JSONObject built from this string in getDeviceAndLbsInfoReturn throws.
		return "{" + Lbs.getInstance().getLbsInfo() + "}";
	}

	public static void getLbsInfoReturn() {
		callPage("getLbsInfoReturn", getLbsJson());
	}

	public static void getDeviceAndLbsInfoReturn() {
		try {
			// Before getDeviceInfo has run the cached info is empty, so an empty object is used
			// and the result holds only "lbs".
			JSONObject jo = new JSONObject(deviceInfo.length() == 0 ? "{}" : deviceInfo);
			jo.put("lbs", new JSONObject(getLbsJson()));
			callPage("getDeviceAndLbsInfoReturn", jo.toString());
		} catch (Exception e) {
			// When either text is not valid JSON, the exception is only logged and the page
			// receives no call at all.
			e.printStackTrace();
		}
	}

	private static void callPage(String function, String json) {
		MainActivity main = MainActivity.mainActivity;
		if (main != null && main.webView != null) {
			// JSONObject.quote turns the JSON into a JavaScript string literal, so the page
			// function receives a string it must parse itself. Nothing is sent while MainActivity
			// or its web view is missing.
			main.webView.evaluateJavascript(function + "(" + JSONObject.quote(json) + ");", null);
		}
	}
}
