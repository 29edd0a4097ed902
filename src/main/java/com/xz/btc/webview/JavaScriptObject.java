/*
 * Bridges page script to native features of a BaseWebviewActivity through methods annotated with
 * JavascriptInterface. These cover customer-service chat, closing or going back, login and logout,
 * jumps to registration or login screens, payment hand-offs, version and WeChat queries, the
 * clipboard, app-store rating, URL lists and the soft keyboard. Most calls delegate to the
 * activity or to app-wide singletons such as SESSION, SharedPrefsUtil and WebviewUtil, so their
 * effects outlive the page. Strings from script pass on unparsed, except the chat parameters,
 * which are read as JSON.
 */
package com.xz.btc.webview;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.appkefu.lib.interfaces.KFAPIs;
import com.appkefu.lib.interfaces.KFCallBack;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xz.Utils.SharedPrefsUtil;
import com.xz.btc.MainActivity;
import com.xz.btc.PopActivity;
import com.xz.btc.WebViewActivity;
import com.xz.btc.dialog.ShowNoticeDialog;
import com.xz.btc.entity.MessageEntity;
import com.xz.btc.model.LoginModel;
import com.xz.btc.pay.WeixinPay;
import com.xz.btc.protocol.SESSION;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

public class JavaScriptObject {
    /**
     * The hosting activity, used as context, as the target of delegated calls, and for its webView
     * in controlSoftInput.
     */
    BaseWebviewActivity mContxt;

    public JavaScriptObject(BaseWebviewActivity c) {
        mContxt = c;
    }

    /**
     * 开始聊天，进入聊天界面
     *
     * @param param 客服会话参数的json字符串
     */
    @JavascriptInterface
    public void fun1FromAndroid(String param) {
        // The toast comes before parsing, so it shows even when the JSON is malformed and no chat
        // opens.
        Toast.makeText(mContxt, "正在连接客服", Toast.LENGTH_LONG).show();

        startChat(param);
    }

    private void startChat(String json) {
        Log.d("lorlaren", "进入客服系统，json:" + json);
        try {
            // The type field chooses the chat. Types 3 and 1 both open the plain chat and differ
            // only in the ninth argument (true for 3, false for 1). Type 2 opens the goods chat,
            // and any other type does nothing. Any exception, malformed JSON included, is only
            // printed.
            JSONObject jsonObj = new JSONObject(json);
            MessageEntity message = new MessageEntity(jsonObj);
            // 设置会话标签，非必须
            // 如果你需要在聊天界面设置tag，例如：设置用户昵称、vip等级等等，请调用以下api
            if (message.getUserId() != null && !message.getUserId().equals("")) {
            }
            // The nickname tag is skipped for empty values and for the literal undefined, which
            // script produces when a missing value is turned into a string.
            if (message.getUserNick() != null && !message.getUserNick().equals("") && !"undefined".equalsIgnoreCase(message.getUserNick())) {
                KFAPIs.setTagNickname(message.getUserNick(), mContxt);
            }
            if (message.getType() == 3) {
                KFAPIs.startChat(mContxt, message.getWgId(), message.getTitle(),
                        message.getAutoReplyMsg(), message.isShowMenu(), message.getMsgCount(), message.getKfHeaderUrl(), message.getUserHeaderUrl(), true, message.isMyd(), null);
            } else if (message.getType() == 2) {
                startECChat(message);
            } else {
                if (message.getType() == 1) {
                    KFAPIs.startChat(mContxt, message.getWgId(), message.getTitle(),
                            message.getAutoReplyMsg(), message.isShowMenu(), message.getMsgCount(), message.getKfHeaderUrl(), message.getUserHeaderUrl(), false, message.isMyd(), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void fun2(String param) {
        Toast.makeText(mContxt, "调用fun2:" + param, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the goods variant of the chat with the product image, description, price, link and
     * callback id from the parameters. The callback keeps the default top-right action and
     * declines a custom FAQ action. Otherwise it only logs clicks, plus a toast for the top-right
     * button.
     */
    private void startECChat(MessageEntity message) {
        KFAPIs.startECChat(mContxt,
                message.getWgId(), message.getTitle(),
                message.getAutoReplyMsg(), message.isShowMenu(), message.getMsgCount(), message.getKfHeaderUrl(), message.getUserHeaderUrl(), message.isRobot(), true,
                message.getGoodsImg(), message.getGoodsDesc(), message.getGoodsPrice(), message.getGoodsUrl(), message.getGoodsCallbackId(), message.isMyd(), new KFCallBack() {
                    @Override
                    public Boolean useTopRightBtnDefaultAction() {
                        return true;
                    }

                    @Override
                    public void OnChatActivityTopRightButtonClicked() {
                        Log.d("KFMainActivity", "右上角回调接口调用");
                        Toast.makeText(mContxt, "右上角回调接口调用",
                                Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void OnECGoodsImageViewClicked(String goodsImageUrl) {
                        Log.d("KFMainActivity", "OnECGoodsImageViewClicked" + goodsImageUrl);
                    }

                    @Override
                    public void OnECGoodsTitleDetailClicked(String goodsTitle) {
                        Log.d("KFMainActivity", "OnECGoodsIntroductionClicked" + goodsTitle);
                    }

                    @Override
                    public void OnECGoodsPriceClicked(String goodsPrice) {
                        Log.d("KFMainActivity", "OnECGoodsPriceClicked" + goodsPrice);
                    }

                    @Override
                    public void OnEcGoodsInfoClicked(String goodsInfo) {
                        Log.d("KFMainActivity", "OnEcGoodsInfoClicked" + goodsInfo);
                    }

                    @Override
                    public Boolean userSelfFaqAction() {
                        return false;
                    }

                    @Override
                    public void OnFaqButtonClicked() {
                        Log.d("KFMainActivity", "OnFaqButtonClicked");
                    }
                });
    }

    @JavascriptInterface
    public void closeWin() {
        mContxt.finish();
    }

    @JavascriptInterface
    public void goBack() {
        mContxt.goBack();
    }

    @JavascriptInterface
    public void setUserLoginData(String jsonString) {
        // The JSON string is handed to LoginModel unchanged; failures are only printed, and script
        // gets no result.
        LoginModel loginModel = new LoginModel(mContxt);
        try {
            loginModel.setLoginUserInfo(jsonString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setUserLogout() {
        // Logout order: clear the in-memory session, blank the stored ids, drop all cookies so the
        // server session is not sent again, then close every web view and reload the main index.
        SESSION.getInstance().uid = null;
        SESSION.getInstance().sid = null;
        SESSION.getInstance().username = null;
        SESSION.getInstance().user = null;
        SharedPrefsUtil mSharedPrefsUtil = SharedPrefsUtil.getInstance(mContxt);
        mSharedPrefsUtil.setSessionId("");
        mSharedPrefsUtil.setUserId("");
        //清除cookie,强制登录
        CookieSyncManager.createInstance(mContxt);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        WebViewActivity.closeAllWebView();
        MainActivity.loadIndex(true);
    }

    @JavascriptInterface
    public void hmjjump(String type) {
        // The toast shows for any type. register is tested before login, so a value containing
        // both opens registration, and other values only show the toast.
        ToastView.showMessage(mContxt, "回到" + type);
        if (type.indexOf("register") != -1) {
            Intent intent = new Intent(mContxt, PopActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ftype", "user_regist");
            intent.putExtras(bundle);
            mContxt.startActivity(intent);
        } else if (type.indexOf("login") != -1) {
            Intent intent = new Intent(mContxt, PopActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ftype", "user_login");
            intent.putExtras(bundle);
            mContxt.startActivity(intent);
        }
    }

    /**
     * The three pay methods pass the payment JSON string to the activity unchanged; parsing and
     * starting the payment happen there.
     */
    @JavascriptInterface
    public void orderPay(String payJsonStr) {
        mContxt.startH5Pay(payJsonStr);
    }

    @JavascriptInterface
    public void ptOrderPay(String payJsonStr) {
        mContxt.startH5PtPay(payJsonStr);
    }

    @JavascriptInterface
    public void orderWaitPay(String payJsonStr){
        mContxt.startH5WaitPay(payJsonStr);
    }


    @JavascriptInterface
    public boolean isSupportWeixinPay() {
        // Builds a WeixinPay for the activity on every call and returns its isSupportPay result.
        return WeixinPay.createWeixinPay(mContxt).isSupportPay();
    }

    @JavascriptInterface
    public boolean isInstallWeixin() {
        // A fresh WeChat API object is created on each call, only to ask whether the WeChat app is
        // installed.
        return WXAPIFactory.createWXAPI(mContxt, "YOUR_WX_APP_ID").isWXAppInstalled();
    }

    @JavascriptInterface
    public String getVersion() {
        // 1.0 is returned only when the app's own package cannot be found.
        String ver = "1.0";
        try {
            PackageInfo info = mContxt.getPackageManager().getPackageInfo(mContxt.getPackageName(), 0);
            ver = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    @JavascriptInterface
    public int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public void setOnResumeReload() {
        mContxt.setOnResumeReloadUrl(true);
    }

    @JavascriptInterface
    public void userCopyWechat(String text) {
        ClipboardManager myClipboard;
        ClipData myClip;
        // Same clipboard write as ClipUtil, followed by a notice dialog rather than a toast.
        myClipboard = (ClipboardManager) mContxt.getSystemService(mContxt.CLIPBOARD_SERVICE);
        myClip = ClipData.newPlainText("text", text);
        myClipboard.setPrimaryClip(myClip);
        ShowNoticeDialog showNoticeDialog = new ShowNoticeDialog(mContxt, "小Hi提示", "已成功复制微信公众账号，请到微信中关注我们");
        showNoticeDialog.show();
    }

    @JavascriptInterface
    public void userPinfen() {
        // A market: URI for this app's own package opens its store page; with no store app, the
        // ActivityNotFoundException is printed and nothing is shown.
        String mAddress = "market://details?id=" + mContxt.getPackageName();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(mAddress));
        try {
            mContxt.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setOpenWindowUrls(String urls) {  //设置需要在新页面打开的url
        // Stores the raw string in the WebviewUtil singleton, which GdWebViewClient consults
        // through isNeedOpenWindow, so the list applies to every web view.
        WebviewUtil.getInstance().setOpenWindowUrls(urls);
    }

    @JavascriptInterface
    public void setNeedReloadUrls(String urls) {  //设置需要重新加载的url
        // GdWebViewClient.onPageStarted consults this list in the same way, through
        // isNeedReloadUrl.
        WebviewUtil.getInstance().setNeedReloadUrls(urls);
    }

    @JavascriptInterface
    public void controlSoftInput(boolean show) {  //控制输入法键盘的显示与隐藏
        InputMethodManager imm = (InputMethodManager) mContxt.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.isActive();
        // SHOW_FORCED raises the keyboard for the activity's web view; hiding goes through that
        // web view's window token.
        if (show) {
            imm.showSoftInput(mContxt.webView, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(mContxt.webView.getWindowToken(), 0);
        }
    }
}
