package com.xz.btc.model;

import android.content.Context;

import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.USER;
import com.xz.btc.request.SaveAvatarRequest;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

/**
 * The logged-in user's profile.
 */
public class UserInfoModel extends BaseModel {

	public USER user;

	public UserInfoModel(Context context) {
		super(context);
	}

	/**
	 * 上传头像: the picture as base64; the listener hears every status, a refusal also shows why.
	 */
	public void saveUserAvatar(String avatarBase64, final OnMessageRessponseListener listener) {
		SaveAvatarRequest request = new SaveAvatarRequest();
		request.avatar = avatarBase64;
		HttpConnection.execute(mContext, "/user/avatar", "POST", new OnSuccessCallback() {
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo);
					STATUS status = new STATUS();
					status.fromJson(jo);
					if (status.succeed != 1) {
						ToastView.showMessage(mContext, status.error_desc);
					}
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
		}, ParamUtils.formatParam(request));
	}
}
