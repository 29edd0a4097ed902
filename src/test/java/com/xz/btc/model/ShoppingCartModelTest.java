/*
 * Drives the ShoppingCartModel singleton against a StubServer as logged-in user 1. Each test
 * lists, updates, deletes, selects or prices cart lines and checks the outcome by listing the cart
 * again. Every reply goes through record, which keeps three parallel lists (URL, status, body) so
 * that index i of each belongs to the same reply. Failures are checked through their status or
 * their toast text.
 */
package com.xz.btc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xz.btc.Await;
import com.xz.btc.protocol.GOODS_LIST;
import com.xz.btc.protocol.PayPreviewItem;
import com.xz.btc.protocol.SESSION;
import com.xz.btc.protocol.STATUS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartModelTest {

	private StubServer server;
	private ShoppingCartModel model;
	/**
	 * Filled only by record, so these three lists always have the same length and share indexes.
	 */
	private final List<String> replies = new ArrayList<>();
	private final List<STATUS> statuses = new ArrayList<>();
	private final List<JSONObject> bodies = new ArrayList<>();

	private void record(String url, JSONObject jo, STATUS status) {
		replies.add(url);
		statuses.add(status);
		bodies.add(jo);
	}

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		SESSION.getInstance().uid = "1";
		SESSION.getInstance().sid = server.openSession("1");
		// The singleton keeps its cart between tests, so it is cleared before each one; otherwise
		// data left from an earlier test would decide these assertions.
		ShoppingCartModel.getInstance().clear();
		model = ShoppingCartModel.getInstance();
	}

	private void fill() {
		// Counting from the current size lets fill be called again after earlier replies and still
		// wait for its own reply.
		int before = replies.size();
		model.fill(false, this::record, null);
		Await.until(() -> replies.size() > before);
	}

	/**
	 * Searches every shipping group's lines and returns null when the goods is absent, which the
	 * delete tests use to prove a line is gone.
	 */
	private GOODS_LIST line(String goodsId) {
		for (int i = 0; i < model.data.cartList.size(); i++) {
			for (GOODS_LIST line : model.data.cartList.get(i).goods_list) {
				if (line.goods.id.equals(goodsId)) return line;
			}
		}
		return null;
	}

	@Test
	public void fillListsTheCartGroupedByShippingOptionWithTotals() {
		fill();
		assertEquals(1, statuses.get(0).succeed);
		// The seeded cart spreads over four shipping groups; the second group holds two lines.
		assertEquals(4, model.data.cartList.size());
		assertEquals(2, model.data.cartList.get(1).goods_list.size());
		assertEquals(2, line("102").goods_number);
		// 101 once at 198, 102 twice at 89.5 and 103 three times at 45 give 198 + 179 + 135 = 512.
		assertEquals(198.0 + 2 * 89.5 + 3 * 45.0, model.total.goods_price, 0.001);
	}

	@Test
	public void fillWithoutSessionIsRefusedAndKeepsNoCart() {
		SESSION.getInstance().expire();
		fill();
		assertEquals(0, statuses.get(0).succeed);
		assertEquals("请先登录", statuses.get(0).error_desc);
		// A refused list must leave data null rather than keep an empty cart.
		assertNull(model.data);
	}

	@Test
	public void updatedQuantityIsSeenInTheNextList() {
		model.updateGoods(2, 4, this::record);
		Await.until(() -> replies.size() == 1);
		assertEquals(1, statuses.get(0).succeed);
		fill();
		assertEquals(4, line("102").goods_number);
	}

	@Test
	public void quantityOverStockIsRefusedWithTheServersReason() {
		model.updateGoods(2, 6, this::record);
		Await.until(() -> replies.size() == 1);
		assertEquals(0, statuses.get(0).succeed);
		assertEquals("库存不足，最多可购买5件", ShadowToast.getTextOfLatestToast());
		fill();
		assertEquals(2, line("102").goods_number);
	}

	@Test
	public void deleteRemovesTheSelectedLines() {
		fill();
		model.goods_list_select.add(line("101"));
		model.goods_list_select.add(line("103"));
		model.deleteGoods("", this::record);
		// Index 0 is the fill reply and index 1 the delete, so waiting for two replies covers
		// both.
		Await.until(() -> replies.size() == 2);
		assertEquals("/cart/delete", replies.get(1));
		fill();
		assertNull(line("101"));
		assertNull(line("103"));
		assertEquals(2, line("102").goods_number);
	}

	@Test
	public void deleteOfAGivenIdAndTheSelectionRemovesBoth() {
		fill();
		model.goods_list_select.add(line("103"));
		// The given id and the selected line are deleted together in one call.
		model.deleteGoods("101", this::record);
		Await.until(() -> replies.size() == 2);
		fill();
		assertNull(line("101"));
		assertNull(line("103"));
	}

	@Test
	public void partOfASelectedLineOrderedLeavesTheRestSelected() {
		fill();
		model.goods_list_select.add(line("103"));
		PayPreviewItem ordered = new PayPreviewItem();
		ordered.item_id = "103";
		ordered.num = 1;
		model.handleSelectGoods(Arrays.asList(ordered));
		assertEquals(2, model.goods_list_select.get(0).goods_number);
	}

	@Test
	public void addToCartAddsUpToTheStock() {
		GoodDetailModel goods = new GoodDetailModel(com.xz.btc.AppContext.getInstance());
		goods.addToCart(104, 1, this::record);
		Await.until(() -> replies.size() == 1);
		// 102 already has 2 in the cart, and adding 4 makes 6, the same total the update test sees
		// refused.
		goods.addToCart(102, 4, this::record); // refused: only the reason shows
		Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(1, replies.size());
		fill();
		assertEquals(1, line("104").goods_number);
		assertEquals(2, line("102").goods_number);
	}

	@Test
	public void refusedDeleteTellsTheListenerNothing() {
		// A refused delete must not call the listener, so settling and finding no reply is the
		// pass.
		model.deleteGoods(",999", this::record);
		Await.settle();
		assertTrue(replies.isEmpty());
	}

	@Test
	public void shippingRatesFollowTheOptionAndFreeThreshold() throws Exception {
		// With the other arguments fixed, a total of 100 costs 14 in express while 200 costs
		// nothing, which puts the free threshold above 100 and at or below 200.
		model.getShippingRates(2.0, 100.0, 2, 1, this::record);
		Await.until(() -> replies.size() == 1);
		assertEquals(14.0, bodies.get(0).getDouble("express"), 0.001);
		model.getShippingRates(2.0, 200.0, 2, 1, this::record);
		Await.until(() -> replies.size() == 2);
		assertEquals(0.0, bodies.get(1).getDouble("express"), 0.001);
	}

	@Test
	public void networkFailureShowsTheNetError() {
		// With the server down, only the network toast appears and the listener gets no reply.
		server.down = true;
		model.fill(false, this::record, null);
		Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertTrue(replies.isEmpty());
	}
}
