/*
 * Opens ProductListActivity by keyword, category, shipping option or brand, and checks the goods
 * shown in its GridView against a StubServer seed. open waits for the adapter, which the first
 * page of results sets. names reads the goods' names in order and skips the blank cell that pads
 * the grid. The tests cover the no-result tip, paging to the last goods with its notice, sorting
 * by price, listing by shipping option, the brand header, and how the cart refill and add-to-cart
 * work with the list. Most run with an expired session; two log in to use the cart.
 */
package com.xz.btc.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.AppContext;
import com.xz.btc.Await;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.SIMPLEGOODS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		SESSION.getInstance().expire();
	}

	private ProductListActivity open(Intent intent) {
		ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
		// The adapter is set only once results arrive, so returning earlier would let callers read
		// an empty grid.
		GridView grid = (GridView) activity.findViewById(R.id.gvProductList);
		Await.until(() -> grid.getAdapter() != null);
		return activity;
	}

	private static Intent by(int searchBy, String key, String value) {
		Intent intent = new Intent(AppContext.getInstance(), ProductListActivity.class);
		intent.putExtra(ProductListActivity.SEARCH_ARG_BY, searchBy);
		intent.putExtra(key, value);
		return intent;
	}

	/** The names of the goods shown, in order (the blank cell that evens the grid out left out). */
	private static String names(GridView grid) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The padding cell's getItem throws IndexOutOfBoundsException, so catching it leaves
			// only real goods in the list.
			try {
				names.append(((SIMPLEGOODS) grid.getAdapter().getItem(i)).name).append(',');
			} catch (IndexOutOfBoundsException blank) {
			}
		}
		return names.toString();
	}

	@Test
	public void byKeywordListsTheMatchingGoods() {
		ProductListActivity activity = open(by(ProductListActivity.KEYWORD, "keyword", "奶粉"));
		GridView grid = (GridView) activity.findViewById(R.id.gvProductList);
		assertEquals("进口奶粉,羊奶粉,", names(grid));
		assertEquals("搜索结果", ((TextView) activity.findViewById(R.id.top_menu_text_title)).getText().toString());
	}

	@Test
	public void nothingFoundShowsTheTip() {
		ProductListActivity activity = open(by(ProductListActivity.KEYWORD, "keyword", "自行车"));
		assertEquals(0, ((GridView) activity.findViewById(R.id.gvProductList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_product_tip).getVisibility());
	}

	@Test
	public void byCategoryPagesOnToTheLastGoods() {
		ProductListActivity activity = open(by(ProductListActivity.CATEGORY, "category_id", "1"));
		GridView grid = (GridView) activity.findViewById(R.id.gvProductList);
		// The first page holds 10 goods.
		assertEquals(10, grid.getAdapter().getCount());
		// the grid shows its end: the next page comes, and it is the last
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		// Laying out a grid 20000 pixels tall shows its end, which fetches the next page: 2 more
		// goods make 12 and end the list, so the end-of-list notice follows.
		grid.layout(0, 0, 1080, 20000);
		Await.until(() -> grid.getAdapter().getCount() == 12);
		assertTrue(names(grid).startsWith("有机婴儿米粉,"));
		assertTrue(names(grid).endsWith(",儿童保温杯,"));
		Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void priceTabSortsCheapestFirst() {
		ProductListActivity activity = open(by(ProductListActivity.KEYWORD, "keyword", "婴儿"));
		GridView grid = (GridView) activity.findViewById(R.id.gvProductList);
		assertTrue(names(grid).startsWith("有机婴儿米粉,"));
		// The third tab re-sorts by price; the test waits until the cheapest goods comes first,
		// then checks the whole order.
		activity.findViewById(R.id.tv_gp3).performClick();
		Await.until(() -> names(grid).startsWith("婴儿米饼,"));
		assertEquals("婴儿米饼,婴儿湿巾,婴儿口水巾,婴儿洗发沐浴露,有机婴儿米粉,婴儿纸尿裤,婴儿辅食机,", names(grid));
	}

	@Test
	public void byShippingOptionNarrowsToItsFirstCategory() {
		com.xz.btc.protocol.SHIPITEM ship = new com.xz.btc.protocol.SHIPITEM();
		ship.id = 2;
		ship.title = "境外收货";
		// The shipping option is given both as express_type 2 and as a SHIPITEM with id 2; the
		// title comes from the SHIPITEM.
		Intent intent = new Intent(AppContext.getInstance(), ProductListActivity.class)
				.putExtra(ProductListActivity.SEARCH_ARG_BY, ProductListActivity.SHIPPING_OPTION)
				.putExtra("express_type", 2).putExtra(ProductListActivity.SEARCH_ARG_SHIPPING_OPTION, ship);
		ProductListActivity activity = open(intent);
		GridView grid = (GridView) activity.findViewById(R.id.gvProductList);
		assertEquals("境外收货", ((TextView) activity.findViewById(R.id.top_menu_text_title)).getText().toString());
		// the first category (or its first child, once the sub-category strip is laid out), shipped by option 1 (sent as 2)
		String names = names(grid);
		assertTrue(names, names.startsWith("有机婴儿米粉,") && names.contains("进口奶粉,"));
		assertTrue(names, !names.contains("宽口径奶瓶") && !names.contains("羊奶粉") && !names.contains("面霜"));
	}

	@Test
	public void aShippingOptionWithNoGoodsShowsTheTip() throws Exception {
		// StubServer.start() also returns the running server here; removing every goods with
		// ship_type_id 2 from the seed before the screen opens leaves option 3 with nothing to
		// list.
		StubServer.start().seed.goods.removeIf(g -> g.ship_type_id == 2);
		com.xz.btc.protocol.SHIPITEM ship = new com.xz.btc.protocol.SHIPITEM();
		ship.id = 3;
		ship.title = "进口自营";
		Intent intent = new Intent(AppContext.getInstance(), ProductListActivity.class)
				.putExtra(ProductListActivity.SEARCH_ARG_BY, ProductListActivity.SHIPPING_OPTION)
				.putExtra("express_type", 3).putExtra(ProductListActivity.SEARCH_ARG_SHIPPING_OPTION, ship);
		ProductListActivity activity = open(intent);
		assertEquals(0, ((GridView) activity.findViewById(R.id.gvProductList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_product_tip).getVisibility());
	}

	@Test
	public void cartRefillOnResumeShowsNoEndOfListNotice() throws Exception {
		StubServer server = StubServer.start();
		SESSION.getInstance().uid = "1";
		SESSION.getInstance().sid = server.openSession("1"); // a user with goods in the cart
		com.xz.btc.model.ShoppingCartModel.getInstance().clear();
		com.xz.btc.model.ShoppingCartModel cart = com.xz.btc.model.ShoppingCartModel.getInstance();
		ActivityController<ProductListActivity> screen = Robolectric.buildActivity(ProductListActivity.class,
				by(ProductListActivity.KEYWORD, "keyword", "羊奶粉")).setup();
		GridView grid = (GridView) screen.get().findViewById(R.id.gvProductList);
		// Both the grid and the cart must have loaded, so the resume below is the refill being
		// tested rather than the first fill.
		Await.until(() -> grid.getAdapter() != null && cart.data != null);
		// Keeping the old object lets the wait below see the refill as a new data instance.
		Object filled = cart.data;
		screen.pause().resume(); // the cart is listed again; the goods list (one page) is not
		Await.until(() -> cart.data != filled);
		Await.settle();
		// The goods list is one page and is not fetched again, so the refill on resume must not
		// show the end-of-list notice.
		assertFalse(ShadowToast.showedToast("没有更多商品了"));
	}

	@Test
	public void byBrandShowsTheBrandAndItsGoods() {
		ProductListActivity activity = open(by(ProductListActivity.BRAND, "brand_id", "2"));
		GridView grid = (GridView) activity.findViewById(R.id.gvProductList);
		assertEquals("婴儿湿巾,宽口径奶瓶,婴儿纸尿裤,婴儿口水巾,", names(grid));
		assertEquals("日本 柔贝", ((TextView) activity.findViewById(R.id.tv_search_brand)).getText().toString());
	}

	@Test
	public void loggedInAddToCartIsListedInTheCart() throws Exception {
		StubServer server = StubServer.start();
		SESSION.getInstance().uid = "2";
		SESSION.getInstance().sid = server.openSession("2");
		com.xz.btc.model.ShoppingCartModel.getInstance().clear();
		ProductListActivity activity = open(by(ProductListActivity.KEYWORD, "keyword", "羊奶粉"));
		GridView grid = (GridView) activity.findViewById(R.id.gvProductList);
		// Clicks the cart icon on the first goods cell, the one product the keyword finds.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.main_cart_in_iv).performClick();
		Await.until(() -> ShadowToast.showedToast("已成功加入购物车"));
		// the list fills the cart again after the add
		Await.until(() -> com.xz.btc.model.ShoppingCartModel.getInstance().total != null
				&& com.xz.btc.model.ShoppingCartModel.getInstance().total.goods_price == 228.0);
		// User 2's cart starts empty after clear, so its first line on the server must be the
		// added goods 111, and the refilled total must come to 228.0.
		assertEquals("111", server.seed.carts.get("2").get(0).goods_id);
	}
}
