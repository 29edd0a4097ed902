/*
 * Tests the category screens against the stub server with no session. The ll_cate route is opened
 * in PopActivity, and CategoryFragment and CategoryFragmentV2 are hosted directly in FragmentHost.
 * Categories load asynchronously, so every test waits for an adapter before reading rows. It then
 * clicks items and checks the extras of the intent that opens the product list. A test whose last
 * action is a bound click calls enableClicksAgain so that the next test can click.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.product.ProductListActivity;
import com.xz.btc.product.ProductSearchActivity;
import com.xz.btc.protocol.CATEGORY;
import com.xz.btc.protocol.SESSION;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Every test runs logged out.
		SESSION.getInstance().expire();
	}

	/**
	 * A bound click turns all bound clicks off until the looper runs its "on again"; the looper's
	 * queue is dropped when a test ends, so the test after a last click would get no clicks.
	 */
	private static void enableClicksAgain() {
		// idle runs every task already due on the main looper, including the one that turns clicks
		// back on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void categoriesShowTheirChildrenAndOpenTheListByCategory() {
		Intent route = new Intent(AppContext.getInstance(), PopActivity.class).putExtra("ftype", "ll_cate");
		PopActivity host = Robolectric.buildActivity(PopActivity.class, route).setup().get();
		ListView level1 = (ListView) host.findViewById(R.id.gvCategory1);
		GridView level2 = (GridView) host.findViewById(R.id.gvCategory2);
		Await.until(() -> level1.getAdapter() != null);
		assertEquals(3, level1.getAdapter().getCount());
		assertEquals("奶粉辅食", ((CATEGORY) level2.getAdapter().getItem(0)).name);

		// Clicking level-1 position 1 replaces the level-2 grid with that category's children,
		// whose first entry is 护肤.
		level1.performItemClick(new View(host), 1, 1);
		assertEquals("护肤", ((CATEGORY) level2.getAdapter().getItem(0)).name);
		level2.performItemClick(new View(host), 1, 1);
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		// Clicking the second child lists products by category (search_by 2) with that child's id.
		assertEquals(2, list.getIntExtra("search_by", -1));
		assertEquals("22", list.getStringExtra("category_id"));

		host.findViewById(R.id.index_search_edit).performClick();
		assertEquals(ProductSearchActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		enableClicksAgain();
	}

	@Test
	public void adOpensTheHighlightedCategoryAfterTheViewIsRebuilt() {
		// The fragment is built in pop mode and hosted on its own, without PopActivity.
		CategoryFragment fragment = CategoryFragment.newInstance(CategoryFragment.SHOW_IN_POP);
		FragmentHost host = FragmentHost.host(fragment);
		Await.until(() -> ((ListView) host.findViewById(R.id.gvCategory1)).getAdapter() != null);
		((ListView) host.findViewById(R.id.gvCategory1)).performItemClick(new View(host), 1, 1);
		// the view is built again: the categories load anew and the first one is highlighted
		host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
		Await.until(() -> ((ListView) host.findViewById(R.id.gvCategory1)).getAdapter() != null);
		// The earlier click on position 1 must not carry over: after the rebuild the ad opens the
		// first category, 1 / 母婴.
		host.findViewById(R.id.iv_adcate).performClick();
		enableClicksAgain();
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals("1", list.getStringExtra("category_id"));
		assertEquals("母婴", list.getStringExtra("category_name"));
	}

	@Test
	public void aCategoryWithOneChildGetsOneRowOfTags() {
		FragmentHost host = FragmentHost.host(CategoryFragmentV2.newInstance(null));
		// The tab's list view may not be inflated yet, so the null check comes before the adapter
		// check.
		Await.until(() -> host.findViewById(R.id.lv_category_cate) != null
				&& ((ListView) host.findViewById(R.id.lv_category_cate)).getAdapter() != null);
		ListView categories = (ListView) host.findViewById(R.id.lv_category_cate);
		View health = categories.getAdapter().getView(2, null, categories); // 保健: 营养补充 only
		// One row of tags is 46 dp tall, converted to pixels for this device.
		assertEquals(Utils.dip2px(host, 46), health.findViewById(R.id.tags_fragment_cate).getLayoutParams().height);
	}

	@Test
	public void brandTabOpensTheListByBrand() {
		FragmentHost host = FragmentHost.host(CategoryFragmentV2.newInstance(null));
		ViewPager pager = (ViewPager) host.findViewById(R.id.viewPager_category);
		Await.until(() -> host.findViewById(R.id.lv_category_cate) != null
				&& ((ListView) host.findViewById(R.id.lv_category_cate)).getAdapter() != null);
		assertEquals(3, ((ListView) host.findViewById(R.id.lv_category_cate)).getAdapter().getCount());

		// The brand page is the pager's second item, and its grid appears only after switching, so
		// it is awaited again.
		pager.setCurrentItem(1);
		Await.until(() -> host.findViewById(R.id.gv_category_brand) != null
				&& ((GridView) host.findViewById(R.id.gv_category_brand)).getAdapter() != null);
		GridView brands = (GridView) host.findViewById(R.id.gv_category_brand);
		assertEquals(5, brands.getAdapter().getCount());
		// Clicking brand row 1's image lists products by brand (search_by 3). Its name is passed
		// as category_name.
		brands.getAdapter().getView(1, null, brands).findViewById(R.id.iv_category_brand).performClick();
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals(3, list.getIntExtra("search_by", -1));
		assertEquals("2", list.getStringExtra("brand_id"));
		assertEquals("柔贝", list.getStringExtra("category_name"));
	}
}
