package com.xz.btc.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.xz.btc.AppContext;
import com.xz.btc.PopActivity;

import org.robolectric.Robolectric;

/**
 * Opens the app's screens and works their views as a user would.
 */
final class Ui {

	/** PopActivity on a route; extras in pairs of name and value. */
	static PopActivity open(String ftype, String... extras) {
		Intent intent = new Intent(AppContext.getInstance(), PopActivity.class).putExtra("ftype", ftype);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return open(intent);
	}

	static PopActivity open(Intent intent) {
		PopActivity pop = Robolectric.buildActivity(PopActivity.class, intent).setup().get();
		idle();
		return pop;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps a view, then lets the looper run (ButterKnife takes the next tap only after that). */
	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
