package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorlaren.mingqu.R;
import com.xz.btc.event.BeLinkedGoodsEvent;
import com.xz.btc.protocol.SESSION;
import com.xz.ui.cview.SwipeListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PurchasedGoodsFragmentTest {

	/** A screen that picks a product to link, as the post editor would host it. */
	public static class Host extends FragmentActivity implements PurchasedGoodsFragment.OnFragmentInteractionListener {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, PurchasedGoodsFragment.newInstance(null, null)).commitNow();
		}

		@Override
		public void onFragmentInteraction(Uri uri) {
		}
	}

	private final List<BeLinkedGoodsEvent> picked = new ArrayList<>();

	public void onEvent(BeLinkedGoodsEvent event) {
		picked.add(event);
	}

	@Before
	public void setUp() throws Exception {
		StubServer server = StubServer.start();
		SESSION.getInstance().uid = "1";
		SESSION.getInstance().sid = server.openSession("1");
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
	}

	@Test
	public void pickingAPurchasedProductPostsItAndCloses() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		SwipeListView list = host.findViewById(R.id.gvFavorite);
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("101", picked.get(0).goods.goods_id);
		assertEquals("进口奶粉", picked.get(0).goods.name);
		assertEquals(198.0, picked.get(0).goods.shop_price, 0.001);
		assertTrue(host.isFinishing());
	}
}
