/*
 * Gives fragment tests a bare host activity: show builds and sets up a Host, then adds the given
 * fragment to the content view in a transaction that runs at once, so the fragment's views can be
 * found as soon as show returns.
 */
package com.xz.btc.user;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;

/**
 * A plain FragmentActivity that hosts the my page (UserFragment) and answers its listener, as the
 * main screen does.
 */
public class Host extends FragmentActivity implements com.xz.btc.UserFragment.OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The empty FrameLayout only gives the activity a content view; show adds fragments by
		// android.R.id.content, not into this layout.
		setContentView(new android.widget.FrameLayout(this));
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	static Host show(Fragment fragment) {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return host;
	}
}
