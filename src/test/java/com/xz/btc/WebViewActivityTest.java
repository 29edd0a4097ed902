/*
 * Tests WebViewActivity: it shows its url and title, an error page that reloads, a static
 * current-window reference cleared on destroy, a WeChat share reply that finishes its entry
 * activity, and a limit of five open windows. setUp resets the singletons and closes web windows
 * left by earlier tests, since the limit counts every open instance.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.lorlaren.mingqu.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private static final String URL = StubServer.BASE + "/html5/goods.html?id=102";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StartSupport.reset();
		WebViewActivity.closeAllWebView();
	}

	private WebViewActivity open(String url, String title) {
		// The title travels under the extra key tittle. The last test passes null for it.
		Intent intent = new Intent(AppContext.getInstance(), WebViewActivity.class)
				.putExtra("url", url).putExtra("tittle", title);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void opensItsUrlUnderItsTitleAndReloadsAfterAnError() {
		WebViewActivity web = open(URL, "商品");
		assertEquals(URL, web.getWebViewUrl());
		assertEquals("商品", ((TextView) web.findViewById(R.id.top_view_text)).getText().toString());
		assertEquals(View.VISIBLE, web.findViewById(R.id.close_btn).getVisibility());
		// The WebViewClient's error callback is called directly with code -2. It must show
		// net_404, and reload must hide it and call reload on the WebView exactly once.
		shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, -2, "down", URL);
		assertEquals(View.VISIBLE, web.findViewById(R.id.net_404).getVisibility());
		web.findViewById(R.id.reload_btn).performClick();
		assertEquals(View.GONE, web.findViewById(R.id.net_404).getVisibility());
		assertEquals(1, shadowOf(web.webView).getReloadInvocations());
		web.findViewById(R.id.close_btn).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void aDestroyedWindowIsNoLongerTheCurrentOneAndAShareAnswerStillEnds() {
		ActivityController<WebViewActivity> window = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(AppContext.getInstance(), WebViewActivity.class).putExtra("url", URL)).setup();
		// instance points at the window built last until that window is destroyed.
		assertSame(window.get(), WebViewActivity.instance);
		window.pause().stop().destroy();
		assertNull(WebViewActivity.instance);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// A default share reply must still finish the entry activity when no web window is open.
		entry.onResp(new SendMessageToWX.Resp()); // WeChat reports the share as sent
		assertTrue(entry.isFinishing());
	}

	@Test
	public void atMostFiveWindowsStayOpen() {
		List<WebViewActivity> windows = new ArrayList<>();
		// Six windows with distinct urls, URL plus 0 to 5, are opened. The oldest is finishing
		// while the second and the sixth stay open, so five remain.
		for (int i = 0; i < 6; i++) windows.add(open(URL + i, null));
		assertTrue(windows.get(0).isFinishing());
		assertFalse(windows.get(1).isFinishing());
		assertFalse(windows.get(5).isFinishing());
	}
}
