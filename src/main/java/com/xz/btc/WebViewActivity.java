package com.xz.btc;
/** TEMP bare class until start lands. */
public class WebViewActivity extends android.app.Activity {}
