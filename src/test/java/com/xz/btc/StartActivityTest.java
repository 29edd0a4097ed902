/*
 * Runs the splash StartActivity against the stub server until it starts its next activity, then
 * checks what it left behind: a restored session, boot-ad settings, one stat log, and MainActivity
 * reached even when the version call fails or returns something unreadable. setUp resets the
 * process-wide singletons through StartSupport, because the splash reads prefs and the session,
 * which would otherwise carry over from an earlier test. splashUntilNext moves the looper clock
 * forward, since the splash advances only after its delays.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xz.Utils.SharedPrefsUtil;
import com.xz.btc.protocol.SESSION;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private StubServer server;
	private Intent next;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		StartSupport.reset();
	}

	private Intent splashUntilNext() {
		Robolectric.buildActivity(StartActivity.class).setup();
		// next is a field because the lambda assigns it, and a lambda can't assign a local
		// variable.
		StartSupport.runUntil(() -> (next = shadowOf(AppContext.getInstance()).getNextStartedActivity()) != null);
		return next;
	}

	@Test
	public void splashRestoresSessionKeepsBootAdLogsAndLeadsToMain() {
		SharedPrefsUtil prefs = SharedPrefsUtil.getInstance(AppContext.getInstance());
		prefs.setSessionId("s1");
		prefs.setUserId("1");
		assertEquals(MainActivity.class.getName(), splashUntilNext().getComponent().getClassName());
		assertEquals("s1", SESSION.getInstance().sid);
		assertEquals("1", SESSION.getInstance().uid);
		assertEquals(StubServer.BASE + "/html5/ad.html", prefs.getStringItem("boot_link_url", null));
		assertEquals("3", prefs.getStringItem("boot_time_second", null));
		// The stat may arrive after MainActivity starts, so the clock keeps moving until the
		// server holds exactly one. Its type must be "1025".
		StartSupport.runUntil(() -> server.holds(() -> server.seed.stats.size() == 1));
		assertEquals("1025", server.seed.stats.get(0).get("type"));
	}

	@Test
	public void failedVersionCallStillLeadsToMainWithoutSession() {
		// With the server down and no stored session, the splash still reaches main and
		// SESSION.sid stays null.
		server.down = true;
		assertEquals(MainActivity.class.getName(), splashUntilNext().getComponent().getClassName());
		assertNull(SESSION.getInstance().sid);
	}

	@Test
	public void unreadableVersionReplyStillLeadsToMain() {
		// The original route is kept and put back in finally, whichever assertion fails.
		StubServer.Route versionUpdate = server.route("/system/versionUpdate");
		try {
			// Each replaced reply runs the splash again, and main must still start.
			server.route("/system/versionUpdate", request -> StubServer.ok(new JsonArray())); // data that isn't an update
			assertEquals(MainActivity.class.getName(), splashUntilNext().getComponent().getClassName());
			server.route("/system/versionUpdate", request -> new JsonObject()); // a body without a status
			assertEquals(MainActivity.class.getName(), splashUntilNext().getComponent().getClassName());
		} finally {
			server.route("/system/versionUpdate", versionUpdate);
		}
	}

	@Test
	public void noBootAdForgetsTheStoredOne() {
		SharedPrefsUtil prefs = SharedPrefsUtil.getInstance(AppContext.getInstance());
		prefs.setStringItem("boot_img_name", "old.png");
		// A boot config with show 0 must remove the stored boot image name.
		server.seed.boot.show = 0;
		splashUntilNext();
		assertNull(prefs.getStringItem("boot_img_name", null));
	}
}
