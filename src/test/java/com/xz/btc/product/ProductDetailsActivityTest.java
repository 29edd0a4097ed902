/*
 * Opens ProductDetailsActivity for a product id from the intent and checks what it shows against a
 * StubServer. The add-to-cart button is enabled once the product has loaded. A click adds the
 * goods to the logged-in user's cart on the server, and with no session it starts the login screen
 * instead. An unknown product or a down server puts its reason in the name field.
 */
package com.xz.btc.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.AppContext;
import com.xz.btc.Await;
import com.xz.btc.PopActivity;
import com.xz.btc.StartSupport;
import com.xz.btc.protocol.SESSION;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		StartSupport.reset();
	}

	private ProductDetailsActivity open(String id) {
		// The product id is passed as the string extra "productid", which the activity reads when
		// it opens.
		Intent intent = new Intent(AppContext.getInstance(), ProductDetailsActivity.class).putExtra("productid", id);
		return Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
	}

	private static String text(ProductDetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProductAndAddsItToTheCart() {
		SESSION.getInstance().sid = server.openSession("1");
		SESSION.getInstance().uid = "1";
		ProductDetailsActivity detail = open("104");
		Button add = detail.findViewById(R.id.add_cart_btn);
		// The button only turns on after the product arrives, so waiting for it orders the name
		// and price checks after the load.
		Await.until(add::isEnabled);
		assertEquals("综合维生素", text(detail, R.id.goods_name));
		assertEquals("¥128.00", text(detail, R.id.goods_price));
		add.performClick();
		// Success is read in the server's cart for user 1 rather than from the screen.
		Await.until(() -> server.holds(() -> server.seed.carts.get("1").stream().anyMatch(l -> l.goods_id.equals("104"))));
	}

	@Test
	public void withoutSessionTheLoginOpensFirst() {
		ProductDetailsActivity detail = open("101");
		Button add = detail.findViewById(R.id.add_cart_btn);
		Await.until(add::isEnabled);
		add.performClick();
		// No session is set in this test, so the click starts PopActivity with ftype user_login
		// instead of adding to the cart.
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(PopActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("user_login", login.getStringExtra("ftype"));
	}

	@Test
	public void unknownProductOrNoNetworkSaysWhy() {
		ProductDetailsActivity detail = open("999");
		// The error text replaces the name, so a non-empty name means the request has finished.
		Await.until(() -> text(detail, R.id.goods_name).length() > 0);
		assertEquals("商品不存在", text(detail, R.id.goods_name));
		// An unknown product must leave the button disabled.
		assertFalse(detail.findViewById(R.id.add_cart_btn).isEnabled());
		server.down = true;
		ProductDetailsActivity offline = open("101");
		Await.until(() -> text(offline, R.id.goods_name).length() > 0);
		assertEquals("网络不给力，请稍后再试", text(offline, R.id.goods_name));
	}
}
