package com.xz.btc.product;

import android.app.Activity;

/**
 * Product detail page (extra "productid"). Bare until the start issue's screen lands.
 */
public class ProductDetailsActivity extends Activity {
}
