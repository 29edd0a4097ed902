/*
 * Wraps three share-related POST calls to the backend: recording a share count, fetching share
 * content, and logging a successful share as a statistics event. Each method builds a request
 * object, turns it into parameters with ParamUtils.formatParam and passes it to
 * HttpConnection.execute with a success and a failure callback. Network failures in the first two
 * calls end in the inherited showNetError. The object overload of logShareOk unpacks a
 * GetShareContentData into the field-by-field version.
 */
package com.xz.btc.model;

import android.content.Context;
import android.util.Log;

import com.xz.btc.net.BaseModel;
import com.xz.btc.net.HttpConnection;
import com.xz.btc.net.HttpConnection.OnFailCallback;
import com.xz.btc.net.HttpConnection.OnSuccessCallback;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.net.ParamUtils;
import com.xz.btc.protocol.GetShareContentData;
import com.xz.btc.protocol.GetShareContentResponse;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.request.GetShareContentRequest;
import com.xz.btc.request.LogShareOkRequest;
import com.xz.btc.request.SetShareNumberRequest;

import org.json.JSONObject;

public class ShareModel extends BaseModel {

	public ShareModel(Context context) {
		super(context);
	}

	/**
	 * 设置分享量
	 */
	public void setShareNumber(String share_type){
		String api="/share/share_log";
		SetShareNumberRequest request=new SetShareNumberRequest();
		request.type=share_type;
		// The success result is only written to the log, so the caller gets no signal about
		// whether the count was recorded.
		HttpConnection.execute(mContext, api, "POST", new OnSuccessCallback() {
			
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					Log.d("setShareNumber:", responseInfo);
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

	/**
	 * 获取分享内容
	 */
	public void getShareContent(final int id, final String scene_info,final OnMessageRessponseListener listener){
		String api="/share/index";
		GetShareContentRequest request=new GetShareContentRequest();
		request.id=id;
		request.type=scene_info;
		// The response is parsed twice: as a raw JSONObject, which is what the listener receives,
		// and through gson into GetShareContentResponse just to read its status.
		HttpConnection.execute(mContext, api, "POST", new OnSuccessCallback() {
			
			@Override
			public void onSuccess(String api, String responseInfo) {
				try {
					Log.d("getShareContent:", responseInfo);
					JSONObject jo=new JSONObject(responseInfo);
					STATUS res = new STATUS();
					GetShareContentResponse respon = gson.fromJson(responseInfo,GetShareContentResponse.class);
					res.succeed = respon.status;
					// Any status other than 1, and any parse exception caught below, leaves the
					// listener uncalled, so callers get no error callback from this method.
					if (respon.status == 1) {
						listener.OnRessponse(api, jo, res);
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
		}, ParamUtils.formatParam(request));
	}

	/**
	 * 分享成功请求统计:非空的分享内容字段拼成JSON放入f3
	 */
	public void logShareOk(String platform,String sceneInfo,String desc,String image,
			String title,String url,String normal_url,final OnMessageRessponseListener listener) {
		LogShareOkRequest request = new LogShareOkRequest();
		// f1 carries the scene info and f2 the platform; f3 below holds the non-empty content
		// fields as one JSON object string.
		request.f1 = sceneInfo;
		request.f2 = platform;

		StringBuilder stringBuilder1 = new StringBuilder();
		stringBuilder1.append("{");
		// JSONObject.quote escapes quotes and backslashes and wraps the value in double quotes, so
		// a description such as a"b still yields valid JSON; null or empty values are left out
		// instead of being sent as empty strings.
		if (desc != null && !desc.equals("")) {
			stringBuilder1.append("\"description\":" + JSONObject.quote(desc) + ",");
		}
		if (image != null && !image.equals("")) {
			stringBuilder1.append("\"img\":" + JSONObject.quote(image) + ",");
		}
		if (title != null && !title.equals("")) {
			stringBuilder1.append("\"title\":" + JSONObject.quote(title) + ",");
		}
		if (url != null && !url.equals("")) {
			stringBuilder1.append("\"url\":" + JSONObject.quote(url) + ",");
		}
		if (normal_url != null && !normal_url.equals("")) {
			stringBuilder1.append("\"normal_url\":" + JSONObject.quote(normal_url) + ",");
		}
		// Each appended field ends with a comma; with title "a" and url "b" the result is
		// {"title":"a","url":"b"}, and with no field at all {}.
		if (stringBuilder1.length() > 1) {
			stringBuilder1.deleteCharAt(stringBuilder1.length()-1);//删除最后一个逗号
		}
		stringBuilder1.append("}");
		request.f3 = stringBuilder1.toString();

		String api = "/stats/log";
		// Both callbacks are empty, so the stats call is fire-and-forget and a network failure
		// here shows no error.
		HttpConnection.execute(mContext, api, "POST",
				new OnSuccessCallback() {

					@Override
					public void onSuccess(String api, String responseInfo) {

					}
				}, new OnFailCallback() {

					@Override
					public void onFail(String api, String error) {

					}
				}, ParamUtils.formatParam(request));
	}

	/**
	 * 分享成功请求统计
	 */
	public void logShareOk(String platform,GetShareContentData shareBean
			, final OnMessageRessponseListener listener) {
		// shareBean.type fills the sceneInfo slot, so the share data's type is what gets sent as
		// f1.
		logShareOk(platform, shareBean.type, shareBean.description,shareBean.img,
				shareBean.title,shareBean.url,shareBean.normal_url,listener);
	}

}
