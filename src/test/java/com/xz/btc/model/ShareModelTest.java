/*
 * Checks ShareModel against a StubServer with no session: fetching share content for a known
 * product, ignoring an unknown share type, counting shares, and logging a share. Callbacks land in
 * the replies list, and server-side effects are read from the server's seed. Each test waits
 * through Await because the model answers asynchronously.
 */
package com.xz.btc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xz.btc.AppContext;
import com.xz.btc.Await;
import com.xz.btc.protocol.SESSION;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareModelTest {

	private StubServer server;
	private ShareModel model;
	private final List<JSONObject> replies = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// Starting with an expired session shows that share content and counting need no login.
		SESSION.getInstance().expire();
		model = new ShareModel(AppContext.getInstance());
	}

	@Test
	public void shareContentOfAProductNamesIt() throws Exception {
		// The product id 101 must come back with its title and a goods page URL built from
		// StubServer.BASE, so the page path and id query both count.
		model.getShareContent(101, "item", (url, jo, status) -> replies.add(jo));
		Await.until(() -> replies.size() == 1);
		JSONObject data = replies.get(0).getJSONObject("data");
		assertEquals("进口奶粉", data.getString("title"));
		assertEquals(StubServer.BASE + "/html5/goods.html?id=101", data.getString("url"));
	}

	@Test
	public void unknownShareIsSwallowed() {
		// An unknown share type must never reach the listener, so the test settles and then
		// expects no reply at all.
		model.getShareContent(1, "nothing", (url, jo, status) -> replies.add(jo));
		Await.settle();
		assertTrue(replies.isEmpty());
	}

	@Test
	public void eachShareIsCounted() {
		model.setShareNumber("index");
		model.setShareNumber("index");
		// Two calls must leave the count at exactly 2, so a lost or doubled increment fails; the
		// count lives in the seed and is read through server.holds.
		Await.until(() -> server.holds(() -> server.seed.share_counts.getOrDefault("index", 0) == 2));
	}

	@Test
	public void shareLogCarriesOnlyTheGivenFieldsAsJson() throws Exception {
		// The null and empty arguments are left out of the log entry, so f3 holds only two keys;
		// the title's quotes must survive JSON encoding and decoding unchanged.
		model.logShareOk("wx", "goods", null, "", "a \"b\"", StubServer.BASE + "/html5/index.html", null, null);
		Await.until(() -> server.holds(() -> server.seed.stats.size() == 1));
		Map<String, String> entry = server.seed.stats.get(0);
		assertEquals("goods", entry.get("f1"));
		assertEquals("wx", entry.get("f2"));
		JSONObject f3 = new JSONObject(entry.get("f3"));
		assertEquals(2, f3.length());
		assertEquals("a \"b\"", f3.getString("title"));
	}
}
