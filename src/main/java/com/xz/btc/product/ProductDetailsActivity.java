package com.xz.btc.product;
/** TEMP bare class until start lands. */
public class ProductDetailsActivity extends android.app.Activity {}
