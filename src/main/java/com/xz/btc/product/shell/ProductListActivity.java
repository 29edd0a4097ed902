package com.xz.btc.product;

import android.app.Activity;

/**
 * Temporary shell of the product list (extras "search_by", "shipping_option", "express_type"), kept
 * in a side folder so the compiler excludes miss it, while ../ProductListActivity.java stays out of
 * the build; delete this file when the category issue brings that one in.
 */
public class ProductListActivity extends Activity {
}
