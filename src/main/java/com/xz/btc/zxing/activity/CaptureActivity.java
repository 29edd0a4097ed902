package com.xz.btc.zxing.activity;
/** TEMP bare class until start lands. */
public class CaptureActivity extends android.app.Activity {}
