/*
 * Exercises the settings, about and register-complete screens: each tap is checked by the
 * PopActivity route ("ftype") it starts, and logout is checked on the session singleton, the saved
 * session id and a sticky EventBus event. SESSION and sticky events outlive a test, so tearDown
 * closes opened screens, drops sticky events and expires the session, leaving the next test logged
 * out.
 */
package com.xz.btc.user;

import static com.xz.btc.user.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.SharedPrefsUtil;
import com.xz.btc.AppContext;
import com.xz.btc.PopActivity;
import com.xz.btc.RegisterCompleteActivity;
import com.xz.btc.SettingActivity;
import com.xz.btc.event.ReplaceMainFragmentEvent;
import com.xz.btc.protocol.SESSION;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

	@After
	public void tearDown() {
		Ui.closeAll();
		EventBus.getDefault().removeAllStickyEvents();
		SESSION.getInstance().expire();
	}

	/**
	 * Pops the next started intent, so each call uses up one start; it fails unless that start
	 * targets PopActivity, and returns its route name.
	 */
	private static String nextRoute(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PopActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("ftype");
	}

	@Test
	public void settingsRowsOpenTheirRoutesAndTwoTapsLogOut() {
		// The in-memory session and the saved session id get the same value so the logout below
		// can be seen clearing each of them.
		SESSION.getInstance().sid = "s1";
		SESSION.getInstance().uid = "1";
		SharedPrefsUtil.getInstance(AppContext.getInstance()).setSessionId("s1");
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		tap(settings, R.id.ll_user_password);
		assertEquals("ll_user_password", nextRoute(settings));
		tap(settings, R.id.ll_user_change_me);
		assertEquals("rl_user_info", nextRoute(settings));
		tap(settings, R.id.ll_user_about_us);
		// peek leaves the intent queued, so the following nextRoute still reads this same start
		// for its route.
		assertEquals(StubServer.BASE + "/html5/about.php", shadowOf(settings).peekNextStartedActivity().getStringExtra("html"));
		assertEquals("ll_show_html", nextRoute(settings));

		// The first logout tap only warns with a toast and keeps the session; the second tap right
		// after clears it and finishes the screen.
		tap(settings, R.id.tv_logout);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertEquals("s1", SESSION.getInstance().sid);
		tap(settings, R.id.tv_logout);
		assertNull(SESSION.getInstance().sid);
		assertEquals("", SharedPrefsUtil.getInstance(AppContext.getInstance()).getSessionId());
		// A sticky event is kept after posting, so it can be read here with no subscriber; the
		// menu id it carries is the tab the main screen is sent back to.
		ReplaceMainFragmentEvent event = EventBus.getDefault().getStickyEvent(ReplaceMainFragmentEvent.class);
		assertEquals(R.id.iv_menu_40, event.toMenuId);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aboutPageShowsTheGivenPageAndTitle() {
		String url = StubServer.BASE + "/html5/about.php";
		PopActivity pop = Ui.open("ll_show_html", "title", "关于我们", "html", url);
		assertEquals("关于我们", ((TextView) pop.findViewById(R.id.top_view_text)).getText().toString());
		assertEquals(url, shadowOf((WebView) pop.findViewById(R.id.wvAdContainer)).getLastLoadedUrl());
	}

	@Test
	public void registerCompleteOpensThePromoPageOrCloses() {
		RegisterCompleteActivity done = Robolectric.setupActivity(RegisterCompleteActivity.class);
		tap(done, R.id.look_over_btn);
		assertEquals("ll_user_promo", nextRoute(done));
		assertTrue(done.isFinishing());

		done = Robolectric.setupActivity(RegisterCompleteActivity.class);
		tap(done, R.id.toprightbtn);
		assertTrue(done.isFinishing());
	}
}
