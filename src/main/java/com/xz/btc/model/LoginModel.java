/*
 * Handles the account calls: phone login, sign-in with a bound QQ/WeChat id, WeChat sign-in,
 * registering, password reset and binding. The phone and id calls share post, which stores the
 * session through setLoginUserInfo only when /user/login or /user_bind/callback succeed.
 * onlySucceeded decides whether a refusal reaches the listener. WeChat sign-in is three steps in
 * order: wxAuthAccessToken fills mWXAccessToken, wxAuthUserInfo uses that token and openid to fill
 * mWXUserInfo, and bindWeixin sends the info to the server. userAdd needs register to have run
 * first on the same instance.
 */
package com.xz.btc.model;

import android.app.Activity;
import android.content.Context;

import com.xz.Utils.SharedPrefsUtil;
import com.xz.btc.MainActivity;
import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.USER;
import com.xz.btc.request.BindWeixinRequest;
import com.xz.btc.request.ForgetPswRequest;
import com.xz.btc.request.LoginRequest;
import com.xz.btc.request.RegisterRequest;
import com.xz.btc.request.UserBindRequest;
import com.xz.btc.wxapi.WXAuthAccessTokenResponse;
import com.xz.btc.wxapi.WXAuthUserInfoResponse;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signing in: by phone and password, by a bound QQ/WeChat id, the session the web pages hand over,
 * and sign-in through WeChat; registering, resetting the password and binding a QQ/WeChat id. A
 * login opens the session: SESSION and the saved prefs get its sid and uid, user the profile.
 */
public class LoginModel extends BaseModel {

	/**
	 * The app id and secret are placed into the token URL and also sent as query parameters of the
	 * token call.
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	/**
	 * Format arguments in order: app id, secret, sign-in code.
	 */
	static final String WX_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
	/**
	 * Format arguments in order: access token, openid.
	 */
	static final String WX_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";

	/**
	 * Set by wxCall on a token reply without errcode; null until then.
	 */
	public WXAuthAccessTokenResponse mWXAccessToken;
	/**
	 * Set by wxCall on a user-info reply without errcode; null until then.
	 */
	public WXAuthUserInfoResponse mWXUserInfo;
	/**
	 * Set only after a successful /user/login or /user_bind/callback, copied from the session's
	 * user.
	 */
	public USER user;
	/** The phone and password last registered here; /user_bind/add binds to that account. */
	private String registeredTele, registeredPsw;

	public LoginModel(Context context) {
		super(context);
	}

	/**
	 * Takes the session a page or the server hands over ({"sid","uid","username","user"}, at the top
	 * or under "data") into SESSION and the saved settings.
	 */
	public void setLoginUserInfo(String jsonString) throws Exception {
		JSONObject jo = new JSONObject(jsonString);
		// optJSONObject gives null when data is missing or is not an object, so a session at the
		// top level passes through unchanged.
		if (jo.optJSONObject("data") != null) {
			jo = jo.getJSONObject("data");
		}
		SESSION session = SESSION.getInstance();
		// getString throws when sid or uid is missing; if only uid is missing, sid is already set
		// on the session, and the prefs are never written.
		session.sid = jo.getString("sid");
		session.uid = jo.getString("uid");
		// username becomes null, not empty, when absent; session.user keeps its previous value
		// when no user object comes.
		session.username = jo.optString("username", null);
		if (jo.optJSONObject("user") != null) {
			session.user = gson.fromJson(jo.getJSONObject("user").toString(), USER.class);
		}
		// Only sid and uid are saved to the prefs; username and user live in SESSION alone.
		SharedPrefsUtil prefs = SharedPrefsUtil.getInstance(mContext);
		prefs.setSessionId(session.sid);
		prefs.setUserId(session.uid);
	}

	/**
	 * Signs in with the WeChat account (binding it to the logged-in user when there is one); on
	 * success the session is taken and the index page reloaded.
	 */
	public void bindWeixin(WXAuthUserInfoResponse wxUserInfo, final Activity activity) {
		// The four WeChat profile fields come from mWXUserInfo-style data that wxAuthUserInfo
		// produced.
		BindWeixinRequest request = new BindWeixinRequest();
		request.openid = wxUserInfo.openid;
		request.unionid = wxUserInfo.unionid;
		request.nickname = wxUserInfo.nickname;
		request.headimgurl = wxUserInfo.headimgurl;
		// The progress dialog for this call is tied to the activity passed in.
		HttpConnection.execute(mContext, "/user_bind/weixin", "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					STATUS status = new STATUS();
					status.fromJson(jo);
					// The session is read from this same reply; if its sid or uid is missing,
					// setLoginUserInfo throws, and the toast, reload and callback are all skipped.
					if (status.succeed == 1) {
						setLoginUserInfo(responseInfo);
						ToastView.showMessage(activity, "微信登录成功");
						MainActivity.loadIndex(true);
					} else {
						ToastView.showMessage(activity, status.error_desc);
					}
					// callback runs after the session is stored, and for refused replies as well.
					callback(api, jo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new OnFailCallback() {
			@Override
			public void onFail(String api, String error) {
				showNetError();
			}
		}, ParamUtils.formatParam(request), creatProgressDialog(activity));
	}

	/**
	 * Exchanges WeChat's sign-in code for an access token (mWXAccessToken). WeChat's OAuth API
	 * can't be had: the server stand-in answers it at the same path.
	 */
	public void wxAuthAccessToken(String code, final OnMessageRessponseListener listener) {
		// url is built only to be handed to the listener; the request itself goes to the path with
		// params.
		final String url = String.format(WX_ACCESS_TOKEN_URL, WX_APP_ID, WX_APP_SECRET, code);
		// LinkedHashMap keeps the parameters in insertion order, the same order as in the URL.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appid", WX_APP_ID);
		params.put("secret", WX_APP_SECRET);
		params.put("code", code);
		params.put("grant_type", "authorization_code");
		// true makes wxCall parse the reply into mWXAccessToken.
		wxCall("/sns/oauth2/access_token", url, params, listener, true);
	}

	/**
	 * Fetches the WeChat user's info (mWXUserInfo) with the access token.
	 */
	public void wxAuthUserInfo(String accessToken, String openid, final OnMessageRessponseListener listener) {
		final String url = String.format(WX_USER_INFO_URL, accessToken, openid);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("openid", openid);
		// false makes wxCall parse the reply into mWXUserInfo.
		wxCall("/sns/userinfo", url, params, listener, false);
	}

	private void wxCall(String api, final String url, Map<String, String> params,
			final OnMessageRessponseListener listener, final boolean token) {
		// This is a GET with params passed as they are, while the account calls POST params from
		// ParamUtils.formatParam.
		HttpConnection.execute(mContext, api, "GET", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					STATUS status = new STATUS();
					// A WeChat error reply carries errcode; only a generic toast is shown and the
					// listener is not called, so the sign-in chain stops here.
					if (jo.has("errcode")) {
						status.error_desc = jo.optString("errmsg");
						ToastView.showMessage(mContext, "微信登录失败");
						return;
					}
					// WeChat replies carry no status field, so success is set by hand and the
					// listener sees succeed 1.
					status.succeed = 1;
					if (token) {
						mWXAccessToken = gson.fromJson(responseInfo, WXAuthAccessTokenResponse.class);
					} else {
						mWXUserInfo = gson.fromJson(responseInfo, WXAuthUserInfoResponse.class);
					}
					// The listener gets the full WeChat URL, not the api path, as its first
					// argument.
					listener.OnRessponse(url, jo, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new OnFailCallback() {
			@Override
			public void onFail(String api, String error) {
				showNetError();
			}
		}, params);
	}

	/**
	 * 登录: the listener hears only a successful login; a refusal shows the server's reason.
	 */
	public void login(String tele, String psw, final OnMessageRessponseListener listener) {
		LoginRequest request = new LoginRequest();
		request.tele = tele;
		request.password = psw;
		// true: a refused login only shows the reason and never reaches the listener.
		post("/user/login", ParamUtils.formatParam(request), true, listener);
	}

	/**
	 * QQ/WeChat 登录: status 1 logs in; the listener hears status 0 too (the id is not bound yet).
	 */
	public void userBind(String keytype, String keyid, final OnMessageRessponseListener listener) {
		UserBindRequest request = new UserBindRequest();
		request.keytype = keytype;
		request.keyid = keyid;
		// false lets the listener see status 0 for an id that is not yet bound, so it can go on to
		// register and bind.
		post("/user_bind/callback", ParamUtils.formatParam(request), false, listener);
	}

	/**
	 * 注册 with the SMS code; the listener hears every reply.
	 */
	public void register(String tele, String psw, String recommend, String vcode,
			final OnMessageRessponseListener listener) {
		RegisterRequest request = new RegisterRequest();
		request.tele = tele;
		request.password = psw;
		request.recommend = recommend;
		request.vcode = vcode;
		// Kept for userAdd whether or not this registration is accepted.
		registeredTele = tele;
		registeredPsw = psw;
		post("/user/register_new", ParamUtils.formatParam(request), false, listener);
	}

	/**
	 * 找回密码: the new password with the SMS code of that type; the listener hears every reply.
	 */
	public void forgetPsw(String tele, String psw, String vcode, int type,
			final OnMessageRessponseListener listener) {
		ForgetPswRequest request = new ForgetPswRequest();
		request.tele = tele;
		request.password = psw;
		request.vcode = vcode;
		request.type = type;
		post("/user/updatePassword_new", ParamUtils.formatParam(request), false, listener);
	}

	/**
	 * 绑定: binds the QQ/WeChat id to the account registered last; the listener hears every reply.
	 */
	public void userAdd(String keyid, String keytype, final OnMessageRessponseListener listener) {
		UserBindRequest request = new UserBindRequest();
		request.keyid = keyid;
		request.keytype = keytype;
		// Both are null if register was never called on this instance.
		request.tele = registeredTele;
		request.password = registeredPsw;
		post("/user_bind/add", ParamUtils.formatParam(request), false, listener);
	}

	private void post(String api, Map<String, String> params, final boolean onlySucceeded,
			final OnMessageRessponseListener listener) {
		HttpConnection.execute(mContext, api, "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					STATUS status = new STATUS();
					status.fromJson(jo);
					// Only these two paths open a session, matched against the api the connection
					// reports; register, reset and bind replies never log in here.
					if (status.succeed == 1 && (api.equals("/user/login") || api.equals("/user_bind/callback"))) {
						setLoginUserInfo(responseInfo);
						// user is copied from SESSION, so it stays the earlier user if the reply
						// carried no user object.
						user = SESSION.getInstance().user;
					}
					// callback runs after the session is stored and before the listener, for
					// refused replies too.
					callback(api, jo);
					// For example, a refused login (onlySucceeded true) only shows a toast, while
					// userBind with status 0 (onlySucceeded false) goes to the listener.
					if (status.succeed == 1 || !onlySucceeded) {
						listener.OnRessponse(api, jo, status);
					} else {
						ToastView.showMessage(mContext, status.error_desc);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new OnFailCallback() {
			@Override
			public void onFail(String api, String error) {
				showNetError();
			}
		}, params);
	}
}
