/*
 * Every screen opened through these helpers goes into one shared list that closeAll destroys, and
 * each open or tap is followed by draining the main looper, so work the screen posted has run
 * before the test's next step. codeFor and passwords chain type and tap into the steps common to
 * the register, reset and bind routes.
 */
package com.xz.btc.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorlaren.mingqu.R;
import com.xz.btc.AppContext;
import com.xz.btc.Await;
import com.xz.btc.PopActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Opens the app's screens and works their views as a user would.
 */
final class Ui {

	/** PopActivity on a route; extras in pairs of name and value. */
	static PopActivity open(String ftype, String... extras) {
		Intent intent = new Intent(AppContext.getInstance(), PopActivity.class).putExtra("ftype", ftype);
		// Extras are read two at a time, name then value, so the count must be even: with three,
		// extras[3] would be read and throw.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return open(intent);
	}

	static PopActivity open(Intent intent) {
		// Kept in the shared list so closeAll can destroy it after the test.
		ActivityController<PopActivity> controller = Robolectric.buildActivity(PopActivity.class, intent).setup();
		opened.add(controller);
		idle();
		return controller.get();
	}

	/**
	 * Static, so it spans all tests in the JVM; closeAll both closes its screens and empties it,
	 * and a test that skips closeAll leaves its screens here.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	/**
	 * Destroys the screens opened, so that nothing of theirs (the SMS code countdown's timer) runs
	 * on into the next test.
	 */
	static void closeAll() {
		for (ActivityController<?> controller : opened) {
			controller.close();
		}
		opened.clear();
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps a view, then lets the looper run (ButterKnife takes the next tap only after that). */
	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Types the phone, asks for the SMS code and types the code the stand-in issued. */
	static void codeFor(Activity screen, StubServer server, String phone) {
		type(screen, R.id.ed_number, phone);
		tap(screen, R.id.btn_reister_getphone_yzm);
		// The code is read only after the server's seed records one for this phone, since the SMS
		// request is answered asynchronously.
		Await.until(() -> server.holds(() -> server.seed.vcodes.containsKey(phone)));
		type(screen, R.id.ed_yzm, server.seed.vcodes.get(phone).code);
	}

	static void passwords(Activity screen, String password) {
		type(screen, R.id.ed_namepassword, password);
		type(screen, R.id.ed_checkpassword, password);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
