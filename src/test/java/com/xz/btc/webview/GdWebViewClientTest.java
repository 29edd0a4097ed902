package com.xz.btc.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.WebViewClient;

import com.lorlaren.mingqu.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xz.Utils.PhotoUtils;
import com.xz.btc.AppContext;
import com.xz.btc.Await;
import com.xz.btc.StartSupport;
import com.xz.btc.WebViewActivity;
import com.xz.btc.product.ProductDetailsActivity;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GdWebViewClientTest {

	private StubServer server;
	private WebViewActivity web;
	private WebViewClient client;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		StartSupport.reset();
		Intent intent = new Intent(AppContext.getInstance(), WebViewActivity.class)
				.putExtra("url", StubServer.BASE + "/html5/index.html");
		web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// Taken from the WebView's shadow, so the tests drive the same client the activity set.
		client = shadowOf(web.webView).getWebViewClient();
	}

	private boolean tap(String url) {
		// True means the client handled the link itself and the WebView does not load it.
		return client.shouldOverrideUrlLoading(web.webView, url);
	}

	private Intent next() {
		return shadowOf(web).getNextStartedActivity();
	}

	private void logIn() {
		SESSION.getInstance().sid = server.openSession("1");
		SESSION.getInstance().uid = "1";
	}

	@Test
	public void hmjLinksOpenProductScannerDialerAndCopy() {
		// The segment after goodsdetail becomes the productid extra of the started
		// ProductDetailsActivity.
		assertTrue(tap("hmj://goodsdetail/101"));
		Intent detail = next();
		assertEquals(ProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("productid"));
		assertTrue(tap("hmj://call_capture"));
		assertEquals(CaptureActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(tap("tel:4000000000"));
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		// copy_text takes a type and then the text; only the last segment reaches the clipboard.
		assertTrue(tap("hmj://copy_text/dd_coupons/HMJ2026"));
		ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("HMJ2026", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// Everything after openwen/ is taken as a full URL and becomes the started intent's data.
		assertTrue(tap("hmj://openwen/" + StubServer.BASE + "/doc/a.pdf"));
		assertEquals(StubServer.BASE + "/doc/a.pdf", next().getDataString());
	}

	@Test
	public void linksWithoutATypeOrANumberDoNotCrash() {
		assertTrue(tap("hmj://copy_text/HMJ2026")); // no type before the text
		ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("HMJ2026", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// Each link below lacks a segment, has text where a number is read, or ends in a query;
		// the test asks only that each is claimed without an exception.
		assertTrue(tap("hmj://share_id/item/abc"));
		assertTrue(tap("hmj://share_plantform/wx/item"));
		assertTrue(tap("hmj://share_plantform/0/item/101?from=app"));
		assertTrue(tap("hmj://share_product/101/"));
		assertTrue(tap("hmj://share_pintuan/0/7?from=app"));
	}

	@Test
	public void httpLinksOpenANewWindowOnlyByThePagesRule() {
		String goods = StubServer.BASE + "/html5/goods.html?id=102";
		// With no open-window rule set, an http link is left to the WebView to load.
		assertFalse(tap(goods));
		// The rule is a JSON array of name fragments; goods.html in it makes the same link open a
		// new WebViewActivity with that URL.
		WebviewUtil.getInstance().setOpenWindowUrls("[\"goods.html\",\"ad.html\"]");
		assertTrue(tap(goods));
		Intent window = next();
		assertEquals(WebViewActivity.class.getName(), window.getComponent().getClassName());
		assertEquals(goods, window.getStringExtra("url"));
		// Tapping the page's own URL reloads it instead of opening a window, counted as one
		// reload.
		assertTrue(tap(web.getWebViewUrl()));
		assertEquals(1, shadowOf(web.webView).getReloadInvocations());
		String cart = StubServer.BASE + "/html5/cart.html";
		WebviewUtil.getInstance().setNeedReloadUrls("cart.html");
		// The first call reports the reloaded page; the second, to a page matching the reload
		// rule, must leave the activity's URL set to the cart page.
		client.onPageStarted(web.webView, web.getWebViewUrl(), null); // the page the tap above loaded
		client.onPageStarted(web.webView, cart, null); // back to a page that is always loaded afresh
		assertEquals(cart, web.getWebViewUrl());
	}

	@Test
	public void savepicKeepsThePictureInPictures() {
		assertTrue(tap("hmj://savepic/" + StubServer.BASE + "/img/share_index.png"));
		// The picture is saved under the public Pictures dir with a fixed file name, and the
		// download runs asynchronously, hence the wait for the file.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "lorlaren.jpg");
		StartSupport.runUntil(saved::exists);
	}

	@Test
	public void shareGoesToWeixinOnlyWhenInstalledAndIsLogged() {
		// Scene 0 without Weixin installed fails with a toast; scene 1 once installed sends a
		// timeline request and records one share for "item" on the server.
		assertTrue(tap("hmj://share_plantform/0/item/101"));
		StartSupport.runUntil(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
		WXAPIFactory.setInstalledForTest(true);
		assertTrue(tap("hmj://share_plantform/1/item/101"));
		StartSupport.runUntil(() -> server.holds(() -> server.seed.share_counts.getOrDefault("item", 0) == 1));
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
		assertEquals("进口奶粉", req.message.title);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		// Reporting a successful share logs one stat on the server whose f2 field is "pyq".
		web.logShareOk();
		StartSupport.runUntil(() -> server.holds(() -> server.seed.stats.size() == 1));
		assertEquals("pyq", server.seed.stats.get(0).get("f2"));
	}

	@Test
	public void qqShareOfThePagesOwnContentFailsWithoutQQ() {
		// Without QQ the share fails at once, so the toast is read without waiting.
		assertTrue(tap("hmj://share_qq/%7B%22title%22%3A%22t%22%2C%22url%22%3A%22u%22%7D"));
		assertEquals("分享失败：未安装QQ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedAvatarIsUploadedWhenLoggedIn() throws Exception {
		// Picking starts MultiImageSelectorActivity; its result is delivered twice, logged out and
		// then logged in, and only the second delivery uploads an avatar for user 1.
		assertTrue(tap("hmj://set_user_header"));
		assertEquals(MultiImageSelectorActivity.class.getName(), next().getComponent().getClassName());
		File file = new File(Environment.getExternalStorageDirectory(), "a.png");
		// A 4 by 4 bitmap is written first so the picked path names a real file.
		PhotoUtils.saveBitmap(file.getPath(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		ArrayList<String> paths = new ArrayList<>();
		paths.add(file.getPath());
		Intent picked = new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths);
		shadowOf(web).receiveResult(new Intent(web, MultiImageSelectorActivity.class), Activity.RESULT_OK, picked);
		StartSupport.runUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		logIn();
		shadowOf(web).receiveResult(new Intent(web, MultiImageSelectorActivity.class), Activity.RESULT_OK, picked);
		StartSupport.runUntil(() -> server.holds(() -> server.seed.avatars.containsKey("1")));
	}

	@Test
	public void weixinLoginSignsInABoundAccountAndRefusesAnUnboundOne() {
		assertTrue(tap("hmj://login_weixin"));
		assertEquals("正在启动微信登录", ShadowToast.getTextOfLatestToast());
		// Code "9" belongs to no bound account and is refused with a toast; code "1" signs in uid
		// 1 and sets the session's username.
		authorize("9");
		StartSupport.runUntil(() -> "该微信尚未绑定账号，请先登录".equals(ShadowToast.getTextOfLatestToast()));
		authorize("1");
		StartSupport.runUntil(() -> "1".equals(SESSION.getInstance().uid));
		assertEquals("张三", SESSION.getInstance().username);
	}

	/** WeChat hands its sign-in answer (a code) to WXEntryActivity. */
	private void authorize(String code) {
		// The auth type and an error code of 0 go with the code, so WXEntryActivity treats the
		// answer as a successful sign-in.
		Intent answer = new Intent(web, WXEntryActivity.class).putExtra("wx_type", SendAuth.TYPE)
				.putExtra("wx_err_code", 0).putExtra("wx_code", code);
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
	}
}
