/*
 * All four calls share post, which parses the status and, for the isProfile calls /user/get and
 * /user/update, replaces user with the reply's data on success. saveEditUserInfo sends the current
 * user field, so callers edit that object after get has filled it. A network failure only shows
 * the net error; the listener is not told.
 */
package com.xz.btc.model;

import android.content.Context;

import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.USER;
import com.xz.btc.protocol.UserResponse;
import com.xz.btc.request.SaveAvatarRequest;
import com.xz.btc.request.UserIdCardRequest;
import com.xz.ui.view.ToastView;

import java.util.Map;

import org.json.JSONObject;

/**
 * The logged-in user's profile: fetch it, save the edited fields, upload the ID card pictures and
 * the avatar. Every reply goes to the listener; a refusal also shows the server's reason.
 */
public class UserInfoModel extends BaseModel {

	/**
	 * Null until a get or update succeeds; saveEditUserInfo sends whatever it holds.
	 */
	public USER user;

	public UserInfoModel(Context context) {
		super(context);
	}

	/**
	 * 获取用户信息 into user.
	 */
	public void get(OnMessageRessponseListener listener) {
		post("/user/get", ParamUtils.formatParam(null), true, listener);
	}

	/**
	 * 保存用户信息: sends user's fields; on success the session's user is the saved one.
	 */
	public void saveEditUserInfo(OnMessageRessponseListener listener) {
		// If no get or update has succeeded yet, user is null, and formatParam gets null.
		post("/user/update", ParamUtils.formatParam(user), true, listener);
	}

	/**
	 * 上传身份证: pic is the Base64 JPEG, type 1 the front, 2 the back; the reply's data is its URL.
	 */
	public void saveUserIdCard(String pic, int type, OnMessageRessponseListener listener) {
		UserIdCardRequest request = new UserIdCardRequest();
		request.pic = pic;
		request.type = type;
		post("/user/idcard", ParamUtils.formatParam(request), false, listener);
	}

	/**
	 * 上传头像: the picture as base64; the listener hears every status, a refusal also shows why.
	 */
	public void saveUserAvatar(String avatarBase64, final OnMessageRessponseListener listener) {
		SaveAvatarRequest request = new SaveAvatarRequest();
		request.avatar = avatarBase64;
		post("/user/avatar", ParamUtils.formatParam(request), false, listener);
	}

	private void post(String api, Map<String, String> params, final boolean isProfile,
			final OnMessageRessponseListener listener) {
		HttpConnection.execute(mContext, api, "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					STATUS status = new STATUS();
					status.fromJson(jo);
					// The uploads pass isProfile false, so their replies never overwrite user; for
					// example, a successful /user/avatar leaves user as it was.
					if (status.succeed == 1 && isProfile) {
						user = gson.fromJson(responseInfo, UserResponse.class).data;
						// Only a saved profile is pushed to SESSION; a plain fetch updates this
						// model alone.
						if (api.equals("/user/update")) {
							SESSION.getInstance().user = user;
						}
					} else if (status.succeed != 1) {
						ToastView.showMessage(mContext, status.error_desc);
					}
					// callback and the listener also run for refused replies, after the toast.
					callback(api, jo);
					listener.OnRessponse(api, jo, status);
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
