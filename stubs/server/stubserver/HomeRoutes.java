/*
 * home builds the whole /index/get reply from the seed section by section. activityGoods serves
 * both routes, so activity goods look the same apart from the price field's name. A lookup that
 * refuses, such as a strip naming an activity that does not exist, fails the whole home page.
 * Image and link paths from the seed are prefixed with StubServer.BASE. Building the home page
 * also writes to the seed once, fixing the offer's end time the first time it is asked for.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The home page (/index/get: ads by slot, shipping options, hot goods by sales, list strips with
 * their activities' goods, the limited-time offer) and an activity's page (/activity/detail).
 */
class HomeRoutes {

	/**
	 * The most best-selling goods hotsitems will carry.
	 */
	static final int HOT_COUNT = 10;

	static void register(StubServer server) {
		server.route("/index/get", request -> StubServer.ok(home(server.seed)));
		server.route("/activity/detail", request -> {
			Seed.Activity activity = activity(server.seed, request.getInt("activity_id"));
			JsonObject data = new JsonObject();
			data.addProperty("id", activity.id);
			data.addProperty("title", activity.title);
			data.addProperty("img", StubServer.BASE + activity.img);
			// The activity page names the price field activity_price, while the home strips use
			// price.
			data.add("goods", activityGoods(server.seed, activity, "title", "activity_price", "mprice"));
			return StubServer.ok(data);
		});
	}

	static Seed.Activity activity(Seed seed, int id) throws StubServer.Refused {
		for (Seed.Activity activity : seed.activities) {
			if (activity.id == id) return activity;
		}
		throw new StubServer.Refused("活动不存在");
	}

	/** The activity's goods at their activity price; the field names are the caller's. */
	static JsonArray activityGoods(Seed seed, Seed.Activity activity, String title, String price, String mprice)
			throws StubServer.Refused {
		JsonArray goods = new JsonArray();
		for (Seed.ActivityItem item : activity.items) {
			Seed.Goods g = seed.goods(item.goods_id);
			JsonObject row = new JsonObject();
			row.addProperty("id", g.id);
			row.addProperty(title, g.goods_name);
			row.addProperty("img", StubServer.BASE + g.img);
			// Prices go out as two-decimal strings and stock as a string. price is the activity's
			// own item price, mprice the goods' market price.
			row.addProperty(price, String.format("%.2f", item.price));
			row.addProperty(mprice, String.format("%.2f", g.market_price));
			row.addProperty("stock", String.valueOf(g.stock));
			goods.add(row);
		}
		return goods;
	}

	static JsonObject home(Seed seed) throws StubServer.Refused {
		JsonObject data = new JsonObject();
		// The banner slot fills adlist; every other slot shares its JSON key's name.
		data.add("adlist", ads(seed, "banner"));
		data.add("adlist2", ads(seed, "adlist2"));
		data.add("adlist3", ads(seed, "adlist3"));
		data.add("adlist4", ads(seed, "adlist4"));
		data.add("adlist5", ads(seed, "adlist5"));

		JsonArray ships = new JsonArray();
		for (Seed.ShipType type : seed.ship_types) {
			JsonObject ship = new JsonObject();
			// Shipping option ids are one more than the stored id, and /cart/get_express subtracts
			// that one again.
			ship.addProperty("id", type.id + 1);
			ship.addProperty("title", type.name);
			// free_from is cut to an int, so 99.9 shows as 99.
			ship.addProperty("description", "满" + (int) type.free_from + "元包邮");
			ship.addProperty("link", type.link == null ? "" : StubServer.BASE + type.link);
			ships.add(ship);
		}
		data.add("shiplist", ships);

		List<Seed.Goods> hot = new ArrayList<>(seed.goods);
		// Sorted by sales, highest first. List.sort is stable, so goods with equal sales keep
		// their seed order.
		hot.sort(Comparator.comparingInt((Seed.Goods g) -> g.sales).reversed());
		JsonArray hots = new JsonArray();
		for (Seed.Goods g : hot.subList(0, Math.min(HOT_COUNT, hot.size()))) {
			JsonObject row = StubServer.GSON.toJsonTree(g).getAsJsonObject();
			row.addProperty("img", StubServer.BASE + g.img);
			hots.add(row);
		}
		data.add("hotsitems", hots);

		JsonArray strips = new JsonArray();
		for (Seed.ListAd ad : seed.list_ads) {
			JsonObject strip = new JsonObject();
			// Click type "4" gives the strip its own id; any other type gives the ad's target.
			strip.addProperty("id", "4".equals(ad.adclicktype) ? ad.id : ad.target);
			strip.addProperty("title", ad.title);
			strip.addProperty("sub_title", ad.sub_title);
			strip.addProperty("img", StubServer.BASE + ad.img);
			strip.addProperty("adclicktype", ad.adclicktype);
			strip.addProperty("activityid", String.valueOf(ad.activity_id));
			strip.addProperty("last_item", ad.last_item);
			// activity_id 0 means no activity and an empty item list.
			strip.add("activitys_items", ad.activity_id == 0 ? new JsonArray()
					: activityGoods(seed, activity(seed, ad.activity_id), "title", "price", "mprice"));
			strips.add(strip);
		}
		data.add("newlistad", strips);

		JsonArray adcate = new JsonArray();
		for (Seed.Category c : seed.categories) {
			// Only top-level categories, those with parent_id "0", are listed.
			if (!"0".equals(c.parent_id)) continue;
			JsonObject row = new JsonObject();
			row.addProperty("id", c.id);
			row.addProperty("name", c.name);
			row.addProperty("ad", StubServer.BASE + c.ad);
			adcate.add(row);
		}
		data.add("adcate", adcate);

		if (seed.top_ad != null) {
			Seed.Goods g = seed.goods(seed.top_ad.goods_id);
			// ends_at is set on the first home request and kept in the seed, so later requests
			// count down to the same moment. For example, ends_in_hours 2 gives now plus 7,200,000
			// ms.
			if (seed.top_ad.ends_at == 0) {
				seed.top_ad.ends_at = System.currentTimeMillis() + seed.top_ad.ends_in_hours * 3600_000L;
			}
			JsonObject top = new JsonObject();
			top.addProperty("item_id", g.id);
			top.addProperty("title", g.goods_name);
			top.addProperty("img", StubServer.BASE + g.img);
			top.addProperty("price", String.format("%.2f", seed.top_ad.price));
			top.addProperty("mprice", String.format("%.2f", g.market_price));
			// end_time is sent in whole seconds since the epoch.
			top.addProperty("end_time", seed.top_ad.ends_at / 1000);
			data.add("TopAd", top);
		}
		if (seed.separate_config != null) {
			data.add("separate_config", StubServer.GSON.toJsonTree(seed.separate_config));
		}
		return data;
	}

	static JsonArray ads(Seed seed, String slot) {
		JsonArray ads = new JsonArray();
		for (Seed.Ad ad : seed.ads) {
			// Ads keep seed order within a slot; an ad whose slot is null matches no slot.
			if (!slot.equals(ad.slot)) continue;
			JsonObject row = new JsonObject();
			row.addProperty("id", ad.id);
			row.addProperty("title", ad.title);
			row.addProperty("url", StubServer.BASE + ad.img);
			row.addProperty("adClickType", ad.adClickType);
			row.addProperty("productId", ad.productId);
			row.addProperty("categoryId", ad.categoryId);
			row.addProperty("keywords", ad.keywords);
			// A missing html stays JSON null instead of being prefixed with BASE.
			row.addProperty("html", ad.html == null ? null : StubServer.BASE + ad.html);
			ads.add(row);
		}
		return ads;
	}
}
