package com.xz.btc;

import android.support.v4.app.FragmentActivity;

/**
 * Bare until the start issue's PopActivity (fragment host by "ftype") lands on main.
 */
public class PopActivity extends FragmentActivity {
}
