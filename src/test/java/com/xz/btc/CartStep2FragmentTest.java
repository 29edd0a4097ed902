/*
 * Robolectric tests of the second cart step against the stub server. setUp starts the server,
 * opens a session for user 1, then clears and refills the shared ShoppingCartModel. It then hosts
 * the fragment for shipping option 1 in CartHostActivity and waits for the first shipping fee
 * text. Tests tick rows through the fragment's adapter, press the checkout text, and then read
 * toasts, started intents or the model's selection. SESSION and ShoppingCartModel are singletons
 * that outlive a test, which is why setUp resets them every time.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.lorlaren.mingqu.R;
import com.xz.btc.adapter.cart.CartProductAdapter;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.USER;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CartStep2FragmentTest {

	private StubServer server;
	private ActivityController<CartHostActivity> controller;
	private CartHostActivity host;
	private CartStep2Fragment step2;
	/**
	 * Counts fill callbacks. Each wait compares it with the number of fills issued so far: 1 after
	 * setUp, 2 after the second fill in optionThreeAsksForTheIdCardFirst.
	 */
	private int replies;

	/** The cart is loaded, then shipping option 1's list (goods 101, 102) is hosted. */
	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		SESSION.getInstance().uid = "1";
		SESSION.getInstance().sid = server.openSession("1");
		SESSION.getInstance().user = new USER();
		ShoppingCartModel.getInstance().clear();
		// fill replies asynchronously, so the callback only counts the reply and the next line
		// blocks until it has come.
		ShoppingCartModel.getInstance().fill(false, (url, jo, status) -> replies++, null);
		Await.until(() -> replies == 1);
		controller = Robolectric.buildActivity(CartHostActivity.class).setup().visible();
		host = controller.get();
		step2 = CartStep2Fragment.newInstance(1);
		host.host(step2);
		// Tests start only once the fragment has shown a shipping fee, so its list and totals are
		// filled.
		Await.until(() -> step2.tv_cart_Allshipprice.getText().length() > 0);
	}

	@After
	public void tearDown() {
		Await.until(() -> true); // lets the click debouncer re-enable clicks for the next test
		controller.destroy();
	}

	/**
	 * Builds a fresh row for the position (no view to reuse) and clicks its checkbox. The
	 * fragment's totals and selection are then read from the fragment itself.
	 */
	private void tick(int position) {
		step2.adapter.getView(position, null, step2.listView_cart).findViewById(R.id.cb_choice).performClick();
	}

	@Test
	public void tickedGoodsGiveTheSummaryAndShippingFee() {
		assertEquals(2, step2.adapter.getCount());
		assertEquals("免费配送", step2.tv_cart_Allshipprice.getText().toString());
		// Ticking row 0 gives a total of 198.00, a weight of 0.90 kg and one item to check out.
		// The shipping fee arrives later, which is why it is awaited before the assertion.
		tick(0);
		assertEquals("商品合计：￥198.00", step2.tv_cart_Allprice.getText().toString());
		assertEquals("重量：0.90 kg", step2.tv_cart_Allweight.getText().toString());
		assertEquals("去结算(1)", step2.tv_cart_buy_Ordel.getText().toString());
		Await.until(() -> step2.tv_cart_Allshipprice.getText().toString().startsWith("运费"));
		assertEquals("运费￥11.80", step2.tv_cart_Allshipprice.getText().toString());
	}

	@Test
	public void selectAllOnAnOptionWithoutGoodsSelectsNothing() {
		// Option 0 has no goods, so select-all must leave the count at 0 and the model's selection
		// empty.
		CartStep2Fragment empty = CartStep2Fragment.newInstance(0);
		host.host(empty);
		empty.cb_cart_all.performClick();
		assertEquals("去结算(0)", empty.tv_cart_buy_Ordel.getText().toString());
		assertTrue(ShoppingCartModel.getInstance().goods_list_select.isEmpty());
	}

	@Test
	public void tickIsKeptOnRebindWithoutAListener() {
		// An adapter with no listener. The row is clicked, then passed back as the view to reuse,
		// and its checkbox must still be ticked.
		CartProductAdapter plain = new CartProductAdapter(host);
		plain.update(step2.goods_List);
		View row = plain.getView(0, null, step2.listView_cart);
		row.findViewById(R.id.cb_choice).performClick();
		assertTrue(((CheckBox) plain.getView(0, row, step2.listView_cart).findViewById(R.id.cb_choice)).isChecked());
	}

	@Test
	public void checkoutWithNothingTickedIsRefused() {
		step2.tv_cart_buy_Ordel.performClick();
		assertEquals("未选择任何商品，请选择商品后操作", ShadowToast.getTextOfLatestToast());
		// A refused checkout must start no activity.
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void checkoutHandsTheSelectionToTheCheckOutRoute() {
		// Row 1 is goods 102 (婴儿纸尿裤), the item id the order preview is later checked for.
		tick(1);
		step2.tv_cart_buy_Ordel.performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(PopActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("check_out", started.getStringExtra("ftype"));
		assertEquals(1, started.getIntExtra("shippingOption", -1));
		assertEquals("婴儿纸尿裤", ShoppingCartModel.getInstance().goods_list_select.get(0).goods.goods_name);

		// the route previews the selection, then opens the order confirmation and closes
		PopActivity checkOut = Robolectric.buildActivity(PopActivity.class, started).setup().get();
		// The route finishes by itself after starting SettleActivity, so the wait ends once the
		// preview has been fetched.
		Await.until(checkOut::isFinishing);
		Intent settle = shadowOf(checkOut).getNextStartedActivity();
		assertEquals(SettleActivity.class.getName(), settle.getComponent().getClassName());
		assertEquals("102", ShoppingCartModel.getInstance().orderPreviewNewData.foreign.get(0).item_id);
	}

	@Test
	public void optionThreeAsksForTheIdCardFirst() throws Exception {
		// goods 104 is duty-free (option 3); a fragment created later for option 1 leaves its rule alone
		Seed.CartLine line = new Seed.CartLine();
		// The extra line is added directly to the server's seed cart for user 1, then the model is
		// filled again and the second reply is awaited.
		line.goods_sn = "9";
		line.goods_id = "104";
		line.goods_number = 1;
		server.seed.carts.get("1").add(line);
		ShoppingCartModel.getInstance().fill(false, (url, jo, status) -> replies++, null);
		Await.until(() -> replies == 2);
		step2 = CartStep2Fragment.newInstance(3);
		host.host(step2);
		CartStep2Fragment.newInstance(1);
		tick(0);
		step2.tv_cart_buy_Ordel.performClick();
		// Checkout only shows the ID card dialog at this point, so no activity has started yet.
		assertNull(shadowOf(host).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek leaves the intent queued, so the next line can take and check it.
		Await.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		assertEquals("rl_user_info", shadowOf(host).getNextStartedActivity().getStringExtra("ftype"));

		// With an ID card on the session's user, the second checkout goes straight to check_out.
		SESSION.getInstance().user.idcard = "110101199001011234";
		Thread.sleep(1100); // past the page's 1 s double-tap guard
		// Runs queued main looper work, as in tearDown, so the guard's re-enable task has run
		// before the click.
		Await.until(() -> true);
		step2.tv_cart_buy_Ordel.performClick();
		assertEquals("check_out", shadowOf(host).getNextStartedActivity().getStringExtra("ftype"));
	}
}
