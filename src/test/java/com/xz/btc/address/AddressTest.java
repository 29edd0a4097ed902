/*
 * Covers the address list and edit screens, both hosted in PopActivity and chosen by the ftype
 * extra, against the addresses seeded for user "1". list() opens a list route for region cn and
 * waits for its rows. edit() opens the editor filled from a seeded address, or blank for id 0.
 * Tests read the server seed back through stored() and find() to check saves and deletes. setUp
 * resets Taps because the form buttons are debounced.
 */
package com.xz.btc.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaren.mingqu.R;
import com.xz.btc.Await;
import com.xz.btc.PopActivity;
import com.xz.btc.Taps;
import com.xz.btc.adapter.address.AddressAdapter;
import com.xz.btc.protocol.ADDRESS;
import com.xz.btc.protocol.ADDRESS_SIMPLE;
import com.xz.btc.protocol.SESSION;
import com.xz.ui.cview.IOSDialog.wheel.wheelcity.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		SESSION.getInstance().uid = "1";
		SESSION.getInstance().sid = server.openSession("1");
		// Turns taps back on in case an earlier test left them disabled.
		Taps.reset();
	}

	private PopActivity open(Intent intent) {
		return Robolectric.buildActivity(PopActivity.class, intent).setup().get();
	}

	private PopActivity list(String ftype) {
		Intent intent = new Intent().putExtra("ftype", ftype).putExtra("mRegion", "cn").putExtra("isSelectToOrder", true);
		PopActivity activity = open(intent);
		Await.until(() -> rows(activity) > 0);
		// The settle lets both list replies land before a test counts rows.
		Await.settle(); // the list is asked for twice (view created, resumed): let both replies land
		return activity;
	}

	private static int rows(Activity activity) {
		ListView list = activity.findViewById(R.id.gv);
		// A hidden list counts as 0, so waits don't pass on rows the screen has hidden.
		return list.getAdapter() == null || list.getVisibility() != android.view.View.VISIBLE ? 0 : list.getAdapter().getCount();
	}

	private PopActivity edit(int id) {
		ADDRESS_SIMPLE as = new ADDRESS_SIMPLE();
		as.country = "cn";
		// A positive id copies that seeded address into the form. Zero leaves a blank form for a
		// new address.
		if (id > 0) {
			Seed.Address a = find(id);
			as.id = a.id;
			as.consignee = a.consignee;
			as.tel = a.tel;
			as.province = a.province;
			as.city = a.city;
			as.district = a.district;
			as.address = a.address;
			as.id_card = a.id_card;
		}
		return open(new Intent().putExtra("ftype", "ll_user_address_edit").putExtra("address", as).putExtra("country", "cn"));
	}

	private List<Seed.Address> stored() {
		return server.seed.addresses.get("1");
	}

	/**
	 * Returns null when no address has that id, which the delete test relies on.
	 */
	private Seed.Address find(int id) {
		for (Seed.Address a : stored()) {
			if (a.id == id) return a;
		}
		return null;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void listShowsTheAddressesOfTheChosenRegionAndAddRefreshesIt() {
		PopActivity activity = list("ll_user_address");
		ListView list = activity.findViewById(R.id.gv);
		assertEquals(1, rows(activity));
		TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.item_address_address);
		assertEquals("浙江省杭州市文三路100号", row.getText().toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_address_edit).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals("ll_user_address_edit", edit.getStringExtra("ftype"));
		assertEquals(501, ((ADDRESS_SIMPLE) edit.getSerializableExtra("address")).id);

		// Tapping tv_gp2 switches the region, and the list reloads until its first row is a jp
		// address.
		Taps.tap(activity.findViewById(R.id.tv_gp2));
		Await.until(() -> "jp".equals(((com.xz.btc.protocol.ADDRESS) list.getAdapter().getItem(0)).country));

		Taps.tap(activity.findViewById(R.id.ll_add_address));
		Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("ll_user_address_edit", next.getStringExtra("ftype"));
		// The add button opens the editor for result with id 0, a new address.
		assertEquals(0, ((ADDRESS_SIMPLE) next.getSerializableExtra("address")).id);
		Seed.Address added = new Seed.Address();
		added.id = 600;
		added.country = "jp";
		added.address = "大阪府大阪市北区1-1";
		added.id_card = "";
		// The address is put into the seed directly, and then RESULT_OK is delivered. The list
		// must reload and show 2 rows.
		stored().add(added);
		shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
		Await.until(() -> rows(activity) == 2);
	}

	@Test
	public void pickReturnsTheTappedAddress() {
		PopActivity activity = list("show_item_address");
		ListView list = activity.findViewById(R.id.gv);
		// On the pick route the region selector is hidden.
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.ll_selector).getVisibility());
		list.performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(501, ((ADDRESS_SIMPLE) result.getSerializableExtra("address")).id);
		assertEquals("cn", result.getStringExtra("country"));
	}

	@Test
	public void pickForTaxedGoodsRefusesAnAddressWithoutIdCard() {
		// When address 501 has no id card and the pick asks for addressType 1, the pick must show
		// a dialog and keep the list open.
		find(501).id_card = "";
		Intent intent = new Intent().putExtra("ftype", "show_item_address").putExtra("mRegion", "cn").putExtra("addressType", 1);
		PopActivity activity = open(intent);
		Await.until(() -> rows(activity) > 0);
		((ListView) activity.findViewById(R.id.gv)).performItemClick(null, 0, 0);
		assertFalse(activity.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void addSavesANewAddressWithTheRegionFromTheWheels() {
		PopActivity activity = edit(0);
		type(activity, R.id.et_consignee, "王五");
		type(activity, R.id.et_tele, "13900000003");
		type(activity, R.id.et_address, "科技园路1号");
		// Tapping the area opens the wheel dialog. Moving the wheels to 14, 2 and 3 and confirming
		// gives the area text checked below.
		Taps.tap(activity.findViewById(R.id.tv_area));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheelcity_country)).setCurrentItem(14);
		((WheelView) dialog.findViewById(R.id.wheelcity_city)).setCurrentItem(2);
		((WheelView) dialog.findViewById(R.id.wheelcity_ccity)).setCurrentItem(3);
		Taps.tap(dialog.findViewById(R.id.btn_pos));
		assertEquals("广东省  深圳市  南山区", ((TextView) activity.findViewById(R.id.tv_area)).getText().toString());

		Taps.tap(activity.findViewById(R.id.tv_savebtn));
		Await.until(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Index 2 is the first slot after the two seeded addresses.
		Seed.Address a = stored().get(2);
		assertEquals("王五", a.consignee);
		assertEquals("广东省深圳市南山区科技园路1号", a.province + a.city + a.district + a.address);
	}

	@Test
	public void editSavesTheChangedFields() {
		PopActivity activity = edit(501);
		assertEquals("浙江省  杭州市  西湖区", ((TextView) activity.findViewById(R.id.tv_area)).getText().toString());
		type(activity, R.id.et_address, "文一路8号");
		// The country wheel is moved and then cancelled, so the area must stay as it was.
		Taps.tap(activity.findViewById(R.id.tv_area)); // wheels moved, then cancelled
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheelcity_country)).setCurrentItem(14);
		Taps.tap(dialog.findViewById(R.id.btn_neg));
		Taps.tap(activity.findViewById(R.id.tv_savebtn));
		Await.until(activity::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("文一路8号", find(501).address);
		assertEquals("浙江省杭州市西湖区", find(501).province + find(501).city + find(501).district);
		// Still 2 addresses, so the edit replaced one instead of adding another.
		assertEquals(2, stored().size());
	}

	@Test
	public void deleteFromTheTitleBarRemovesTheAddress() {
		PopActivity activity = edit(501);
		Taps.tap(activity.findViewById(R.id.toprightbtn));
		Await.until(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(find(501));
	}

	@Test
	public void emptyOrBadFieldsAreRefusedBeforeSending() {
		PopActivity activity = edit(0);
		type(activity, R.id.et_tele, "13900000003");
		type(activity, R.id.et_address, "科技园路1号");
		Taps.tap(activity.findViewById(R.id.tv_savebtn));
		// An empty name is refused first, then a seven-digit phone number, each with its own
		// toast.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_consignee, "王五");
		type(activity, R.id.et_tele, "1390000");
		Taps.tap(activity.findViewById(R.id.tv_savebtn));
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Settling shows that no request went out: the form is still open and the seed still holds
		// 2 addresses.
		Await.settle();
		assertFalse(activity.isFinishing());
		assertEquals(2, stored().size());
	}

	@Test
	public void serverRefusalOrNetworkFailureKeepsTheForm() {
		PopActivity activity = edit(501);
		// A 5-digit id card is sent and refused by the server's toast. With the server down, the
		// next save ends in the network toast, and the stored id card is unchanged.
		type(activity, R.id.et_id_card, "12345");
		Taps.tap(activity.findViewById(R.id.tv_savebtn));
		Await.until(() -> "请填写正确的身份证号".equals(ShadowToast.getTextOfLatestToast()));
		server.down = true;
		type(activity, R.id.et_id_card, "");
		Taps.tap(activity.findViewById(R.id.tv_savebtn));
		Await.until(() -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("330106199001011234", find(501).id_card);
	}

	@Test
	public void rowsOfARegionChangedInPlaceTakeThatRegionsLayout() {
		PopActivity activity = list("ll_user_address");
		ListView list = activity.findViewById(R.id.gv);
		// The list has to be measured and laid out before getChildAt can return row views.
		layOut(list);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_address_id_card).getVisibility());
		// The same row is handed back under region jp with update, and the laid-out row must hide
		// its id card field.
		ArrayList<ADDRESS> rows = new ArrayList<>();
		rows.add((ADDRESS) list.getAdapter().getItem(0));
		((AddressAdapter) list.getAdapter()).update(activity, rows, "jp", true);
		layOut(list);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_address_id_card).getVisibility());
	}

	private static void layOut(ListView list) {
		// A fixed 480 by 800 size is enough for the first row to be laid out.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	@Test
	public void regionPickerOpensOnAnAddressOutsideTheWheelTables() {
		// Opens the editor on an address whose region is outside the wheel tables. The picker must
		// still open, and moving the country wheel to 14 and confirming gives the area checked
		// below.
		ADDRESS_SIMPLE as = new ADDRESS_SIMPLE();
		as.id = 501;
		as.country = "cn";
		as.province = "四川省";
		as.city = "成都市";
		as.district = "武侯区";
		PopActivity activity = open(new Intent().putExtra("ftype", "ll_user_address_edit").putExtra("address", as).putExtra("country", "cn"));
		Taps.tap(activity.findViewById(R.id.tv_area));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheelcity_country)).setCurrentItem(14);
		Taps.tap(dialog.findViewById(R.id.btn_pos));
		assertEquals("广东省  广州市  越秀区", ((TextView) activity.findViewById(R.id.tv_area)).getText().toString());
	}
}
