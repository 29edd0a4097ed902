package com.xz.btc.model;

import android.content.Context;

import com.xz.Utils.SharedPrefsUtil;
import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.LoginResponse;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.USER;
import com.xz.btc.request.ForgetPswRequest;
import com.xz.btc.request.LoginRequest;
import com.xz.btc.request.RegisterRequest;
import com.xz.btc.request.UserBindRequest;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

/**
 * Log in, register, reset the password and QQ/WeChat binds. A login (by phone or by a bound
 * QQ/WeChat id) opens the session: SESSION and the saved prefs get its sid and uid, user the
 * profile.
 */
public class LoginModel extends BaseModel {

	public USER user;
	/** The phone and password last registered here; /user_bind/add binds to that account. */
	private String registeredTele, registeredPsw;

	public LoginModel(Context context) {
		super(context);
	}

	/**
	 * 登录: the listener hears only a successful login; a refusal shows the server's reason.
	 */
	public void login(String tele, String psw, final OnMessageRessponseListener listener) {
		LoginRequest request = new LoginRequest();
		request.tele = tele;
		request.password = psw;
		post("/user/login", ParamUtils.formatParam(request), true, listener);
	}

	/**
	 * QQ/WeChat 登录: status 1 logs in; the listener hears status 0 too (the id is not bound yet).
	 */
	public void userBind(String keytype, String keyid, final OnMessageRessponseListener listener) {
		UserBindRequest request = new UserBindRequest();
		request.keytype = keytype;
		request.keyid = keyid;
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
		request.tele = registeredTele;
		request.password = registeredPsw;
		post("/user_bind/add", ParamUtils.formatParam(request), false, listener);
	}

	private void post(String api, java.util.Map<String, String> params, final boolean onlySucceeded,
			final OnMessageRessponseListener listener) {
		HttpConnection.execute(mContext, api, "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					STATUS status = new STATUS();
					status.fromJson(jo);
					if (status.succeed == 1 && (api.equals("/user/login") || api.equals("/user_bind/callback"))) {
						setSession(gson.fromJson(responseInfo, LoginResponse.class).data);
					}
					callback(api, jo);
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

	private void setSession(LoginResponse.LoginData data) {
		user = data.user;
		SESSION session = SESSION.getInstance();
		session.sid = data.sid;
		session.uid = data.uid;
		session.user = user;
		session.username = data.username;
		SharedPrefsUtil prefs = SharedPrefsUtil.getInstance(mContext);
		prefs.setSessionId(session.sid);
		prefs.setUserId(session.uid);
	}
}
