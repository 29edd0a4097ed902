/*
 * Lets other code ask the activity's web view, by message code, either to reLoad or to pass its
 * current URL back through replaceUrl; messages with other codes are ignored.
 */
package com.xz.btc.webview;

import android.os.Handler;
import android.os.Message;

import com.external.activeandroid.util.Log;

public class WebviewHandler extends Handler {
    private BaseWebviewActivity activity;

    public static final int RELOAD_WEBVIEW = 1;
    public static final int REPLACE_WEBVIEW = 2;

    public WebviewHandler(BaseWebviewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case RELOAD_WEBVIEW:
                Log.d("WebviewHandler", "接收到消息：" + RELOAD_WEBVIEW + ",开始重新加载" + activity.getWebViewUrl());
                activity.reLoad();
                break;
            case REPLACE_WEBVIEW:
                Log.d("WebviewHandler", "接收到消息：" + RELOAD_WEBVIEW + ",开始reload加载" + activity.getWebViewUrl());
                activity.replaceUrl(activity.getWebViewUrl());
                break;
        }
    }
}
