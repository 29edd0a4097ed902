/*
 * Checks the coupon list that PopActivity shows for the ll_user_promo route. The three coupons
 * must appear in order with their states, and rebuilding the fragment's view must not list them
 * twice. open() starts the stub server and logs in uid "1" before building the activity, since the
 * list loads during setup.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.protocol.SESSION;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreFragmentTest {

	private static PopActivity open() throws Exception {
		StubServer server = StubServer.start();
		SESSION.getInstance().uid = "1";
		SESSION.getInstance().sid = server.openSession("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopActivity.class).putExtra("ftype", "ll_user_promo");
		return Robolectric.buildActivity(PopActivity.class, intent).setup().get();
	}

	@Test
	public void couponsAreListedOnceWithTheirState() throws Exception {
		PopActivity activity = open();
		ListView list = activity.findViewById(R.id.lv_score);
		// Waits for the adapter, then settles so any second load has landed. A count of 3 then
		// shows rows were not appended twice.
		Await.until(() -> list.getAdapter() != null);
		Await.settle();
		assertEquals(3, list.getAdapter().getCount());
		// The expected status text of each row, in row order.
		String[] states = {"未使用", "已使用", "已过期"};
		for (int i = 0; i < 3; i++) {
			TextView status = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_status);
			assertEquals(states[i], status.getText().toString());
		}
		TextView number = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_number);
		assertEquals("10", number.getText().toString());
	}

	@Test
	public void aViewMadeAgainListsTheCouponsOnce() throws Exception {
		PopActivity activity = open();
		Await.until(() -> ((ListView) activity.findViewById(R.id.lv_score)).getAdapter() != null);
		FragmentManager fm = activity.getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.pop_container);
		// Detach and attach rebuild the fragment's view on the same instance. The new ListView
		// must again hold three rows, not six.
		fm.beginTransaction().detach(fragment).commitNow();
		fm.beginTransaction().attach(fragment).commitNow();
		ListView list = activity.findViewById(R.id.lv_score);
		Await.until(() -> list.getAdapter() != null);
		Await.settle();
		assertEquals(3, list.getAdapter().getCount());
	}
}
