/*
 * Tests the purchased-goods picker fragment inside a minimal host activity. The test object
 * registers on the default EventBus so that the BeLinkedGoodsEvent posted by a pick lands in
 * picked. setUp starts the stub server and logs uid "1" in before registering, and tearDown
 * unregisters so the bus drops this instance between tests. Tests cover a pick, a rebuilt view,
 * paging across a pause and resume, and a login that arrives after the screen opened without a
 * session.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lorlaren.mingqu.R;
import com.xz.btc.event.BeLinkedGoodsEvent;
import com.xz.btc.model.LoginModel;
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
import org.robolectric.android.controller.ActivityController;

import stubserver.Seed;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PurchasedGoodsFragmentTest {

	/** A screen that picks a product to link, as the post editor would host it. */
	public static class Host extends FragmentActivity implements PurchasedGoodsFragment.OnFragmentInteractionListener {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// commitNow puts the fragment's view in place before setup() returns, so tests can
			// find gvFavorite at once.
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, PurchasedGoodsFragment.newInstance(null, null)).commitNow();
		}

		/**
		 * Required by the listener interface and not needed by these tests.
		 */
		@Override
		public void onFragmentInteraction(Uri uri) {
		}
	}

	private final List<BeLinkedGoodsEvent> picked = new ArrayList<>();
	private StubServer server;

	/**
	 * Named onEvent so EventBus delivers BeLinkedGoodsEvent here. Each pick is appended, and tests
	 * read picked.get(0).
	 */
	public void onEvent(BeLinkedGoodsEvent event) {
		picked.add(event);
	}

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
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
		// The click passes a real row view built by the adapter for position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("101", picked.get(0).goods.goods_id);
		assertEquals("进口奶粉", picked.get(0).goods.name);
		assertEquals(198.0, picked.get(0).goods.shop_price, 0.001);
		// A pick must post the goods and also finish the host.
		assertTrue(host.isFinishing());
	}

	private static int rows(SwipeListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void aViewMadeAgainShowsAndPicksTheRows() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		Await.until(() -> rows(host.findViewById(R.id.gvFavorite)) == 1);
		FragmentManager fm = host.getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		// Detach and attach destroy and rebuild the fragment's view while keeping the same
		// fragment instance. After settling, the list must show the single row once and still be
		// visible and clickable.
		fm.beginTransaction().detach(fragment).commitNow();
		fm.beginTransaction().attach(fragment).commitNow();
		Await.settle();
		SwipeListView list = host.findViewById(R.id.gvFavorite);
		assertEquals(1, rows(list));
		assertEquals(View.VISIBLE, list.getVisibility());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("101", picked.get(0).goods.goods_id);
	}

	@Test
	public void pagesAreAskedForOnceAcrossAResume() {
		// Adds an order in state "2" for uid 1 with 15 goods, 102 to 116. With the one seeded
		// purchase that makes 16 goods: 10 on the first page, all 16 after the resume.
		Seed.Order order = new Seed.Order();
		order.id = "9100";
		order.uid = "1";
		order.state = "2";
		for (int n = 102; n <= 116; n++) {
			Seed.OrderItem item = new Seed.OrderItem();
			item.goods_id = String.valueOf(n);
			item.num = 1;
			order.items.add(item);
		}
		server.seed.orders.add(order);
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		SwipeListView list = controller.get().findViewById(R.id.gvFavorite);
		Await.until(() -> rows(list) == 10);
		// A pause and resume must not ask for a page that was already fetched.
		controller.pause().resume();
		Await.until(() -> rows(list) == 16);
		// Scrolling to the last row and settling must leave exactly 16 rows, so no page arrives
		// twice.
		list.setSelection(15);
		Await.settle();
		assertEquals(16, rows(list));
	}

	@Test
	public void aLoginAfterOpeningWithoutSessionListsTheGoods() {
		SESSION.getInstance().expire();
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		SwipeListView list = host.findViewById(R.id.gvFavorite);
		// Without a session the list stays GONE.
		assertEquals(View.GONE, list.getVisibility());
		PurchasedGoodsFragment fragment = (PurchasedGoodsFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
		LoginModel model = new LoginModel(host);
		// The login callback hands over to the fragment's onLoginSuccess, which must fetch the
		// goods and make the list visible.
		model.login("13800000001", "123456", (url, jo, status) -> fragment.onLoginSuccess(model, false));
		Await.until(() -> rows(list) == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
	}
}
