/*
 * Tests the login route against a StubServer, with the global login listener replaced by one that
 * records each isRegister flag, so a test can count logins and tell a plain login from one after
 * registering. Registration and bind results reach the login screen by handing another
 * PopActivity's result code and intent to its receiveResult. tearDown closes the screens and
 * resets the listener and the QQ and Weixin test hooks that tests change.
 */
package com.xz.btc.user;

import static com.xz.btc.user.Ui.codeFor;
import static com.xz.btc.user.Ui.open;
import static com.xz.btc.user.Ui.passwords;
import static com.xz.btc.user.Ui.tap;
import static com.xz.btc.user.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorlaren.mingqu.R;
import com.lorlaren.mingqu.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.xz.Utils.SharedPrefsUtil;
import com.xz.btc.AppContext;
import com.xz.btc.Await;
import com.xz.btc.PopActivity;
import com.xz.btc.RegisterCompleteActivity;
import com.xz.btc.protocol.SESSION;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserLoginFragmentTest {

	private StubServer server;
	/** isRegister of each login the host heard of. */
	private final List<Boolean> logins = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		SESSION.getInstance().expire();
		// Clearing saved user info and expiring the session make every test start logged out.
		SharedPrefsUtil.getInstance(AppContext.getInstance()).clearUserInfo();
		PopActivity.gLoginSuccessListener = (model, isRegister) -> logins.add(isRegister);
	}

	@After
	public void tearDown() {
		Ui.closeAll();
		PopActivity.gLoginSuccessListener = null;
		Tencent.setLoginOpenidForTest(null);
		WXAPIFactory.setInstalledForTest(false);
	}

	/**
	 * Opens a fresh login screen on each call; earlier ones stay open until tearDown closes them.
	 */
	private PopActivity login(String phone, String password) {
		PopActivity pop = open("user_login");
		type(pop, R.id.username, phone);
		type(pop, R.id.password, password);
		tap(pop, R.id.login_bt);
		return pop;
	}

	@Test
	public void loginOpensTheSessionAndTellsTheHost() {
		PopActivity pop = login("13800000001", "123456");
		Await.until(() -> logins.size() == 1);
		assertFalse(logins.get(0));
		assertEquals("1", SESSION.getInstance().uid);
		assertEquals("张三", SESSION.getInstance().user.name);
		assertEquals(SESSION.getInstance().sid, SharedPrefsUtil.getInstance(pop).getSessionId());
		assertTrue(pop.isFinishing());
	}

	@Test
	public void loginRefusesShortFieldsUnknownPhoneAndWrongPassword() {
		// A ten-digit phone fails the length check and a five-character password fails the size
		// check; both toasts are read with no wait, so they come before any server answer.
		PopActivity pop = login("1380000000", "123456");
		assertEquals(pop.getString(R.string.input_telephone_number), ShadowToast.getTextOfLatestToast());
		login("13800000001", "12345");
		assertEquals(pop.getString(R.string.input_psw_size), ShadowToast.getTextOfLatestToast());
		// An unknown phone and a wrong password are refused by the server, so these toasts are
		// awaited; neither reaches the listener nor opens a session.
		login("13900000009", "123456");
		Await.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		login("13800000001", "654321");
		Await.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(logins.isEmpty());
		assertNull(SESSION.getInstance().sid);

		// Only the first login screen is tapped here: it starts the user_wjmm route and finishes
		// itself.
		tap(pop, R.id.wjmm);
		assertEquals("user_wjmm", shadowOf(pop).getNextStartedActivity().getStringExtra("ftype"));
		assertTrue(pop.isFinishing());
	}

	@Test
	public void registeringFromTheLoginLogsInAndShowsRegisterComplete() {
		PopActivity pop = open("user_login");
		tap(pop, R.id.toprightbtn);
		// The registration route is started for a result, so its closing result can be passed back
		// to this screen below.
		ShadowActivity.IntentForResult regist = shadowOf(pop).getNextStartedActivityForResult();
		assertEquals("user_regist", regist.intent.getStringExtra("ftype"));
		PopActivity register = open(regist.intent);
		codeFor(register, server, "13900000009");
		passwords(register, "abc123");
		tap(register, R.id.bt_register);
		Await.until(register::isFinishing);

		// The registration's result code and intent make the login screen sign in with them,
		// report isRegister true and start RegisterCompleteActivity.
		shadowOf(pop).receiveResult(regist.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		Await.until(() -> logins.size() == 1);
		assertTrue(logins.get(0));
		assertEquals("13900000009", SESSION.getInstance().user.tele);
		Intent done = shadowOf(pop).getNextStartedActivity();
		assertEquals(RegisterCompleteActivity.class.getName(), done.getComponent().getClassName());
	}

	@Test
	public void qqAndWeixinLoginGoThroughTheirBinds() {
		PopActivity pop = open("user_login");
		// With no QQ openid set and Weixin reported as not installed, neither button starts a
		// screen; only the Weixin button's toast is checked.
		tap(pop, R.id.iv_qq_login);
		tap(pop, R.id.iv_wx_login);
		assertEquals("您未安装微信应用，请先安装后再尝试登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pop).getNextStartedActivity());

		Tencent.setLoginOpenidForTest("qq-openid-9");
		tap(pop, R.id.iv_qq_login);
		// The QQ answer arrives asynchronously; an openid with no bound account leads to the
		// user_bind route carrying the openid and its type.
		Await.until(() -> shadowOf(pop).peekNextStartedActivityForResult() != null);
		Intent bind = shadowOf(pop).getNextStartedActivityForResult().intent;
		assertEquals("user_bind", bind.getStringExtra("ftype"));
		assertEquals("qq-openid-9", bind.getStringExtra("keyid"));
		assertEquals("qq", bind.getStringExtra("keytype"));

		WXAPIFactory.setInstalledForTest(true);
		tap(pop, R.id.iv_wx_login);
		// The last request sent through WXAPIFactory must be an auth request with the user-info
		// scope.
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
		assertEquals("snsapi_userinfo", req.scope);
		// WXEntryActivity is given the auth type and a code as the Weixin app would send them;
		// code "1" ends in a login for uid 1.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent()
				.putExtra("wx_type", SendAuth.TYPE).putExtra("wx_code", "1")).setup();
		Await.until(() -> logins.size() == 1);
		assertEquals("1", SESSION.getInstance().uid);
	}

	@Test
	public void qqLoginOfANewPhoneRegistersBindsAndLogsIn() {
		// The openid is set before the screen opens, so the first QQ tap already goes to the bind
		// route; that bind screen registers the new phone, and its result makes the login screen
		// sign in as that phone's user.
		Tencent.setLoginOpenidForTest("qq-openid-9");
		PopActivity pop = open("user_login");
		tap(pop, R.id.iv_qq_login);
		Await.until(() -> shadowOf(pop).peekNextStartedActivityForResult() != null);
		Intent bind = shadowOf(pop).getNextStartedActivityForResult().intent;
		PopActivity register = open(bind);
		codeFor(register, server, "13900000009");
		passwords(register, "abc123");
		tap(register, R.id.bt_register);
		Await.until(register::isFinishing);

		shadowOf(pop).receiveResult(bind, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		Await.until(() -> logins.size() == 1);
		assertEquals("13900000009", SESSION.getInstance().user.tele);
	}
}
