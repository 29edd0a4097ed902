/*
 * Tests the register, password-reset and bind routes, which share the phone, SMS code and password
 * fields, with Ui.codeFor reading the code the server issued. Whether a password took effect is
 * checked by logging in through LoginModel directly, and toasts are awaited by text because
 * several come from server answers.
 */
package com.xz.btc.user;

import static com.xz.btc.user.Ui.codeFor;
import static com.xz.btc.user.Ui.open;
import static com.xz.btc.user.Ui.passwords;
import static com.xz.btc.user.Ui.tap;
import static com.xz.btc.user.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorlaren.mingqu.R;
import com.xz.btc.AppContext;
import com.xz.btc.Await;
import com.xz.btc.PopActivity;
import com.xz.btc.model.LoginModel;
import com.xz.btc.protocol.SESSION;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterStep1FragmentTest {

	private static final String NEW_PHONE = "13900000009";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		SESSION.getInstance().expire();
	}

	@After
	public void tearDown() {
		Ui.closeAll();
	}

	/**
	 * showedToast matches any toast shown so far, not only the latest, so a later toast cannot
	 * hide an earlier match.
	 */
	private void toast(String text) {
		Await.until(() -> ShadowToast.showedToast(text));
	}

	/**
	 * Returns 1 if the login callback ran and 0 if not; Await.settle lets pending work finish
	 * first, and the tests expect 1 only after a successful login.
	 */
	private int login(String phone, String password) {
		int[] heard = {0};
		new LoginModel(AppContext.getInstance()).login(phone, password, (url, jo, status) -> heard[0] = 1);
		Await.settle();
		return heard[0];
	}

	@Test
	public void signUpRegistersWithTheIssuedCodeAndHandsBackTheLogin() {
		PopActivity pop = open("user_regist");
		codeFor(pop, server, NEW_PHONE);
		passwords(pop, "abc123");
		tap(pop, R.id.bt_register);
		Await.until(pop::isFinishing);

		// Result code 1 with the phone, the password and isRegister true is what the login screen
		// reads to sign in after registering.
		assertEquals(1, shadowOf(pop).getResultCode());
		Intent result = shadowOf(pop).getResultIntent();
		assertEquals(NEW_PHONE, result.getStringExtra("tele"));
		assertEquals("abc123", result.getStringExtra("psw"));
		assertTrue(result.getBooleanExtra("isRegister", false));
		assertEquals(1, login(NEW_PHONE, "abc123"));
	}

	@Test
	public void signUpRefusesARegisteredPhoneAWrongOrMissingCode() {
		PopActivity pop = open("user_regist");
		type(pop, R.id.ed_number, "13800000001");
		tap(pop, R.id.btn_reister_getphone_yzm);
		toast("该手机号已注册");

		codeFor(pop, server, NEW_PHONE);
		passwords(pop, "abc123");
		// The code field is cleared after codeFor filled it, so the first register tap fails the
		// on-screen check and the second, with a wrong code, is refused by the server.
		type(pop, R.id.ed_yzm, "");
		tap(pop, R.id.bt_register);
		assertTrue(ShadowToast.showedToast(pop.getString(R.string.input_yzm)));
		type(pop, R.id.ed_yzm, "0000");
		tap(pop, R.id.bt_register);
		toast("验证码错误");
		assertFalse(pop.isFinishing());
		// A refused registration leaves the new phone without an account, so its login gets no
		// callback.
		assertEquals(0, login(NEW_PHONE, "abc123"));
	}

	@Test
	public void resetSetsTheNewPasswordAndOpensTheLogin() {
		PopActivity pop = open("user_wjmm");
		codeFor(pop, server, "13800000001");
		passwords(pop, "newpass");
		// On the reset route the top-right button submits the new password.
		tap(pop, R.id.toprightbtn);
		toast("重置密码成功，请登录！");
		assertEquals("user_login", shadowOf(pop).getNextStartedActivity().getStringExtra("ftype"));
		assertTrue(pop.isFinishing());

		// After the reset the old password fails with the wrong-password toast and the new one
		// logs in.
		assertEquals(0, login("13800000001", "123456"));
		assertTrue(ShadowToast.showedToast("密码错误"));
		assertEquals(1, login("13800000001", "newpass"));
	}

	@Test
	public void resetRefusesAnUnknownPhone() {
		// ll_user_password is a reset route too, and refuses a phone with no account once the code
		// is asked for.
		PopActivity pop = open("ll_user_password");
		type(pop, R.id.ed_number, NEW_PHONE);
		tap(pop, R.id.btn_reister_getphone_yzm);
		toast("该手机号未注册");
	}

	@Test
	public void bindRegistersAndTheQqIdThenLogsIn() {
		PopActivity pop = open("user_bind", "keyid", "qq-openid-9", "keytype", "qq");
		codeFor(pop, server, NEW_PHONE);
		passwords(pop, "abc123");
		tap(pop, R.id.bt_register);
		Await.until(pop::isFinishing);
		// the result a closing screen hands back: the bind's, not the registration's
		assertEquals(2, shadowOf(pop).getResultCode());
		assertEquals(NEW_PHONE, shadowOf(pop).getResultIntent().getStringExtra("tele"));
		Await.until(() -> server.holds(() -> server.seed.qq_binds.containsKey("qq-openid-9")));

		boolean[] heard = {false};
		LoginModel model = new LoginModel(AppContext.getInstance());
		// userBind with the same openid now logs in as the new phone's user and fills SESSION's
		// uid; the flag is set only when status.succeed is 1.
		model.userBind("qq", "qq-openid-9", (url, jo, status) -> heard[0] = status.succeed == 1);
		Await.until(() -> heard[0]);
		assertEquals(NEW_PHONE, model.user.tele);
		assertEquals(model.user.id, SESSION.getInstance().uid);
	}
}
