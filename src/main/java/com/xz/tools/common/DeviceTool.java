/*
 * One static helper that opens the dialer with ACTION_DIAL, which only fills in the number, so no
 * call permission is needed.
 */
package com.xz.tools.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The phone's own functions.
 */
public class DeviceTool {

	/** Opens the dialer with the number filled in. */
	public static void dialTelephone(Activity activity, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		activity.startActivity(intent);
	}
}
