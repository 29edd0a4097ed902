/*
 * Tests the favorites list opened through PopActivity's ll_user_favorite route, against a stub
 * server with a session for user 1. open builds the route each time. firstRow waits until the
 * seeded three favorites are listed and builds the first row. inCart reads user 1's cart straight
 * from the server seed, so add-to-cart effects are checked on the server, not in the app. Tests
 * cover adding to the cart, swiping to delete, a refused add, no session, a rebuilt view, paging
 * across a resume, and a login after opening.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.model.LoginModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.protocol.SESSION;
import com.xz.ui.cview.SwipeListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		SESSION.getInstance().uid = "1";
		SESSION.getInstance().sid = server.openSession("1");
		ShoppingCartModel.getInstance().clear();
	}

	private PopActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopActivity.class).putExtra("ftype", "ll_user_favorite");
		return Robolectric.buildActivity(PopActivity.class, intent).setup().get();
	}

	private View firstRow(PopActivity activity) {
		SwipeListView list = activity.findViewById(R.id.gvFavorite);
		// The seed gives user 1 three favorites. Waiting for all three means the first page has
		// loaded.
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return list.getAdapter().getView(0, null, list);
	}

	/**
	 * Returns the quantity of the first cart line with that goods id, or 0 when the cart has none.
	 */
	private int inCart(String goodsId) {
		for (Seed.CartLine line : server.seed.carts.get("1")) {
			if (line.goods_id.equals(goodsId)) return line.goods_number;
		}
		return 0;
	}

	/** Swipes a row of the list to the left, which shows its delete button. */
	private static void swipeLeft(SwipeListView list, View row) {
		// The swipe starts at x 300 at the row's vertical centre. It makes ten moves of 20 px, 10
		// ms apart, and ends at x 100 after 200 ms, a 200 px drag to the left.
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 20, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y, 0));
	}

	@Test
	public void favoritesAreListedAddedToTheCartAndDeleted() {
		PopActivity activity = open();
		View row = firstRow(activity);
		assertEquals("保湿面霜", ((TextView) row.findViewById(R.id.activity_favorite_item_title)).getText().toString());
		assertEquals("￥45.00", ((TextView) row.findViewById(R.id.activity_favorite_item_price)).getText().toString());

		row.findViewById(R.id.add_shopping_cart).performClick();
		Await.until(() -> ShadowToast.showedToast("已成功加入购物车"));
		// Goods 103 starts at 3 in the seeded cart, as the no-session test shows, so one add makes
		// 4.
		assertEquals(4, inCart("103"));

		SwipeListView list = activity.findViewById(R.id.gvFavorite);
		Await.until(() -> list.getChildCount() > 0);
		View shown = list.getChildAt(0);
		swipeLeft(list, shown);
		// A scroll of exactly the right view's width means the row is fully open and its delete
		// button shows.
		assertEquals(list.getRightViewWidth(), shown.getScrollX());
		shown.findViewById(R.id.activity_favorite_item_delbtn).performClick();
		Await.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(server.seed.favorites.get("1").contains("103"));
	}

	@Test
	public void aRefusedAddToCartShowsOnlyTheReason() throws Exception {
		// The cart already holds 3 of goods 103, so a stock of 3 refuses any further add and the
		// toast gives the limit.
		server.seed.goods("103").stock = 3;
		firstRow(open()).findViewById(R.id.add_shopping_cart).performClick();
		Await.until(() -> ShadowToast.showedToast("库存不足，最多可购买3件"));
		// Letting the remaining replies through means a success toast, had one been queued, would
		// have shown before the check.
		Await.settle();
		assertFalse(ShadowToast.showedToast("已成功加入购物车"));
		assertEquals(3, inCart("103"));
	}

	@Test
	public void withoutSessionTheListIsEmptyAndAddToCartAsksForLogin() {
		View row = firstRow(open());
		// The session expires after the list has loaded, so the row exists but the click must ask
		// for login. That intent is read from the application, not from the activity.
		SESSION.getInstance().expire();
		row.findViewById(R.id.add_shopping_cart).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PopActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("user_login", next.getStringExtra("ftype"));
		assertEquals(3, inCart("103"));

		// A route opened with no session shows the empty view and its text.
		PopActivity activity = open();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
		assertEquals("还没有喜欢的商品", ((TextView) activity.findViewById(R.id.ll_empty_text)).getText().toString());
	}

	private static FavoriteFragment fragment(PopActivity activity) {
		return (FavoriteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.pop_container);
	}

	private static int rows(SwipeListView list) {
		// 0 while the list has no adapter yet.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void aViewMadeAgainShowsTheFavorites() {
		PopActivity activity = open();
		firstRow(activity);
		FragmentManager fm = activity.getSupportFragmentManager();
		// Detaching and attaching rebuilds the fragment's view. The settle lets any reload finish
		// before counting.
		fm.beginTransaction().detach(fragment(activity)).commitNow();
		fm.beginTransaction().attach(fragment(activity)).commitNow();
		Await.settle();
		SwipeListView list = activity.findViewById(R.id.gvFavorite);
		assertEquals(3, rows(list));
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void pagesAreAskedForOnceAcrossAResume() {
		List<String> favorites = server.seed.favorites.get("1");
		// Adds goods 102 to 116 that are not already favorites, giving 16 favorites in all. Pages
		// hold 10, so the first load shows 10 and the second shows the remaining 6.
		for (int n = 102; n <= 116; n++) {
			if (!favorites.contains(String.valueOf(n))) favorites.add(String.valueOf(n));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopActivity.class).putExtra("ftype", "ll_user_favorite");
		ActivityController<PopActivity> controller = Robolectric.buildActivity(PopActivity.class, intent).setup();
		SwipeListView list = controller.get().findViewById(R.id.gvFavorite);
		Await.until(() -> rows(list) == 10);
		controller.pause().resume();
		Await.until(() -> rows(list) == 16);
		// Scrolling to the last row after the resume must not fetch a page again, so the count
		// stays at 16.
		list.setSelection(15);
		Await.settle();
		assertEquals(16, rows(list));
	}

	@Test
	public void aLoginAfterOpeningWithoutSessionListsTheFavorites() {
		SESSION.getInstance().expire();
		PopActivity activity = open();
		LoginModel model = new LoginModel(activity);
		// The login callback calls the fragment's onLoginSuccess directly, which must list the
		// favorites without reopening the route.
		model.login("13800000001", "123456", (url, jo, status) -> fragment(activity).onLoginSuccess(model, false));
		firstRow(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gvFavorite).getVisibility());
	}
}
