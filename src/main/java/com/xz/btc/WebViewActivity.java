/*
 * Keeps at most five of these web view activities alive. Each new one joins a shared queue in
 * onCreate, and once the queue grows past MAX_QUEUE_LENGTH the oldest is finished. onDestroy takes
 * the activity out of the queue and clears the static instance if it points to it, and
 * closeAllWebView finishes every queued one.
 */
package com.xz.btc;

import android.os.Bundle;
import android.view.View;

import com.xz.btc.webview.BaseWebviewActivity;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WebViewActivity extends BaseWebviewActivity {

    /**
     * The most recently resumed web view, while it is not destroyed.
     */
    public static WebViewActivity instance = null;

    private static final Queue<WebViewActivity> webViewQueue = new ConcurrentLinkedQueue<WebViewActivity>();

    private static final int MAX_QUEUE_LENGTH = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ( close_btn != null) {
            close_btn.setVisibility(View.VISIBLE);
        }
        webViewQueue.offer(this);
        // On the sixth creation the size is 6, so the oldest activity is polled off and finished,
        // leaving five.
        if ( webViewQueue.size() > MAX_QUEUE_LENGTH ) {
            webViewQueue.poll().finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if ( webViewQueue.contains(this)) {
            webViewQueue.remove(this);
        }
    }

    public static void closeAllWebView() {
        // The size is read once before polling, so the loop finishes exactly the activities queued
        // when the call began.
        int qSize = webViewQueue.size();
        if ( webViewQueue.size() > 0 ) {
            for (int i = 0; i < qSize; i++) {
                webViewQueue.poll().finish();
            }
        }
    }

}
