/*
 * Receives WeChat SDK callbacks for login and sharing. The intent that launched or reused the
 * activity is passed to IWXAPI, which calls onReq or onResp. A successful auth reply sends its
 * code to LoginModel, which answers through OnRessponse. That reply starts the user-info request,
 * and the second reply hands mWXUserInfo to the static listener and closes the activity. A
 * successful share reply notifies the current WebViewActivity, shows a toast and closes.
 */
package com.lorlaren.mingqu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lorlaren.mingqu.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xz.btc.WebViewActivity;
import com.xz.btc.model.LoginModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.wxapi.WXAuthUserInfoResponse;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
        OnMessageRessponseListener {

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Receives the WeChat user info once both network steps have completed.
     */
    public interface WXEntryListener{
        void  onAuthSuccess(WXAuthUserInfoResponse response);
    }
    private IWXAPI api;
    /**
     * Static, so a listener set before this activity exists is still seen here. It is read only
     * after the user-info reply, and if it is null the result is dropped.
     */
    static WXEntryListener mListener;
    private LoginModel mLoginModel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_sdk);
        if(mLoginModel == null) {
            mLoginModel = new LoginModel(this);
        }

        // The same app id is used to create and register the API before handleIntent dispatches
        // the launch intent to onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        api.registerApp("YOUR_WX_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when this instance is reused,
        // and the intent is then dispatched as in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are accepted, but no type triggers any action.
        switch (req.getType()) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("wxresp", "错误号：" + resp.errCode + "；信息：" + resp.errStr);
        // Type 1 is handled as a SendAuth reply. On success the activity stays open to await
        // LoginModel's reply. Cancel or denial closes it, and other error codes leave it open.
        if(resp.getType() == 1) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    String respcode = ((SendAuth.Resp) resp).code;
                    mLoginModel.wxAuthAccessToken(respcode, this);
                    Log.i("wxresp", "respcode：" + respcode + "；信息：" + ((SendAuth.Resp) resp).lang);

                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    finish();
                    break;
                default:
                    break;
            }
        }
        // Type 2 is treated as a share reply. Success and cancel close the activity; other codes
        // leave it open.
        if(resp.getType() == 2){
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Logged by the web view last resumed, if it is still there.
                    if (WebViewActivity.instance != null) {
                        WebViewActivity.instance.logShareOk();
                    }
                    Toast.makeText(this,"分享成功",Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:

                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    public static void setWXEntryListener(WXEntryListener listener){
        mListener = listener;
    }

    @Override
    public void OnRessponse(String url, JSONObject responst, STATUS status) {
        if(url.startsWith("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code"
                .substring(0,"https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code".indexOf("?") - 1))){
            String access_token = mLoginModel.mWXAccessToken.access_token;
            String openid       = mLoginModel.mWXAccessToken.openid;
            mLoginModel.wxAuthUserInfo(access_token, openid, this);
            return;
        }
        // Same prefix test for the user-info endpoint (.../sns/userinf). The activity closes
        // whether or not a listener is set, and other URLs reach no branch.
        if(url.startsWith("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s"
                .substring(0,"https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s".indexOf("?") - 1))){
            if (mListener != null){
                mListener.onAuthSuccess(mLoginModel.mWXUserInfo);
            }
            finish();
            return;
        }
    }
}
