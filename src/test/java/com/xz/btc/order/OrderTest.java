/*
 * Opens the user order list in PopActivity and checks it against orders seeded in a StubServer for
 * user 1, next to one existing order, 9001. The helpers read the GridView's adapter directly: row
 * count, row item and a freshly built row view. The tests cover newest-first order, state tabs,
 * paging at ten rows, recreating the fragment view, the empty text, deleting, paying without
 * WeChat, and failure toasts. Taps is reset in setUp so taps from one test do not affect the next.
 */
package com.xz.btc.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.Await;
import com.xz.btc.PopActivity;
import com.xz.btc.Taps;
import com.xz.btc.protocol.GOODORDER;
import com.xz.btc.protocol.SESSION;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		SESSION.getInstance().uid = "1";
		SESSION.getInstance().sid = server.openSession("1");
		Taps.reset();
	}

	/** An unpaid order of user 1 of one line of goods 102, newer the higher n. */
	private void addUnpaid(int n) {
		Seed.Order order = new Seed.Order();
		// n = 1 gives order id 9101 and n = 14 gives 9114.
		order.id = String.valueOf(9100 + n);
		order.uid = "1";
		order.state = "1";
		// Each step of n adds 60000 ms, so order n is n minutes newer than the base time and a
		// higher n sorts first.
		order.created = 1785000000000L + n * 60000L;
		order.total = 89.5;
		Seed.OrderItem item = new Seed.OrderItem();
		item.goods_id = "102";
		item.num = 1;
		item.price = 89.5;
		order.items.add(item);
		server.seed.orders.add(order);
	}

	private PopActivity open() {
		return Robolectric.buildActivity(PopActivity.class, new Intent().putExtra("ftype", "ll_user_order")).setup().get();
	}

	private static GridView grid(PopActivity activity) {
		return activity.findViewById(R.id.gv);
	}

	private static int rows(PopActivity activity) {
		// Before the first page arrives the grid has no adapter, so this counts 0 instead of
		// throwing.
		return grid(activity).getAdapter() == null ? 0 : grid(activity).getAdapter().getCount();
	}

	private static GOODORDER row(PopActivity activity, int i) {
		return (GOODORDER) grid(activity).getAdapter().getItem(i);
	}

	private static View rowView(PopActivity activity, int i) {
		// Builds a new row view with no recycled view, so the visibility and text checked belong
		// to that row's order alone.
		return grid(activity).getAdapter().getView(i, null, grid(activity));
	}

	@Test
	public void listShowsAllOrdersNewestFirstWithActionsForUnpaidOnes() {
		addUnpaid(1);
		PopActivity activity = open();
		Await.until(() -> rows(activity) == 2);
		assertEquals("9101", row(activity, 0).order_sn);
		assertEquals("9001", row(activity, 1).order_sn);
		// Only the unpaid order 9101 shows the pay and delete actions; the seeded order 9001 hides
		// them.
		assertEquals(View.VISIBLE, rowView(activity, 0).findViewById(R.id.ll_order_actions).getVisibility());
		assertEquals(View.GONE, rowView(activity, 1).findViewById(R.id.ll_order_actions).getVisibility());
		assertEquals("进口奶粉 x1", ((TextView) rowView(activity, 1).findViewById(R.id.tv_order_goods)).getText().toString());
	}

	@Test
	public void aTabListsOnlyItsState() {
		addUnpaid(1);
		PopActivity activity = open();
		Await.until(() -> rows(activity) == 2);
		// The third tab lists only state "2" orders and marks its underline v3 as selected; the
		// second tab lists only unpaid state "1" orders.
		Taps.tap(activity.findViewById(R.id.tv_gp3));
		Await.until(() -> rows(activity) == 1 && "2".equals(row(activity, 0).order_status));
		assertTrue(activity.findViewById(R.id.v3).isSelected());
		Taps.tap(activity.findViewById(R.id.tv_gp2));
		Await.until(() -> rows(activity) == 1 && "1".equals(row(activity, 0).order_status));
	}

	@Test
	public void scrollingToTheEndFetchesTheNextPage() {
		for (int n = 1; n <= 14; n++) addUnpaid(n);
		PopActivity activity = open();
		// 14 added orders plus 9001 make 15; the first page shows 10.
		Await.until(() -> rows(activity) == 10);
		// Selecting the last loaded row reaches the end of the grid and fetches the remaining 5,
		// so row 14, the oldest, is 9001.
		grid(activity).setSelection(9);
		Await.until(() -> rows(activity) == 15);
		assertEquals("9001", row(activity, 14).order_sn);
	}

	@Test
	public void aViewMadeAgainStillFetchesTheNextPage() {
		for (int n = 1; n <= 14; n++) addUnpaid(n);
		PopActivity activity = open();
		Await.until(() -> rows(activity) == 10);
		FragmentManager fm = activity.getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.pop_container);
		// Detaching and attaching rebuilds the fragment's view; the new grid must still load its
		// first page and page on.
		fm.beginTransaction().detach(fragment).commitNow();
		fm.beginTransaction().attach(fragment).commitNow();
		Await.until(() -> rows(activity) == 10);
		grid(activity).setSelection(9);
		Await.until(() -> rows(activity) == 15);
	}

	@Test
	public void noOrdersShowsTheEmptyText() {
		// User 2 has no orders, so the empty text shows instead of the grid.
		SESSION.getInstance().uid = "2";
		SESSION.getInstance().sid = server.openSession("2");
		PopActivity activity = open();
		Await.until(() -> activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		assertEquals("还没有订单", ((TextView) activity.findViewById(R.id.ll_empty_text)).getText().toString());
	}

	@Test
	public void deleteRemovesTheUnpaidOrderAndRelistsTheTab() {
		addUnpaid(1);
		addUnpaid(2);
		PopActivity activity = open();
		// Two unpaid orders plus 9001 give 3 rows; the unpaid tab shows 2, and deleting the
		// newest, 9102, leaves 9101 on the tab and two orders in the seed.
		Await.until(() -> rows(activity) == 3);
		Taps.tap(activity.findViewById(R.id.tv_gp2));
		Await.until(() -> rows(activity) == 2);
		rowView(activity, 0).findViewById(R.id.tv_order_delete).performClick();
		Await.until(() -> rows(activity) == 1);
		assertEquals("9101", row(activity, 0).order_sn);
		assertEquals(2, server.seed.orders.size());
	}

	@Test
	public void payWithoutWeChatLeavesTheOrderUnpaid() {
		addUnpaid(1);
		PopActivity activity = open();
		Await.until(() -> rows(activity) == 2);
		// The test environment has no WeChat, so pay stops with a toast naming the order and the
		// seeded order, which follows 9001, stays in state "1".
		rowView(activity, 0).findViewById(R.id.tv_order_pay).performClick();
		assertEquals("您未安装微信，订单9101未支付", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.seed.orders.get(1).state);
	}

	@Test
	public void expiredSessionOrNetworkDownShowsWhy() {
		// Both failures are checked in one test: first the expired session's login toast, then,
		// with the server down, the network toast on a second open.
		SESSION.getInstance().expire();
		open();
		Await.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		server.down = true;
		open();
		Await.until(() -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
