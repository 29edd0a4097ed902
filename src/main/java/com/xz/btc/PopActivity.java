package com.xz.btc;
/** TEMP bare class until start lands. */
public class PopActivity extends android.support.v4.app.FragmentActivity {}
