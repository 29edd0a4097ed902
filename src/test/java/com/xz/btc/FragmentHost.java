/*
 * Activity whose whole content is one frame layout. host builds and sets up a new instance, then
 * adds the fragment into that frame with a synchronous commit, so the fragment's view exists when
 * host returns. The fragments' interaction callbacks are accepted and ignored.
 */
package com.xz.btc;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;

/**
 * Hosts one fragment as a caller of the app would, implementing the fragments' listeners.
 */
public class FragmentHost extends FragmentActivity implements CategoryFragment.OnFragmentInteractionListener,
		CategoryFragmentV2.OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		// content + 1 gives the frame an id that differs from the window's content id. host adds
		// fragments into the same id.
		frame.setId(android.R.id.content + 1);
		setContentView(frame);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	public static FragmentHost host(Fragment fragment) {
		FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content + 1, fragment).commitNow();
		return host;
	}
}
