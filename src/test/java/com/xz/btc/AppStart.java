/*
 * Starts activities by hand because Robolectric only records a started Intent: each one taken from
 * getNextStartedActivity is built and set up by start. Between polls it advances the main looper's
 * clock by 100 ms and sleeps 20 ms of real time so background work can post its results; after 30
 * s it stops even if MainActivity never came. printTexts then walks the decor view tree.
 */
package com.xz.btc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app (not a test; surefire's default names don't match it): the server stand-in, then
 * the manifest's MAIN/LAUNCHER activity under Robolectric, and each activity it starts, until
 * MainActivity is up. Prints the activity shown and its visible texts and saves a screenshot to
 * target/app-start.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		AppContext app = AppContext.getInstance();
		// The launch intent names the MAIN/LAUNCHER activity through its component, which start
		// reads.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity shown = start(launch);
		long end = System.currentTimeMillis() + 30000;
		while (!(shown instanceof MainActivity) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) shown = start(next);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		System.out.println("Activity shown: " + shown.getClass().getName());
		View root = shown.getWindow().getDecorView();
		printTexts(root);
		// Drawing needs a measured decor view; the qualifiers give a 720 x 1280 pixel screen, 360
		// x 640 dp at xhdpi's density 2.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// Throws if the intent has no component or names a class that is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("Starting " + type.getName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printTexts(View view) {
		// isShown is false when this view or any ancestor is not visible, so hidden branches are
		// skipped whole.
		if (!view.isShown()) return;
		if (view instanceof WebView) {
			System.out.println("  page: " + ((WebView) view).getUrl());
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
