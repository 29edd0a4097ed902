/*
 * Tests the V3 and V4 home fragments, hosted in FragmentHost against the stub server, logged out
 * by default. awaitHome waits until the shipping option grid has an adapter, which the tests take
 * as the sign that the home data has loaded. The hot goods grid sits inside a pull-to-refresh
 * wrapper. laidOutHotGoods measures and lays it out at a chosen width, so child positions and
 * cells can be read. The cart tests either open user 2's session or leave none, then read user 2's
 * cart from the model or the server seed.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorlaren.mingqu.R;
import com.vinayrraj.flipdigit.lib.FlipmeterV2;
import com.xz.btc.model.GoodDetailModel;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.product.ProductDetailsActivity;
import com.xz.btc.product.ProductListActivity;
import com.xz.btc.protocol.ADITEM;
import com.xz.btc.protocol.GOODS_LIST;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.SHIPITEM;
import com.xz.ui.abview.AbSlidingPlayView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		SESSION.getInstance().expire();
		ShoppingCartModel.getInstance().clear();
	}

	private GridView hotGoods(FragmentHost host) {
		// The pull-to-refresh wrapper holds the real GridView, which getRefreshableView returns.
		return ((PullToRefreshGridView) host.findViewById(R.id.ptr_gridview)).getRefreshableView();
	}

	/** The hot goods grid, measured and laid out width pixels wide. */
	private GridView laidOutHotGoods(FragmentHost host, int width) {
		GridView grid = hotGoods(host);
		// Both specs are EXACTLY, so the grid is exactly width by 20000 pixels whatever its layout
		// params say, and layout then places its children.
		grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, width, 20000);
		return grid;
	}

	private void awaitHome(FragmentHost host) {
		Await.until(() -> host.findViewById(R.id.gvShip) != null
				&& ((GridView) host.findViewById(R.id.gvShip)).getAdapter() != null);
	}

	@Test
	public void homeV3ShowsBannersAdsShippingStripsAndHotGoods() {
		FragmentHost host = FragmentHost.host(new HomeFragmentV3());
		awaitHome(host);
		assertEquals(3, ((AbSlidingPlayView) host.findViewById(R.id.viewPager_menu)).getCount());
		assertEquals(4, ((GridView) host.findViewById(R.id.gvShip)).getAdapter().getCount());
		assertEquals(3, ((GridView) host.findViewById(R.id.gvAdlist3)).getAdapter().getCount());
		assertEquals(2, ((ListView) host.findViewById(R.id.lv_home)).getAdapter().getCount());
		assertEquals("纸尿裤", ((ADITEM) host.findViewById(R.id.ivLeft2).getTag()).title);
		// hot goods by sales, after the header row
		assertEquals(10 + 2, hotGoods(host).getAdapter().getCount());
		GridView grid = laidOutHotGoods(host, 720); // the header row spans the centred grid from its left padding
		assertEquals(grid.getPaddingLeft(), grid.getChildAt(0).getLeft());
		assertEquals(720 - grid.getPaddingRight(), grid.getChildAt(0).getRight());
		@SuppressWarnings("unchecked")
		List<SHIPITEM> ships = (List<SHIPITEM>) AppContext.getInstance().getMemCache("shipping_options");
		assertEquals("境外收货", ships.get(1).title);

		// taps: an ad block searches its keyword, a shipping option lists its goods, a hot product opens
		host.findViewById(R.id.ivLeft2).performClick();
		Intent keyword = shadowOf(host).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), keyword.getComponent().getClassName());
		assertEquals("纸尿裤", keyword.getStringExtra("keyword"));
		GridView gvShip = (GridView) host.findViewById(R.id.gvShip);
		// Grid position 2 is the option with id 3. It lists its goods with search_by 1 and passes
		// the option itself as a parcelable.
		gvShip.performItemClick(new View(host), 2, 2);
		Intent ship = shadowOf(host).getNextStartedActivity();
		assertEquals(1, ship.getIntExtra("search_by", -1));
		assertEquals(3, ((SHIPITEM) ship.getParcelableExtra("shipping_option")).id);
		gvShip.performItemClick(new View(host), 3, 3); // an option with a link opens its page
		assertEquals("ll_show_html", shadowOf(host).getNextStartedActivity().getStringExtra("ftype"));
		// Position 2 is the first hot product, the best seller 106, and it opens the product page.
		hotGoods(host).performItemClick(new View(host), 2, 0);
		Intent product = shadowOf(host).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("106", product.getStringExtra("productid"));
		host.findViewById(R.id.tv_menu).performClick();
		assertEquals("ll_cate", shadowOf(host).getNextStartedActivity().getStringExtra("ftype"));
	}

	@Test
	public void homeWithTheNetworkDownShowsTheNetError() {
		// With the server down, only the network error toast shows and the hot goods grid never
		// gets an adapter.
		server.down = true;
		FragmentHost host = FragmentHost.host(new HomeFragmentV3());
		Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertNull(hotGoods(host).getAdapter());
	}

	@Test
	public void homeV4ShowsTheLimitedOfferWithItsCountdown() {
		FragmentHost host = FragmentHost.host(new HomeFragmentV4());
		awaitHome(host);
		assertEquals(View.VISIBLE, host.findViewById(R.id.llAdlist_new).getVisibility());
		assertEquals("￥99.00", ((TextView) host.findViewById(R.id.tv_under_left_tittle_new)).getText().toString());
		String countdown = ((FlipmeterV2) host.findViewById(R.id.flipCountdown_home_new)).getText();
		// The countdown text doubles as the failure message. Either leading pair is accepted
		// because the counter is running when it is read.
		assertTrue(countdown, countdown.startsWith("09") || countdown.startsWith("10"));
		assertEquals("热卖推荐", ((TextView) host.findViewById(R.id.lv_grade_title)).getText().toString());
		assertEquals(2, ((ListView) host.findViewById(R.id.lv_home)).getAdapter().getCount());
	}

	@Test
	public void shippingOptionsShowAgainWhenTheViewIsRebuilt() {
		// Both versions are rebuilt by detach and attach, and each must show its four shipping
		// options again.
		for (Fragment fragment : new Fragment[] { new HomeFragmentV3(), new HomeFragmentV4() }) {
			FragmentHost host = FragmentHost.host(fragment);
			awaitHome(host);
			host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
			host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
			awaitHome(host);
			assertEquals(4, ((GridView) host.findViewById(R.id.gvShip)).getAdapter().getCount());
		}
	}

	@Test
	public void listStripsMarkASoldOutItemAndHideTheSlotsTheyDoNotFill() throws Exception {
		server.seed.goods("101").stock = 0; // the first item of the first strip
		server.seed.activities.get(1).items.remove(2); // the second strip keeps two items
		FragmentHost host = FragmentHost.host(new HomeFragmentV4());
		awaitHome(host);
		ListView strips = (ListView) host.findViewById(R.id.lv_home);
		View first = strips.getAdapter().getView(0, null, strips);
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_goods_all).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.product_list_item_sold_out).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_goods_3).getVisibility());

		View second = strips.getAdapter().getView(1, null, strips);
		assertEquals("精华眼霜", ((TextView) second.findViewById(R.id.product_list_item_title_2)).getText().toString());
		// The unused third slot is INVISIBLE, not GONE, so it still takes its space in the strip.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.ll_goods_3).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.gvAdlist3).getVisibility()); // the last strip shows the ad grid
	}

	private View cartButtonOfFirstHotItem(FragmentHost host) {
		GridView grid = laidOutHotGoods(host, 1080);
		// Builds the cell for position 2, the first hot product, after laying the grid out 1080
		// pixels wide.
		View cell = grid.getAdapter().getView(2, null, grid);
		return cell.findViewById(R.id.main_cart_in_iv);
	}

	@Test
	public void addToCartFromHotGoodsIsSeenInTheCartList() {
		SESSION.getInstance().uid = "2";
		SESSION.getInstance().sid = server.openSession("2");
		HomeFragmentV3 fragment = new HomeFragmentV3();
		// The shared cart model and a detail model are injected before hosting, so the add goes
		// through them and refreshes ShoppingCartModel's data.
		fragment.setDataModel(ShoppingCartModel.getInstance(), new GoodDetailModel(AppContext.getInstance()));
		FragmentHost host = FragmentHost.host(fragment);
		awaitHome(host);
		cartButtonOfFirstHotItem(host).performClick();
		// the fragment lists the cart again after the add: the most sold product, 106, is in it
		Await.until(() -> ShoppingCartModel.getInstance().data != null);
		boolean found = false;
		for (int i = 0; i < ShoppingCartModel.getInstance().data.cartList.size(); i++) {
			for (GOODS_LIST line : ShoppingCartModel.getInstance().data.cartList.get(i).goods_list) {
				// Each line is OR-ed into found, so a match in any group of the cart list passes.
				found |= line.goods.id.equals("106") && line.goods_number == 1;
			}
		}
		assertTrue(found);
	}

	@Test
	public void addToCartWithoutSessionOpensTheLogin() {
		FragmentHost host = FragmentHost.host(new HomeFragmentV4());
		awaitHome(host);
		cartButtonOfFirstHotItem(host).performClick();
		Intent login = shadowOf(host).getNextStartedActivity();
		assertNotNull(login);
		assertEquals(PopActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("user_login", login.getStringExtra("ftype"));
		// With no session the add goes nowhere: user 2's cart on the server stays empty.
		assertTrue(server.seed.carts.get("2").isEmpty());
	}
}
