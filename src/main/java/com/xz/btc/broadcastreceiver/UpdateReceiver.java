/*
 * Passes the "url" and "text" string extras of each broadcast it receives to the UpdateRunnable
 * given at construction. Either value is null when the intent lacks that extra.
 */
package com.xz.btc.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears "has_new_version_to_update" and hands its url and text on.
 */
public class UpdateReceiver extends BroadcastReceiver {

	public interface UpdateRunnable {
		void update(String url, String text);
	}

	private final UpdateRunnable runnable;

	public UpdateReceiver(UpdateRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		runnable.update(intent.getStringExtra("url"), intent.getStringExtra("text"));
	}
}
