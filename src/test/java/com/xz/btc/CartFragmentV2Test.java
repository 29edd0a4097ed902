/*
 * Hosts CartFragmentV2 in CartHostActivity against a fresh stub server and drives it through the
 * views the fragment exposes: adapter, list, check boxes and bottom bar. open waits by counting
 * /cart/lists responses seen by a listener on ShoppingCartModel, and tests whose action reloads
 * the cart wait for a third one. Server-side effects are read back from server.seed, started
 * screens from the host's shadow.
 */
package com.xz.btc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.event.RefreshCartEvent;
import com.xz.btc.model.ShoppingCartModel;
import com.xz.btc.product.ProductListActivity;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.SHIPITEM;
import com.xz.model.BusinessResponse;
import com.xz.ui.cview.NumberPicker;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.json.JSONObject;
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
public class CartFragmentV2Test {

	private StubServer server;
	private ActivityController<CartHostActivity> controller;
	private CartHostActivity host;
	private CartFragmentV2 cart;
	/**
	 * JUnit makes a new instance for each test, so this count starts at 0 every time.
	 */
	private int lists;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		if (controller != null) controller.destroy();
		// Clears the shipping options some tests cache, so later tests start without them.
		AppContext.getInstance().setMemCache("shipping_options", null);
	}

	/** Hosts the cart for a user and waits for its two loads (onCreateView and onResume). */
	private void open(String uid) {
		SESSION.getInstance().uid = uid;
		SESSION.getInstance().sid = server.openSession(uid);
		ShoppingCartModel.getInstance().clear();
		ShoppingCartModel.getInstance().addResponseListener(new BusinessResponse() {
			@Override
			public void OnMessageResponse(String url, JSONObject jo) {
				if (url.endsWith("/cart/lists")) lists++;
			}
		});
		controller = Robolectric.buildActivity(CartHostActivity.class).setup().visible();
		host = controller.get();
		cart = CartFragmentV2.newInstance("1", null);
		host.host(cart);
		Await.until(() -> lists == 2);
	}

	private View row(int position) {
		// Rows and headers are built straight from the adapter into the wrapped list, without
		// scrolling, so each call returns a new view.
		return cart.cartAdapter.getView(position, null, cart.slh_listView.getWrappedList());
	}

	private View header(int position) {
		return cart.cartAdapter.getHeaderView(position, null, cart.slh_listView.getWrappedList());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private Seed.CartLine serverLine(String goodsId) {
		for (Seed.CartLine line : server.seed.carts.get("1")) {
			if (line.goods_id.equals(goodsId)) return line;
		}
		return null;
	}

	@Test
	public void cartIsListedGroupedByShippingOption() {
		open("1");
		assertEquals(3, cart.cartAdapter.getCount());
		// Rows 0 and 1 share a header id and so one group, while row 2's header shows another
		// title.
		assertEquals(cart.cartAdapter.getHeaderId(0), cart.cartAdapter.getHeaderId(1));
		assertEquals("境外收货", text(header(0), R.id.tv_shop_header));
		assertEquals("进口自营", text(header(2), R.id.tv_shop_header));
		assertEquals("婴儿纸尿裤", text(row(1), R.id.item_listview_cart_title));
		assertEquals("￥89.50", text(row(1), R.id.item_listview_cart_price));
		assertEquals(View.VISIBLE, cart.bottom_bar.getVisibility());
		assertEquals("去结算(0)", cart.tv_cart_sellect.getText().toString());
		// a header's arrow finds its option among the home page's by title and lists its goods
		SHIPITEM option = new SHIPITEM();
		option.id = 2;
		// The title is the seed's second ship type name, so the header's arrow can find the option
		// by title.
		option.title = server.seed.ship_types.get(1).name;
		AppContext.getInstance().setMemCache("shipping_options", Arrays.asList(option));
		header(0).findViewById(R.id.right).performClick();
		Intent arrow = shadowOf(host).getNextStartedActivity();
		assertEquals(1, arrow.getIntExtra("search_by", -1));
		assertEquals(2, ((SHIPITEM) arrow.getParcelableExtra("shipping_option")).id);
	}

	@Test
	public void selectingLinesGroupsAndAllUpdatesTheTotals() {
		open("1");
		// Each step widens the selection, one line, then its whole group, then the whole cart, and
		// totals and counts grow with it.
		row(0).findViewById(R.id.cb_choice).performClick();
		assertEquals("合计：￥198.00", cart.tv_cart_Allprice.getText().toString());
		assertEquals("去结算(1)", cart.tv_cart_sellect.getText().toString());
		header(0).findViewById(R.id.list_checkBox).performClick();
		assertEquals("合计：￥377.00", cart.tv_cart_Allprice.getText().toString());
		assertEquals("去结算(3)", cart.tv_cart_sellect.getText().toString());
		cart.cb_cart_all.performClick();
		assertEquals("合计：￥512.00", cart.tv_cart_Allprice.getText().toString());
		assertEquals("去结算(6)", cart.tv_cart_sellect.getText().toString());
	}

	@Test
	public void headerShownInTheMiddleOfItsGroupTicksTheWholeGroup() {
		open("1");
		// header(1) is the header built for row 1, in the group that starts at row 0; ticking it
		// must give the same totals as ticking header(0).
		header(1).findViewById(R.id.list_checkBox).performClick();
		assertEquals("合计：￥377.00", cart.tv_cart_Allprice.getText().toString());
		assertEquals("去结算(3)", cart.tv_cart_sellect.getText().toString());
	}

	@Test
	public void changedQuantityIsSaved() {
		open("1");
		NumberPicker picker = (NumberPicker) row(0).findViewById(R.id.item_listview_cart_count_picker);
		// Child 2 of a NumberPicker is its plus button.
		picker.getChildAt(2).performClick();
		// The test takes the plus button turning enabled again as the end of the save.
		Await.until(() -> picker.getChildAt(2).isEnabled());
		assertEquals(2, picker.getValue());
		assertEquals(2, serverLine("101").goods_number);
	}

	@Test
	public void quantityIsCappedAtStock() {
		open("1");
		NumberPicker picker = (NumberPicker) row(1).findViewById(R.id.item_listview_cart_count_picker);
		// setValue does not tell the listener, so only the following plus tap asks for 6; the test
		// expects the stock of 5 to hold in the picker, the adapter and the seed.
		picker.setValue(5);
		picker.getChildAt(2).performClick();
		Await.until(() -> picker.getChildAt(2).isEnabled());
		assertEquals(5, picker.getValue());
		assertEquals(5, cart.cartAdapter.getDataList().get(1).goods_number);
		assertEquals(5, serverLine("102").goods_number);
	}

	@Test
	public void deleteRemovesTheCheckedLines() {
		open("1");
		row(2).findViewById(R.id.cb_choice).performClick();
		cart.cart_delect.performClick();
		// Delete first asks for confirmation; only the positive button removes the line and
		// reloads the cart.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> lists == 3);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, cart.cartAdapter.getCount());
		assertNull(serverLine("103"));
	}

	@Test
	public void deleteAndCheckoutWithNothingCheckedAreRefused() {
		open("1");
		cart.cart_delect.performClick();
		// The delete refusal is checked at once, while checkout's is checked after settle has let
		// queued work run.
		assertEquals("请先选择需要移除的商品", ShadowToast.getTextOfLatestToast());
		cart.tv_cart_sellect.performClick();
		Await.settle();
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void emptyCartShowsTheShippingOptions() {
		SHIPITEM option = new SHIPITEM();
		option.id = 1;
		option.title = "海外直邮";
		// Options are cached before opening, as user 2's cart is expected to be empty and to list
		// them in a grid.
		AppContext.getInstance().setMemCache("shipping_options", Arrays.asList(option));
		open("2");
		assertEquals(View.VISIBLE, cart.ll_empty.getVisibility());
		assertEquals(View.GONE, cart.bottom_bar.getVisibility());
		GridView grid = cart.gvShip;
		assertEquals(1, grid.getAdapter().getCount());
		// Clicking the first grid item must open the product list for the option with id 1.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("express_type", 0));
	}

	@Test
	public void refreshCartEventReloadsTheCart() {
		open("1");
		Seed.CartLine line = new Seed.CartLine();
		line.goods_sn = "9";
		line.goods_id = "104";
		line.goods_number = 1;
		// The line is added on the server only; the posted event must make the fragment load the
		// cart again.
		server.seed.carts.get("1").add(line);
		EventBus.getDefault().post(new RefreshCartEvent());
		Await.until(() -> lists == 3);
		assertEquals(4, cart.cartAdapter.getCount());
	}

	@Test
	public void checkoutOpensTheOrderConfirmation() {
		open("1");
		row(0).findViewById(R.id.cb_choice).performClick();
		cart.tv_cart_sellect.performClick();
		// peekNextStartedActivity leaves the intent in place, so the following
		// getNextStartedActivity still returns it.
		Await.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		assertEquals(SettleActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		// The order preview built for checkout must hold the checked line under foreign.
		assertEquals("进口奶粉", ShoppingCartModel.getInstance().orderPreviewNewData.foreign.get(0).title);
	}
}
