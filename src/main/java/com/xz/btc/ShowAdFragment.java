/*
 * Shows an ad in a WebView, either by loading a web address or by rendering an HTML string.
 * newInstance packs the mode and the content into the fragment arguments, and onCreate reads them
 * back into fields. onCreateView inflates the layout and hands it to initView, which sets up the
 * WebView and loads the content. onDestroy clears and destroys the WebView.
 */
package com.xz.btc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlaren.mingqu.R;

public class ShowAdFragment extends Fragment {

    private static final String ARG_HTML_TYPE = "html_type";
    private static final String ARG_HTML_CONTENT = "html_content";


    private int mHtmlType;
    private String mHtmlContent;
    WebView wv;
    /**
     * Every newInstance call overwrites this, and all instances share it, so it holds the most
     * recently passed content, not necessarily this fragment's.
     */
    public static String url;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param htmlType 0传入网址，1传入HTML文本
     * @return A new instance of fragment ShowAdFragment.
     */
    public static ShowAdFragment newInstance(int htmlType, String htmlContent) {
        ShowAdFragment fragment = new ShowAdFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_HTML_TYPE, htmlType);
        args.putString(ARG_HTML_CONTENT, htmlContent);
        url = htmlContent;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public ShowAdFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was built without newInstance; the fields
        // then keep their defaults, 0 and null.
        if (getArguments() != null) {
            mHtmlType = getArguments().getInt(ARG_HTML_TYPE);
            mHtmlContent = getArguments().getString(ARG_HTML_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_show_ad, container, false);

        initView(view);
        return view;
    }

    private void initView(View view) {
        wv = (WebView) view.findViewById(R.id.wvAdContainer);
        wv.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = wv.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Every link followed inside the page is loaded into this same WebView instead of being
        // handed to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // A mode other than 0 or 1 leaves the WebView empty. Mode 1 passes a null base URL, so
        // relative links in the HTML have no page address to resolve against.
        if (this.mHtmlType == 0) {
            wv.loadUrl(mHtmlContent);
        } else if (this.mHtmlType == 1) {
            wv.loadDataWithBaseURL(null, mHtmlContent, "text/html", "UTF-8", "");
        }
    }

    @Override
    public void onDestroy() {
        wv.removeAllViews();
        wv.destroy();
        super.onDestroy();
    }

}
