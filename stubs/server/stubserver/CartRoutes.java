/*
 * Registers the cart handlers over seed.carts, which maps each user id to a list of CartLine. A
 * line is identified by its goods_sn, a fresh id given when the goods first enters the cart.
 * /cart/update_new addresses lines by that goods_sn, while /cart/add_new and /cart/delete go by
 * goods id. Quantities are checked against the goods' stock on add and on update. cart builds the
 * /cart/lists reply, and /cart/get_express prices shipping for one option on its own, from the
 * totals the caller sends.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cart endpoints: each user's lines, grouped by shipping option, with totals and shipping fees.
 */
class CartRoutes {

	static void register(StubServer server) {
		server.route("/cart/lists", request -> StubServer.ok(cart(server.seed, request.user().id)));
		server.route("/cart/add_new", request -> {
			List<Seed.CartLine> lines = lines(server.seed, request.user().id);
			Seed.Goods goods = server.seed.goods(request.get("item_id"));
			int num = request.getInt("num");
			Seed.CartLine line = null;
			for (Seed.CartLine l : lines) {
				// If the goods is already in the cart its line is reused, so adding raises the
				// quantity instead of making a second line.
				if (l.goods_id.equals(goods.id)) line = l;
			}
			int total = num + (line == null ? 0 : line.goods_number);
			if (num < 1) throw new StubServer.Refused("商品数量至少为1");
			// Stock is checked against the combined number. A line of 3 plus num 2 against stock 4
			// gives 5, which is refused, and the line stays at 3.
			if (total > goods.stock) throw new StubServer.Refused("库存不足，最多可购买" + goods.stock + "件");
			if (line == null) {
				line = new Seed.CartLine();
				line.goods_sn = server.seed.newId();
				line.goods_id = goods.id;
				lines.add(line);
			}
			line.goods_number = total;
			return StubServer.ok(null);
		});
		server.route("/cart/update_new", request -> {
			List<Seed.CartLine> lines = lines(server.seed, request.user().id);
			JsonArray items;
			try {
				// items is JSON text holding an array of {rec_id, goods_number}, where rec_id is a
				// line's goods_sn.
				items = StubServer.parseJson(request.get("items")).getAsJsonArray();
			} catch (RuntimeException e) {
				throw new StubServer.Refused("参数错误: items");
			}
			// Items are applied one at a time, so when one is refused the items before it keep
			// their new numbers.
			for (JsonElement element : items) {
				JsonObject item = element.getAsJsonObject();
				Seed.CartLine line = line(lines, item.get("rec_id").getAsString());
				int number = item.get("goods_number").getAsInt();
				int stock = server.seed.goods(line.goods_id).stock;
				if (number < 1) throw new StubServer.Refused("商品数量至少为1");
				if (number > stock) throw new StubServer.Refused("库存不足，最多可购买" + stock + "件");
				line.goods_number = number;
			}
			return StubServer.ok(null);
		});
		server.route("/cart/delete", request -> {
			List<Seed.CartLine> lines = lines(server.seed, request.user().id);
			// item_id is a comma-separated list of goods ids, and every line of those goods is
			// removed. The call is refused only when nothing matched, so "3,7" with only goods 3
			// in the cart succeeds.
			List<String> ids = Arrays.asList(request.get("item_id").split(","));
			if (!lines.removeIf(line -> ids.contains(line.goods_id))) {
				throw new StubServer.Refused("购物车中没有该商品");
			}
			return StubServer.ok(null);
		});
		server.route("/cart/get_express", request -> {
			// express_type is one more than the index passed to seed.shipType, matching the +1
			// that /index/get puts on each shiplist id.
			Seed.ShipType type = server.seed.shipType(request.getInt("express_type") - 1);
			double total = request.getDouble("total");
			double fee = request.getInt("item_count") == 0 || total >= type.free_from ? 0
					: type.base_fee + type.fee_per_kg * request.getDouble("weight");
			JsonObject reply = StubServer.ok(null);
			// Rounded to cents: 12.3456 becomes 1234.56, rounds to 1235, and gives 12.35.
			reply.addProperty("express", Math.round(fee * 100) / 100.0);
			return reply;
		});
	}

	static List<Seed.CartLine> lines(Seed seed, String uid) {
		return seed.carts.computeIfAbsent(uid, k -> new ArrayList<>());
	}

	static Seed.CartLine line(List<Seed.CartLine> lines, String goodsSn) throws StubServer.Refused {
		for (Seed.CartLine line : lines) {
			if (line.goods_sn.equals(goodsSn)) return line;
		}
		throw new StubServer.Refused("购物车中没有该商品");
	}

	/** The cart as /cart/lists gives it: one group per shipping option, in their order, and the totals. */
	static JsonObject cart(Seed seed, String uid) throws StubServer.Refused {
		JsonArray groups = new JsonArray();
		double price = 0, weight = 0, saving = 0;
		for (Seed.ShipType type : seed.ship_types) {
			JsonArray goodsList = new JsonArray();
			for (Seed.CartLine line : lines(seed, uid)) {
				Seed.Goods goods = seed.goods(line.goods_id);
				// Every ship type gets a group, even one with no lines. A line whose goods'
				// ship_type_id matches no type lands in no group and is left out of the totals.
				if (goods.ship_type_id != type.id) continue;
				JsonObject row = new JsonObject();
				row.addProperty("goods_sn", line.goods_sn);
				row.addProperty("goods_number", line.goods_number);
				row.addProperty("goods_price", String.valueOf(goods.shop_price));
				JsonObject g = StubServer.GSON.toJsonTree(goods).getAsJsonObject();
				g.addProperty("img", StubServer.BASE + goods.img);
				row.add("goods", g);
				goodsList.add(row);
				// Totals run over all groups. Two of a goods priced 30, with market price 45 and
				// weight 0.5, add 60 to price, 1.0 to weight and 30 to saving.
				price += goods.shop_price * line.goods_number;
				weight += goods.goods_weight * line.goods_number;
				saving += (goods.market_price - goods.shop_price) * line.goods_number;
			}
			JsonObject group = new JsonObject();
			group.addProperty("ship_type_id", type.id);
			group.addProperty("ship_type_name", type.name);
			group.add("goods_list", goodsList);
			groups.add(group);
		}
		JsonObject total = new JsonObject();
		total.addProperty("goods_price", price);
		total.addProperty("goods_weight", weight);
		total.addProperty("saving", saving);
		// total_price is the goods price alone; no shipping is added.
		total.addProperty("total_price", price);
		JsonObject data = new JsonObject();
		data.add("cartList", groups);
		data.add("total", total);
		return data;
	}
}
