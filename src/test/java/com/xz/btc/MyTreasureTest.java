/*
 * Drives the treasure summary, its detail tabs and the friends screens under Robolectric against a
 * stub server, waiting on what the lists and fields show rather than on fixed delays. setUp starts
 * the server and gives SESSION uid "1" and a server-issued session id before any screen is built.
 * Tests that need no session expire it first. pull() replays the end of a pull gesture by
 * reflection, and rows() counts only data rows, so the paging tests compare row counts before and
 * after each pull. firstLoadedEmpty loads seven lists while the server has no rows, then calls
 * setUp again so later pulls find data.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorlaren.mingqu.R;
import com.xz.btc.protocol.SESSION;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyTreasureTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// The server is started before every test. Its session id is what the screens send, so
		// SESSION is filled here, ahead of any activity build.
		server = StubServer.start();
		SESSION.getInstance().uid = "1";
		SESSION.getInstance().sid = server.openSession("1");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the oldest started activity not yet taken and removes it from the queue, so each
	 * click is checked right after it happens.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The inner ListView may hold its adapter inside a HeaderViewListAdapter, so the wrapped
	 * adapter is counted instead and header or footer rows are left out. A list with no adapter
	 * yet, before its first reply, counts as 0.
	 */
	private static int rows(PullToRefreshListView view) {
		ListAdapter adapter = view.getRefreshableView().getAdapter();
		if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** What a finished pull gesture does: the list turns to refreshing and its refresh listener is told which end was pulled. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void pull(PullToRefreshListView view, boolean down) throws Exception {
		// The private current mode is set first, so the refreshing state and the listener both see
		// which end was pulled: PULL_FROM_START for down, PULL_FROM_END for up.
		Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		mode.setAccessible(true);
		mode.set(view, down ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.PULL_FROM_END);
		// setState is looked up with boolean[].class because its trailing boolean parameter is
		// varargs, which reflection sees as an array. Passing {true} with REFRESHING puts the list
		// into its refreshing state.
		Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
		state.setAccessible(true);
		state.invoke(view, PullToRefreshBase.State.REFRESHING, new boolean[] {true});
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		// The listener is read from the OnRefreshListener2 field. A screen that registered no such
		// listener leaves it null, and the direct call below would then throw
		// NullPointerException.
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
		if (down) listener.onPullDownToRefresh(view);
		else listener.onPullUpToRefresh(view);
	}

	@Test
	public void summaryShowsMoneyAndPartnersAndOpensTheTabsAndPages() {
		MyTreasureV2 activity = Robolectric.buildActivity(MyTreasureV2.class).setup().get();
		// Waits until both the balance and the partner count show text, then checks every amount
		// and count the server seeded.
		Await.until(() -> text(activity, R.id.tv_treasure_balance).length() > 0 && text(activity, R.id.tv_my_people).length() > 0);
		assertEquals("123.90", text(activity, R.id.tv_treasure_balance));
		assertEquals("79.40", text(activity, R.id.tv_mytreasure_yue));
		assertEquals("20.00", text(activity, R.id.tv_mytreasure_tixian));
		assertEquals("14.50", text(activity, R.id.tv_mytreasure_dai));
		assertEquals("10.00", text(activity, R.id.tv_mytreasure_zhichu));
		assertEquals("4", text(activity, R.id.tv_treasure_my_people));
		assertEquals("2", text(activity, R.id.tv_mytreasure_1));
		assertEquals("1", text(activity, R.id.tv_mytreasure_3));

		// The confirm row opens MyTreasure with tab id 3. The cash button opens a page whose url
		// is built on StubServer.BASE.
		activity.findViewById(R.id.ll_mytreasure_queding).performClick();
		Intent tab = next();
		assertEquals(MyTreasure.class.getName(), tab.getComponent().getClassName());
		assertEquals(3, tab.getIntExtra("id", -1));
		activity.findViewById(R.id.bt_mytreasure_tixian).performClick();
		assertEquals(StubServer.BASE + "/html5/cash.html", next().getStringExtra("url"));
	}

	@Test
	public void summaryWithoutSessionIsRefused() {
		// With the session expired, building the summary must end in the login-first toast instead
		// of any figures.
		SESSION.getInstance().expire();
		Robolectric.buildActivity(MyTreasureV2.class).setup();
		Await.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailTabPagesUpAndRefreshesFromTheFirstPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTreasure.class).putExtra("id", 1);
		MyTreasure activity = Robolectric.buildActivity(MyTreasure.class, intent).setup().get();
		PullToRefreshListView list = null;
		// The detail activity holds several tab fragments, and only the income fragment's list is
		// kept.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MyTreasureIncomeFragment) list = fragment.getView().findViewById(R.id.pull_treasure_all);
		}
		// A final copy of the list, so the waiting lambdas can capture it.
		PullToRefreshListView income = list;
		// Expected trace: the first page gives 10 rows and a pull up adds the 11th. The next pull
		// up gets the end-of-list toast. A pull down starts again from the first page, giving 10
		// rows, and a pull up brings back 11 with the keep-going toast. settle then proves no late
		// reply adds rows.
		Await.until(() -> rows(income) == 10);
		pull(income, false);
		Await.until(() -> rows(income) == 11);
		pull(income, false);
		Await.until(() -> "见底了！小Hi去挖宝了".equals(ShadowToast.getTextOfLatestToast()));
		pull(income, true);
		Await.until(() -> rows(income) == 10);
		pull(income, false);
		Await.until(() -> "小Hi宝箱岂是盖的，继续~".equals(ShadowToast.getTextOfLatestToast()) && rows(income) == 11);
		Await.settle();
		assertEquals(11, rows(income));
	}

	@Test
	public void friendsListOpensWhatAFriendBroughtIn() throws Exception {
		FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
		PullToRefreshListView list = friends.findViewById(R.id.pull_friend);
		Await.until(() -> rows(list) == 4);
		pull(list, false);
		Await.until(() -> "见底了！小Hi去挖宝了".equals(ShadowToast.getTextOfLatestToast()));
		ListView rows = list.getRefreshableView();
		rows.performItemClick(null, 2, 0);
		Intent intent = next();
		assertEquals("21", intent.getStringExtra("fid"));

		FriendTreasureActivity treasure = Robolectric.buildActivity(FriendTreasureActivity.class, intent).setup().get();
		PullToRefreshListView records = treasure.findViewById(R.id.pull_friend_treasure);
		Await.until(() -> rows(records) == 2);
		ListAdapter adapter = records.getRefreshableView().getAdapter();
		TextView money = adapter.getView(1, null, records.getRefreshableView()).findViewById(R.id.tv_treasure_money);
		assertEquals("+8.00", money.getText().toString());
	}

	/**
	 * The empty view ll_order_list sits beside the list in its parent. It being VISIBLE is how a
	 * screen shows that it has no rows.
	 */
	private static boolean empty(PullToRefreshListView list) {
		return ((View) list.getParent()).findViewById(R.id.ll_order_list).getVisibility() == View.VISIBLE;
	}

	/**
	 * The five detail tabs, a friend's records and the friends, each first loaded while the server has
	 * no rows for it and, if asked, pulled down once more while it still has none; then the rows are back.
	 */
	private Map<Class<?>, PullToRefreshListView> firstLoadedEmpty(boolean pullWhileEmpty) throws Exception {
		// Lists are keyed by fragment or activity class, so a class seen in both detail activities
		// keeps one entry. The size check of 7 proves five tab classes plus the two screens.
		Map<Class<?>, PullToRefreshListView> lists = new LinkedHashMap<>();
		synchronized (server) {
			// Clearing the credits leaves every tab and the friend's records without rows before
			// any of those screens load.
			server.seed.credits.clear();
		}
		// The detail screen is opened once at tab 1 and once at tab 4. Together they must yield
		// fragments of all five tab classes.
		for (int tab : new int[] {1, 4}) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTreasure.class).putExtra("id", tab);
			for (Fragment fragment : Robolectric.buildActivity(MyTreasure.class, intent).setup().get().getSupportFragmentManager().getFragments()) {
				lists.put(fragment.getClass(), fragment.getView().findViewById(R.id.pull_treasure_all));
			}
		}
		Intent records = new Intent(RuntimeEnvironment.getApplication(), FriendTreasureActivity.class).putExtra("fid", "12");
		// The records screen is opened for friend "12".
		lists.put(FriendTreasureActivity.class, Robolectric.buildActivity(FriendTreasureActivity.class, records).setup().get().findViewById(R.id.pull_friend_treasure));
		// The friends' partners are cleared only after the credit lists have settled empty, and
		// the friends screen is built after that.
		emptyAgain(List.copyOf(lists.values()), pullWhileEmpty);
		synchronized (server) {
			server.seed.partners.clear();
		}
		PullToRefreshListView friends = Robolectric.buildActivity(FriendActivity.class).setup().get().findViewById(R.id.pull_friend);
		lists.put(FriendActivity.class, friends);
		emptyAgain(List.of(friends), pullWhileEmpty);
		assertEquals(7, lists.size());
		// Calling setUp again starts the server and opens a new session, so the next loads return
		// the seeded rows while the seven screens stay open.
		setUp();
		return lists;
	}

	private static void emptyAgain(List<PullToRefreshListView> lists, boolean pull) throws Exception {
		// Waits until every list shows its empty view. If asked, it pulls each one down while the
		// server still has nothing. It then waits for every list to leave refreshing, so a refresh
		// that found no rows must still end.
		Await.until(() -> lists.stream().allMatch(MyTreasureTest::empty));
		if (pull) for (PullToRefreshListView list : lists) pull(list, true);
		Await.until(() -> lists.stream().noneMatch(PullToRefreshListView::isRefreshing));
	}

	@Test
	public void aPullDownOnAListFirstLoadedEmptyEndsAndThenShowsTheRowsThatCame() throws Exception {
		// Once rows are back, one pull down on each list must end refreshing, hide the empty view
		// and show rows.
		List<PullToRefreshListView> lists = List.copyOf(firstLoadedEmpty(true).values());
		for (PullToRefreshListView list : lists) pull(list, true);
		Await.until(() -> lists.stream().allMatch(list -> rows(list) > 0 && !empty(list) && !list.isRefreshing()));
	}

	@Test
	public void aPullUpOnAListFirstLoadedEmptyEndsAndShowsTheNextPageThatCame() throws Exception {
		Map<Class<?>, PullToRefreshListView> lists = firstLoadedEmpty(false);
		for (PullToRefreshListView list : lists.values()) pull(list, false);
		Await.until(() -> lists.values().stream().noneMatch(PullToRefreshListView::isRefreshing));
		// After one pull up on lists first loaded empty, the all tab holds 5 rows and the income
		// tab 1, while the friends list stays at 0.
		assertEquals(5, rows(lists.get(MyTreasureAllFragment.class)));
		assertEquals(1, rows(lists.get(MyTreasureIncomeFragment.class)));
		assertEquals(0, rows(lists.get(FriendActivity.class)));
	}

	@Test
	public void eachTabsFactoryMakesThatTab() {
		// Each factory is checked to build its own tab class rather than a sibling tab.
		assertEquals(MyTreasureIncomeFragment.class, ((Fragment) MyTreasureIncomeFragment.newInstance("a", "b")).getClass());
		assertEquals(MyTreasureTiXianFragment.class, ((Fragment) MyTreasureTiXianFragment.newInstance("a", "b")).getClass());
		assertEquals(MyTreasureDaiquerenFragment.class, ((Fragment) MyTreasureDaiquerenFragment.newInstance("a", "b")).getClass());
		assertEquals(MyTreasureExpandFragment.class, ((Fragment) MyTreasureExpandFragment.newInstance("a", "b")).getClass());
	}
}
