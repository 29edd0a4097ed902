/*
 * Tests MainActivity's start-up: the first-run guide, the update dialog, the boot ad and the index
 * page. setUp starts the stub server, resets StartSupport and takes the shared prefs. The tests
 * set prefs before start() so the new activity sees them. StartSupport.runUntil drives start-up
 * work until a condition holds. dialogOver keeps only dialogs built on this activity, so a dialog
 * left over from an earlier test cannot satisfy a wait.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.appkefu.lib.interfaces.KFAPIs;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.lorlaren.mingqu.R;
import com.xz.Utils.PhotoUtils;
import com.xz.Utils.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private StubServer server;
	private SharedPrefsUtil prefs;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		StartSupport.reset();
		prefs = SharedPrefsUtil.getInstance(AppContext.getInstance());
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The dialog shown over this screen; a late reply to an earlier test's screen may show one over that. */
	private static AlertDialog dialogOver(MainActivity main) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A dialog's context wraps the activity it was built on, so comparing the base context
			// picks out this screen's dialog.
			if (((ContextWrapper) d.getContext()).getBaseContext() == main) return (AlertDialog) d;
		}
		return null;
	}

	@Test
	public void guideButtonClosesTheGuideForGoodAndTheUpdateDialogFollows() {
		MainActivity main = start();
		View guide = main.findViewById(R.id.guide_linear);
		assertEquals(View.VISIBLE, guide.getVisibility());
		main.findViewById(R.id.guid_item_btn).performClick();
		assertEquals(View.INVISIBLE, guide.getVisibility());
		// Closing the guide clears the first-guide flag, so it stays closed on later starts.
		assertFalse(prefs.getIsFirtGuide());
		StartSupport.runUntil(() -> dialogOver(main) != null);
		AlertDialog dialog = dialogOver(main);
		// The dialog text is the server's version description, and the positive button opens the
		// download url as intent data.
		assertEquals(server.seed.app_version.desc, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.settle();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(server.seed.app_version.url, download.getData().toString());
	}

	@Test
	public void noUpdateDialogWhenTheAppIsNewest() {
		prefs.setIsFirtGuide();
		// With this seeded version code the update check must find nothing newer and show no
		// dialog.
		server.seed.app_version.version_code = 240;
		MainActivity main = start();
		// The wait ends once the web view exists. The settle then lets the version reply arrive
		// before the check.
		StartSupport.runUntil(() -> server.seed.app_version.version_code == 240 && main.webView != null);
		Await.settle();
		assertNull(dialogOver(main));
	}

	@Test
	public void bootAdCountsDownThenItsLinkOpensInAWebWindow() {
		prefs.setIsFirtGuide();
		prefs.setStringItem("boot_img_name", "boot.png");
		// A boot time of 2 seconds makes the skip button read 跳过(2s) while counting down.
		prefs.setStringItem("boot_time_second", "2");
		prefs.setStringItem("boot_link_url", StubServer.BASE + "/html5/ad.html");
		Bitmap img = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The picture is saved under the boot image folder with the name stored in boot_img_name,
		// so the boot ad has a picture to show.
		PhotoUtils.saveBitmap(Environment.getExternalStorageDirectory() + "/lorlaren/images/boot/boot.png", img);
		MainActivity main = start();
		Button skip = main.findViewById(R.id.close_boot_btn);
		View boot = main.findViewById(R.id.boot_linear);
		assertEquals(View.VISIBLE, boot.getVisibility());
		StartSupport.runUntil(() -> skip.getText().toString().equals("跳过(2s)"));
		// Tapping the picture hides the boot ad and opens its link in WebViewActivity.
		main.findViewById(R.id.boot_img).performClick();
		assertEquals(View.INVISIBLE, boot.getVisibility());
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(StubServer.BASE + "/html5/ad.html", web.getStringExtra("url"));
		// The update dialog still follows after the boot ad has been left.
		StartSupport.runUntil(() -> dialogOver(main) != null);
	}

	@Test
	public void bootAdWithoutItsPictureIsSkippedAndTheUpdateDialogFollows() {
		prefs.setIsFirtGuide();
		// With no saved file of that name, the boot ad is hidden as soon as the activity starts.
		prefs.setStringItem("boot_img_name", "missing.png");
		MainActivity main = start();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.boot_linear).getVisibility());
		StartSupport.runUntil(() -> dialogOver(main) != null);
	}

	@Test
	public void indexPageKefuLocationAndBackOnce() {
		// The next location fix is Shanghai. The page must receive it through a getLbsInfoReturn(
		// call that contains 上海.
		LocationClient.setNextFixForTest(new BDLocation(BDLocation.TypeGpsLocation, "中国", "CN", "上海", "289", 31.2, 121.4));
		// The visitor login count is taken before start, so any login during start makes it grow.
		int logins = KFAPIs.visitorLogins;
		MainActivity main = start();
		assertTrue(KFAPIs.visitorLogins > logins);
		assertEquals(StubServer.BASE + "/html5/index.html", main.getWebViewUrl());
		StartSupport.runUntil(() -> shadowOf(main.webView).getLastEvaluatedJavascript() != null);
		assertTrue(shadowOf(main.webView).getLastEvaluatedJavascript().startsWith("getLbsInfoReturn("));
		assertTrue(shadowOf(main.webView).getLastEvaluatedJavascript().contains("上海"));
		// One back press only shows the exit hint toast and leaves the activity running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
