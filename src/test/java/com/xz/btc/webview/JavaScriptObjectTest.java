package com.xz.btc.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.appkefu.lib.interfaces.KFAPIs;
import com.xz.Utils.SharedPrefsUtil;
import com.xz.btc.AppContext;
import com.xz.btc.Await;
import com.xz.btc.PopActivity;
import com.xz.btc.StartSupport;
import com.xz.btc.WebViewActivity;
import com.xz.btc.protocol.SESSION;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptObjectTest {

	private ActivityController<WebViewActivity> controller;
	private WebViewActivity web;
	private JavaScriptObject js;

	@Before
	public void setUp() throws Exception {
		// The server is started before the activity is built because the activity is handed a URL
		// under StubServer.BASE.
		StubServer.start();
		StartSupport.reset();
		Intent intent = new Intent(AppContext.getInstance(), WebViewActivity.class)
				.putExtra("url", StubServer.BASE + "/html5/index.html");
		// setup() runs the activity through create, start and resume, so webView exists and has
		// its interface registered before the shadow is asked for it.
		controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		web = controller.get();
		// The cast fails the test if whatever was registered under "android" is not a
		// JavaScriptObject.
		js = (JavaScriptObject) shadowOf(web.webView).getJavascriptInterface("android");
	}

	@Test
	public void pageLoginIsKeptAndLogoutForgetsIt() {
		// Login data that carries no sid is expected to leave SESSION's sid null.
		js.setUserLoginData("{}");
		assertNull(SESSION.getInstance().sid);
		// A full login: sid and username are expected in the in-memory SESSION, and the uid in
		// shared preferences.
		js.setUserLoginData("{\"sid\":\"s9\",\"uid\":\"1\",\"username\":\"张三\"}");
		SharedPrefsUtil prefs = SharedPrefsUtil.getInstance(web);
		assertEquals("s9", SESSION.getInstance().sid);
		assertEquals("张三", SESSION.getInstance().username);
		assertEquals("1", prefs.getUserId());
		// Logout is expected to clear the in-memory sid, store an empty string as the saved
		// session id rather than null, and finish the activity.
		js.setUserLogout();
		assertNull(SESSION.getInstance().sid);
		assertEquals("", prefs.getSessionId());
		assertTrue(web.isFinishing());
	}

	@Test
	public void pageAskingForReloadOnResumeIsReloadedOnce() {
		// The reload request is one-shot: of the two pause/resume cycles only the first reloads,
		// so exactly one reload invocation is counted.
		js.setOnResumeReload();
		controller.pause().resume();
		Await.settle();
		controller.pause().resume();
		Await.settle();
		assertEquals(1, shadowOf(web.webView).getReloadInvocations());
	}

	@Test
	public void hmjjumpOpensLoginOrSignUp() {
		// For to_login only the ftype extra is checked, not which activity was started;
		// getNextStartedActivity consumes that intent, so the next read sees the register start.
		js.hmjjump("to_login");
		assertEquals("user_login", shadowOf(web).getNextStartedActivity().getStringExtra("ftype"));
		js.hmjjump("register");
		Intent next = shadowOf(web).getNextStartedActivity();
		assertEquals(PopActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("user_regist", next.getStringExtra("ftype"));
	}

	@Test
	public void versionsAndWeixinWhichIsNotInstalled() {
		// Expects version "2.4" and the SDK level the test runs at; with no WeChat app present,
		// both WeChat checks must be false.
		assertEquals("2.4", js.getVersion());
		assertEquals(Build.VERSION.SDK_INT, js.getAndroidVersion());
		assertFalse(js.isInstallWeixin());
		assertFalse(js.isSupportWeixinPay());
	}

	@Test
	public void paymentsStayUnpaidAndThePageIsTold() {
		// Without WeChat, an order payment is expected to toast that order 9001 is unpaid and to
		// call the page's onPayResult with type "order", the id and false.
		js.orderPay("{\"order_id\":\"9001\"}");
		assertEquals("您未安装微信，订单9001未支付", ShadowToast.getTextOfLatestToast());
		assertEquals("onPayResult(\"order\",\"9001\",false);", shadowOf(web.webView).getLastEvaluatedJavascript());
		// A group-buy payment reports through the same page function with type "pintuan"; only
		// that prefix is checked.
		js.ptOrderPay("{\"order_id\":\"9002\"}");
		assertTrue(shadowOf(web.webView).getLastEvaluatedJavascript().startsWith("onPayResult(\"pintuan\""));
		// Input that is not JSON is expected to end in an error toast only.
		js.orderWaitPay("not json");
		assertEquals("订单信息有误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateWithoutAnAppStoreDoesNotCrash() {
		// With checkActivities on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, so userPinfen must survive that and record no start.
		shadowOf(AppContext.getInstance()).checkActivities(true); // nothing here opens market:// links
		js.userPinfen();
		assertNull(shadowOf(web).getNextStartedActivity());
	}

	@Test
	public void copyWechatRateAndCustomerService() {
		// Copying is expected to put the text in the first clip item and to show a dialog.
		js.userCopyWechat("shop_wx");
		ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("shop_wx", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// Without checkActivities, the market link start is recorded, so its data string can be
		// read back.
		js.userPinfen();
		assertEquals("market://details?id=com.lorlaren.mingqu", shadowOf(web).getNextStartedActivity().getDataString());
		js.fun1FromAndroid("{\"type\":1,\"wgId\":\"kefuagent\",\"title\":\"客服\",\"userNick\":\"小张\"}");
		js.fun1FromAndroid("{\"type\":2,\"wgId\":\"kefuagent2\",\"title\":\"商品咨询\"}");
		// KFAPIs.chats is static and is not cleared here, so the two newest entries are read by
		// counting back from its end.
		int n = KFAPIs.chats.size();
		assertEquals("kefuagent|客服", KFAPIs.chats.get(n - 2));
		assertEquals("ec:kefuagent2|商品咨询", KFAPIs.chats.get(n - 1));
		assertEquals("小张", KFAPIs.nickname);
	}
}
