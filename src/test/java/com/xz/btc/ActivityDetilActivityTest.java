/*
 * Runs ActivityDetilActivity under Robolectric against the stub server as user 2, for a listed
 * activity and for an unknown one. The first test reads the title, the goods grid and one cell,
 * taps that cell's cart icon and then looks for the new line in the server's seed; the second
 * expects a toast with the server's reason and no adapter.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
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
public class ActivityDetilActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		SESSION.getInstance().uid = "2";
		// Each test starts its own server and stores a session opened on it for user 2 in SESSION.
		SESSION.getInstance().sid = server.openSession("2");
	}

	@Test
	public void activityListsItsGoodsAtTheirPriceAndAddsThemToTheCart() {
		Intent intent = new Intent(AppContext.getInstance(), ActivityDetilActivity.class)
				.putExtra("activityId", 2).putExtra("title", "美妆节");
		ActivityDetilActivity activity = Robolectric.buildActivity(ActivityDetilActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gv_activity_goods);
		// The grid is read only once the activity has set an adapter on it.
		Await.until(() -> grid.getAdapter() != null);
		assertEquals("美妆节", ((TextView) activity.findViewById(R.id.top_menu_text_title)).getText().toString());
		assertEquals(4, grid.getAdapter().getCount());
		android.view.View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("精华眼霜", ((TextView) cell.findViewById(R.id.product_list_item_title)).getText().toString());
		assertEquals("￥288.00", ((TextView) cell.findViewById(R.id.product_list_item_price)).getText().toString());

		cell.findViewById(R.id.main_cart_in_iv).performClick();
		// The toast marks the end of the add request, after which the server's seed must hold the
		// line.
		Await.until(() -> "已成功加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		boolean added = false;
		for (Seed.CartLine line : server.seed.carts.get("2")) {
			// Any line for goods 114 with quantity 1 passes, whatever else the cart holds.
			added |= line.goods_id.equals("114") && line.goods_number == 1;
		}
		assertTrue(added);
	}

	@Test
	public void unknownActivityIsRefusedWithTheServersReason() {
		Intent intent = new Intent(AppContext.getInstance(), ActivityDetilActivity.class).putExtra("activityId", 99);
		ActivityDetilActivity activity = Robolectric.buildActivity(ActivityDetilActivity.class, intent).setup().get();
		Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((GridView) activity.findViewById(R.id.gv_activity_goods)).getAdapter());
	}
}
