/*
 * Builds its layout in code: a vertical column with an image button above a frame container. The
 * button carries the app's toprightbtn id and the container carries the fixed CONTAINER id. host
 * adds a fragment into that container and runs the transaction at once. The interaction callback
 * does nothing.
 */
package com.xz.btc;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lorlaren.mingqu.R;

/**
 * Hosts a cart fragment for the tests, as a caller would: a title bar button (toprightbtn) and a
 * container.
 */
public class CartHostActivity extends FragmentActivity implements CartFragmentV2.OnFragmentInteractionListener {

	/**
	 * Id that onCreate gives the frame container and that host adds fragments into.
	 */
	static final int CONTAINER = 0x7f7f0001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageButton right = new ImageButton(this);
		right.setId(R.id.toprightbtn);
		root.addView(right);
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER);
		root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1600));
		setContentView(root);
	}

	void host(Fragment fragment) {
		// commitNow runs the transaction before returning, so the fragment's view exists and tests
		// can read its fields on the next line.
		getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}
}
