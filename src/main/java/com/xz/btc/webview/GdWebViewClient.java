/*
 * Drives the web view of a BaseWebviewActivity. Page start, finish and error callbacks switch the
 * activity's loading and 404 views. shouldOverrideUrlLoading turns custom-scheme links into native
 * actions, opens listed http links in a new WebViewActivity and dials tel: links. The flag
 * isShouldOverrideUrlLoading is raised by every intercepted navigation and consumed by the next
 * onPageStarted, which then skips the reload check. WeChat login registers this object with
 * WXEntryActivity, which later calls onAuthSuccess.
 */
package com.xz.btc.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlaren.mingqu.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xz.Utils.DeviceTool;
import com.xz.Utils.Utils;
import com.xz.btc.WebViewActivity;
import com.xz.btc.model.LoginModel;
import com.xz.btc.product.ProductDetailsActivity;
import com.xz.btc.wxapi.WXAuthUserInfoResponse;
import com.xz.btc.zxing.activity.CaptureActivity;
import com.xz.ui.view.ToastView;

import java.io.IOException;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class GdWebViewClient extends WebViewClient implements WXEntryActivity.WXEntryListener {
    /**
     * Any URL containing this text anywhere, not only as a prefix, goes through the custom-action
     * chain below, and the first constant found with indexOf wins.
     */
    final String hmjScheme = "hmj://";
    final String httpScheme = "http://";
    final String share = "hmj://usershare";
    final String share_lottery = "hmj://lottery";
    final String share_usual = "hmj://share/";
    final String share_id = "hmj://share_id/";
    final String share_plantform = "hmj://share_plantform/";
    final String share_product = "hmj://share_product/";
    final String share_pintuan = "hmj://share_pintuan/";
    final String dowload = "hmj://savepic";
    final String Creditshare = "hmj://creditshare";
    final String detail = "hmj://goodsdetail";
    final String openwen = "hmj://openwen/";
    final String weixin_share_friend = "hmj://share_wx/";
    final String weixin_share_group = "hmj://share_pyq/";
    final String qq_share_friend = "hmj://share_qq/";
    final String call_capture = "hmj://call_capture";
    final String set_user_header = "hmj://set_user_header";
    final String login_weixin = "hmj://login_weixin";
    final String copy_text = "hmj://copy_text/";
    private BaseWebviewActivity activity;
    private static final String LOGIN_TYPE_WX = "weixin";
    final String loginin = "a=login";
    final String telphone = "tel:";
    /**
     * Static, so it is shared by every client instance: setImei is injected once per process, into
     * whichever page finishes first.
     */
    private static boolean isSetImei = false;
    /**
     * Set on each shouldOverrideUrlLoading call and cleared by the next onPageStarted, which then
     * skips the reload check once.
     */
    private boolean isShouldOverrideUrlLoading = false;

    public GdWebViewClient(BaseWebviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        if (activity != null) {
            activity.closeLoadingView();
            activity.showNet404();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The loading view starts for every page; only a start not preceded by an intercepted
        // navigation is tested against the reload list kept in WebviewUtil.
        activity.startLoadingView();
        if (isShouldOverrideUrlLoading) {
            isShouldOverrideUrlLoading = false;
        } else if (WebviewUtil.getInstance().isNeedReloadUrl(url)) {
            // Raising the flag before replaceUrl lets the next page start, such as one caused by
            // the replacement, pass untouched instead of being replaced again.
            isShouldOverrideUrlLoading = true;
            activity.replaceUrl(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.onPageFinished();
        // The device id reaches page script through a javascript: URL, so the page must define
        // setImei; the flag is set before loading so it is never sent twice.
        if (!isSetImei) {
            if (view != null) {
                isSetImei = true;
                view.loadUrl("javascript:setImei('" + DeviceTool.getDeviceId() + "');");
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Raised for every URL seen here, whether or not a page load follows; returning true below
        // keeps the web view from loading it.
        isShouldOverrideUrlLoading = true;
        if (url.indexOf(hmjScheme) != -1) {
            if (url.indexOf(share) != -1) {
                activity.share("user");
                return true;
            }
            if (url.indexOf(share_lottery) != -1) {
                activity.share("lottery");
                return true;
            }
            if (url.indexOf(Creditshare) != -1) {
                activity.share("credit");
                return true;
            }
            if (url.indexOf(share_usual) != -1) {
                String type = url.substring(url.lastIndexOf("/") + 1);
                activity.share(type);
                return true;
            }
            if (url.indexOf(share_id) != -1) {
                int id = -1;
                String sub = url.substring(share_id.length());
                String[] tmp = null;
                String type = sub;
                // A slash at position 0 does not count, so the whole remainder then stays the
                // type.
                if (sub.indexOf("/") > 0) {
                    tmp = sub.split("/");
                    type = tmp[0];
                    if (tmp != null && tmp.length >= 2) {
                        try {
                            id = Integer.parseInt(tmp[1]);
                        } catch (NumberFormatException e) {
                            return true;
                        }
                    }
                }
                activity.share(type, id);
                return true;
            }
            if (url.indexOf(share_plantform) != -1) {
                int id = -1;
                int plantformId = -1;
                String sub = url.substring(share_plantform.length());
                String[] tmp = null;
                String type = sub;
                if (sub.indexOf("/") > 0) {
                    tmp = sub.split("/");
                    if (tmp != null) {
                        if (tmp.length >= 2) {
                            try {
                                plantformId = Integer.parseInt(tmp[0]);
                            } catch (NumberFormatException e) {
                                return true;
                            }
                            type = tmp[1];
                        }
                        if (tmp.length >= 3) {
                            try {
                                id = Integer.parseInt(tmp[2]);
                            } catch (NumberFormatException e) {
                                return true;
                            }
                        }
                    }
                }
                if (plantformId >= 0)
                    activity.shareToPlantForm(type, plantformId, id);
                return true;
            }
            if (url.indexOf(share_product) != -1) {
                String id = url.substring(url.lastIndexOf("/") + 1);
                // The text after the last slash must parse as an int; otherwise the link is
                // swallowed with no share.
                try {
                    activity.share("item", Integer.parseInt(id));
                } catch (NumberFormatException e) {
                }
                return true;
            }
            if (url.indexOf(share_pintuan) != -1) {
                String sub = url.substring(share_pintuan.length());
                String[] tmp = null;
                if (sub.indexOf("/") > 0) {
                    tmp = sub.split("/");
                    if (tmp != null && tmp.length == 2) {
                        try {
                            activity.shareToPlantForm("pintuan", Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]));
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                return true;
            }
            //跳转商品详情
            if (url.indexOf(detail) != -1) {
                // The id after the last slash is passed as a string extra under productid, with no
                // numeric check.
                String id = url.substring(url.lastIndexOf("/") + 1);
                Intent intent = new Intent(activity, ProductDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("productid", id);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                return true;
            }
            if (url.indexOf(openwen) != -1) {
                // Every occurrence of the prefix is removed, and the remainder, itself a URL, is
                // opened by whatever app handles ACTION_VIEW for it.
                String fileurl = url.replace(openwen, "");
                Uri uri = Uri.parse(fileurl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                return true;
            }
            //微信分享给朋友
            if (url.indexOf(weixin_share_friend) != -1) {
                activity.getInfo(url.substring(weixin_share_friend.length()));
                activity.initShare();
                activity.initWeixinShareFriend();
                return true;
            }
            //微信分享到朋友圈
            if (url.indexOf(weixin_share_group) != -1) {
                activity.getInfo(url.substring(weixin_share_group.length()));
                activity.initShare();
                activity.initWeixinShareGroup();
                return true;
            }
            //Q Q分享给朋友
            if (url.indexOf(qq_share_friend) != -1) {
                activity.getInfo(url.substring(qq_share_friend.length()));
                activity.initShare();
                activity.initQQshareFriend();
                return true;
            }

            if (url.indexOf(call_capture) != -1) {
                Intent intent = new Intent(activity, CaptureActivity.class);
                activity.startActivity(intent);
                return true;
            }
            if (url.indexOf(set_user_header) != -1) {
                try {
                    try {
                        // Loading a resource class of the image-selector library checks that the
                        // library is present before its activity starts. The outer Throwable catch
                        // also absorbs linkage errors, so without the library the link is just
                        // consumed. The picked image returns under REQUEST_AVATAR.
                        Class.forName("me.nereo.multi_image_selector.R$dimen");
                        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
                        // 是否显示调用相机拍照
                        intent.putExtra("show_camera", true);
                        // 选择模式
                        intent.putExtra("select_count_mode", 0);
                        activity.startActivityForResult(intent, BaseWebviewActivity.REQUEST_AVATAR);
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), e.getMessage(), e);
                    }
                } catch (Throwable e) {
                }
                return true;
            }
            if (url.indexOf(login_weixin) != -1) {
                ToastView.showMessage(activity, "正在启动微信登录");
                IWXAPI mWxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
                mWxApi.registerApp("YOUR_WX_APP_ID");
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "lorlaren_signup_wx";
                // The listener is registered before the request is sent, so the result from
                // WXEntryActivity reaches onAuthSuccess on this client; snsapi_userinfo asks for
                // the user's profile.
                WXEntryActivity.setWXEntryListener(this);
                mWxApi.sendReq(req);
                return true;
            }
            if (url.indexOf(dowload) != -1) {
                // Removing the prefix and its slash leaves an image URL, which the image loader
                // fetches asynchronously. Only completion acts, writing the bitmap through
                // setIMGPath under a fixed file name; failure and cancellation are ignored.
                String shareImg = url.replace(dowload + "/", "");
                Utils.imageLoader.loadImage(shareImg, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        try {
                            activity.setIMGPath("lorlaren.jpg", loadedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
                return true;
            }
            //复制到剪切版
            if (url.indexOf(copy_text) != -1) {
                String fileurl = url.replace(copy_text, "");
                int index = fileurl.indexOf("/");
                String type = index < 0 ? "" : fileurl.substring(0, index);
                String text = fileurl.substring(index + 1);
                ClipUtil.clipText(activity, type, text);
                return true;
            }
        } else if (url.indexOf(httpScheme) != -1) {
            if (webView.getUrl().equals(url)) {
                webView.reload();
                return true;
            }
            if (WebviewUtil.getInstance().isNeedOpenWindow(url)) {
                {
                    // Inside a WebViewActivity, order-list links load in place instead of stacking
                    // another window; other listed URLs open a new WebViewActivity with the URL as
                    // its url extra.
                    if (activity instanceof WebViewActivity && (url.indexOf("m=order&a=lists") > 0 || url.indexOf("order/lists") > 0)) {
                        return false;
                    }
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                    return true;
                }
            }
        } else if (url.startsWith(telphone)) {
            String tel = url.substring(telphone.length());
            com.xz.tools.common.DeviceTool.dialTelephone(activity, tel);
            return true;
        }
        // False lets the web view load the URL itself, including custom-scheme links that match no
        // constant.
        return false;
    }

    @Override
    public void onAuthSuccess(WXAuthUserInfoResponse wxUserInfo) {
        // Called through the WXEntryActivity listener once WeChat authorisation succeeds; the user
        // info is passed, with the activity, to LoginModel.bindWeixin.
        LoginModel loginModel = new LoginModel(activity);
        if (loginModel != null) {
            loginModel.bindWeixin(wxUserInfo, activity);
        }
    }

}
