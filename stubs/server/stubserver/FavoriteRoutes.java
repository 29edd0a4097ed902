/*
 * Registers read handlers for the caller plus one delete. The three list handlers build JSON rows
 * and hand them to page, so each also reads page and perPage. Favorites are a per-user list of
 * goods ids in seed.favorites; bought goods come from seed.orders and coupons from seed.coupons,
 * each filtered by the caller's uid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's favorites (关注), the goods the user has bought (from the paid orders) and coupons.
 */
class FavoriteRoutes {

	static void register(StubServer server) {
		server.route("/item_favs/lists", request -> {
			JsonArray rows = new JsonArray();
			for (String id : favorites(server.seed, request.user().id)) {
				Seed.Goods goods = server.seed.goods(id);
				JsonObject row = new JsonObject();
				row.addProperty("goods_id", goods.id);
				row.addProperty("name", goods.goods_name);
				row.addProperty("img", StubServer.BASE + goods.img);
				row.addProperty("shop_price", goods.shop_price);
				rows.add(row);
			}
			return StubServer.ok(page(rows, request));
		});
		server.route("/item_favs/delete", request -> {
			// List.remove drops the first matching id and returns false when there is none, which
			// is refused.
			if (!favorites(server.seed, request.user().id).remove(request.get("goods_id"))) {
				throw new StubServer.Refused("没有关注该商品");
			}
			return StubServer.ok(null);
		});
		server.route("/item/purchased_items", request -> {
			String uid = request.user().id;
			Set<String> ids = new LinkedHashSet<>();
			// Orders are walked from the end of the list, and the LinkedHashSet keeps each goods'
			// first sighting. So goods from later orders come first and none repeats. Other users'
			// orders and those in state "1" are skipped.
			for (int i = server.seed.orders.size() - 1; i >= 0; i--) {
				Seed.Order order = server.seed.orders.get(i);
				if (!order.uid.equals(uid) || "1".equals(order.state)) continue;
				for (Seed.OrderItem item : order.items) ids.add(item.goods_id);
			}
			JsonArray rows = new JsonArray();
			for (String id : ids) {
				Seed.Goods goods = server.seed.goods(id);
				JsonObject row = new JsonObject();
				row.addProperty("id", goods.id);
				row.addProperty("title", goods.goods_name);
				row.addProperty("img", StubServer.BASE + goods.img);
				row.addProperty("price", String.format("%.2f", goods.shop_price));
				rows.add(row);
			}
			return StubServer.ok(page(rows, request));
		});
		server.route("/Credit/getCoupons", request -> {
			String uid = request.user().id;
			String today = LocalDate.now().toString();
			JsonArray rows = new JsonArray();
			for (Seed.Coupon coupon : server.seed.coupons) {
				if (!coupon.uid.equals(uid)) continue;
				JsonObject row = new JsonObject();
				row.addProperty("title", coupon.title);
				row.addProperty("amount", String.format("%.0f", coupon.amount));
				// %.0f rounds the amount to a whole number (5.6 shows as 6). A min_amount of 0 or
				// less gets the no-threshold label.
				row.addProperty("type", coupon.min_amount > 0 ? String.format("满%.0f可用", coupon.min_amount) : "无门槛");
				row.addProperty("valid_time", coupon.valid_from + "至" + coupon.valid_to);
				// A used coupon shows as used whatever its dates. Otherwise valid_to is compared
				// as text with today's ISO date, so it must be in the same yyyy-MM-dd form for
				// expiry to follow the calendar.
				row.addProperty("status", coupon.used ? "已使用" : coupon.valid_to.compareTo(today) < 0 ? "已过期" : "未使用");
				rows.add(row);
			}
			return StubServer.ok(page(rows, request));
		});
	}

	static List<String> favorites(Seed seed, String uid) {
		return seed.favorites.computeIfAbsent(uid, k -> new ArrayList<>());
	}

	/** The rows of the asked page (page from 1, below 1 is the first; perPage rows each). */
	static JsonArray page(JsonArray rows, Request request) throws StubServer.Refused {
		int page = Math.max(1, request.getInt("page"));
		int perPage = request.getInt("perPage");
		if (perPage < 1) throw new StubServer.Refused("参数错误: perPage");
		JsonArray result = new JsonArray();
		// Page 2 with perPage 10 gives rows 10 to 19; a page past the end gives an empty array.
		for (int i = (page - 1) * perPage; i < rows.size() && i < page * perPage; i++) {
			result.add(rows.get(i));
		}
		return result;
	}
}
