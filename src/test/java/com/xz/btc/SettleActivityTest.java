/*
 * Exercises checkout from a prepared cart. setUp fills the ShoppingCartModel singleton from the
 * stub server, selects the goods 103 line, asks for an order preview, and only then opens
 * SettleActivity to render that preview. replies counts callbacks, so each wait covers exactly one
 * more reply before the next step. Tests read the expandable adapter's group and child views
 * directly, then drive the address pick and the per-part pay button through to PayActivity and the
 * order it stores on the server.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.adapter.AnimateNewAdapter;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.protocol.ADDRESS_SIMPLE;
import com.xz.btc.protocol.GOODS_LIST;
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
public class SettleActivityTest {

	private StubServer server;
	private SettleActivity settle;
	/**
	 * Counts replies from both cart calls: 1 after fill and 2 after the preview.
	 */
	private int replies;

	/** The cart's checkout of goods 103 (3 pieces, domestic): its preview, then the page. */
	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		SESSION.getInstance().uid = "1";
		SESSION.getInstance().sid = server.openSession("1");
		// The singleton is cleared so selections from an earlier test don't enter this preview.
		ShoppingCartModel.getInstance().clear();
		ShoppingCartModel model = ShoppingCartModel.getInstance();
		model.fill(false, (url, jo, status) -> replies++, null);
		Await.until(() -> replies == 1);
		// Only lines in the cart's third group whose goods id is 103 are selected.
		for (GOODS_LIST line : model.data.cartList.get(2).goods_list) {
			if (line.goods.id.equals("103")) model.goods_list_select.add(line);
		}
		// A plain activity is built only to serve as the context for the preview call.
		Activity cart = Robolectric.buildActivity(Activity.class).setup().get();
		model.orderPreviewNew((url, jo, status) -> replies++, cart);
		Await.until(() -> replies == 2);
		// visible() attaches the window so that clicks on views work.
		settle = Robolectric.buildActivity(SettleActivity.class).setup().visible().get();
	}

	private View group(int position) {
		// With a null convertView the adapter builds a fresh view on each call. A view fetched
		// before a state change therefore has to be fetched again.
		return settle.adapter.getGroupView(position, false, null, new FrameLayout(settle));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Picks a domestic address on the show_item_address route, as the address list returns it. */
	private void pickAddress() {
		// The close area of the address group starts the address list, which the route check
		// confirms.
		group(0).findViewById(R.id.rl_sellect_close).performClick();
		Intent route = shadowOf(settle).getNextStartedActivity();
		assertEquals("show_item_address", route.getStringExtra("ftype"));
		ADDRESS_SIMPLE address = new ADDRESS_SIMPLE();
		address.id = 501;
		address.country = "cn";
		address.consignee = "张三";
		address.tel = "13800000001";
		address.province = "广东省";
		address.city = "深圳市";
		address.district = "南山区";
		address.address = "科技园1号";
		// Hands the address back as the address list's RESULT_OK, with id 501 and country cn.
		shadowOf(settle).receiveResult(route, Activity.RESULT_OK, new Intent().putExtra("address", address));
	}

	@Test
	public void showsThePreviewOfTheCheckedGoods() {
		// Three groups: the first is the domestic address row, and child 0 of group 2 is the 103
		// line showing quantity x3.
		assertEquals(3, settle.adapter.getGroupCount());
		assertEquals(AnimateNewAdapter.DOMESTIC_ADDRESS, settle.adapter.getGroupType(0));
		View goods = settle.adapter.getChildView(2, 0, true, null, new FrameLayout(settle));
		assertEquals("保湿面霜", text(goods, R.id.item_listview_cart_title));
		assertEquals("x3", text(goods, R.id.tv_size));
		// The total line shows freight 18.00 and an amount paid of 153.00.
		assertEquals("运费：￥18.00  实付：￥153.00", settle.tv_settle_total.getText().toString());
	}

	@Test
	public void payButtonOfAPartPaysItThroughPayActivity() {
		View goods = settle.adapter.getChildView(2, 0, true, null, new FrameLayout(settle));
		// Paying before an address is chosen is refused with the toast asking for a domestic
		// address.
		goods.findViewById(R.id.btn_pay).performClick();
		assertEquals("请选择国内收货地址", ShadowToast.getTextOfLatestToast());
		pickAddress();
		assertEquals("张三", text(group(0), R.id.tv_name));
		// The child view is built again so it reflects the address chosen above.
		settle.adapter.getChildView(2, 0, true, null, new FrameLayout(settle)).findViewById(R.id.btn_pay).performClick();
		Intent started = shadowOf(settle).getNextStartedActivity();
		// pay_items carries the goods id of the part being paid.
		assertEquals("103", started.getStringExtra("pay_items"));

		PayActivity pay = Robolectric.buildActivity(PayActivity.class, started).setup().get();
		Await.until(() -> pay.tv_pay_total.getText().length() > 0);
		assertEquals("应付：￥153.00", pay.tv_pay_total.getText().toString());
		// The order count is taken first, so the new order is the one at that index.
		int orders = server.seed.orders.size();
		pay.findViewById(R.id.btn_pay_weixin).performClick();
		Await.until(() -> pay.tv_pay_result.getText().length() > 0);
		assertEquals(orders + 1, server.seed.orders.size());
		Seed.Order order = server.seed.orders.get(orders);
		// The reply names the new order as unpaid, and the stored order must match: state "1",
		// address 501, total 153.0 and item 103. Goods 103 must also be gone from uid 1's cart.
		assertTrue(pay.tv_pay_result.getText().toString().endsWith("订单" + order.id + "未支付"));
		assertEquals("1", order.state);
		assertEquals("501", order.address_id);
		assertEquals(153.0, order.total, 0.001);
		assertEquals("103", order.items.get(0).goods_id);
		for (Seed.CartLine line : server.seed.carts.get("1")) assertFalse(line.goods_id.equals("103"));
	}
}
