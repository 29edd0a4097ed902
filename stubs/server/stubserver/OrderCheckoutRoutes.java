package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkout: the order preview of the ticked cart lines (/order/orderSegment), the amounts of a
 * part to pay (/order/orderPreview) and placing the order (/order/add_new). Ship type 1 (境外收货)
 * is received abroad (foreign address); the others are domestic, and ship type 3 (免税商品) needs
 * an ID card.
 */
class OrderCheckoutRoutes {

	static final int FOREIGN = 1;
	static final int TAXED = 3;

	static void register(StubServer server) {
		server.route("/order/orderSegment", request -> {
			Seed seed = server.seed;
			List<Seed.CartLine> cart = CartRoutes.lines(seed, request.user().id);
			Map<Seed.Goods, Integer> items = new LinkedHashMap<>();
			for (JsonObject item : items(request)) {
				Seed.CartLine line = null;
				for (Seed.CartLine l : cart) {
					if (l.goods_id.equals(item.get("item_id").getAsString())) line = l;
				}
				if (line == null) throw new StubServer.Refused("购物车中没有该商品");
				items.put(seed.goods(line.goods_id), line.goods_number);
			}
			JsonObject data = amounts(seed, items);
			data.add("domestic", goods(items, true));
			data.add("foreign", goods(items, false));
			boolean hasTax = false;
			for (Seed.Goods g : items.keySet()) hasTax |= g.ship_type_id == TAXED;
			data.addProperty("hasTax", hasTax);
			return StubServer.ok(data);
		});
		server.route("/order/orderPreview", request -> {
			request.user();
			return StubServer.ok(amounts(server.seed, quantities(server.seed, request)));
		});
		server.route("/order/add_new", request -> {
			Seed seed = server.seed;
			String uid = request.user().id;
			Map<Seed.Goods, Integer> items = quantities(seed, request);
			boolean domestic = false, foreign = false;
			for (Seed.Goods g : items.keySet()) {
				if (g.ship_type_id == FOREIGN) foreign = true;
				else domestic = true;
			}
			String address = request.get("address_id"), oversea = request.get("oversea_id");
			if (domestic && !hasAddress(seed, uid, address, "cn")) throw new StubServer.Refused("请选择国内收货地址");
			if (foreign && !hasAddress(seed, uid, oversea, "jp")) throw new StubServer.Refused("请选择国外收货地址");
			JsonObject amounts = amounts(seed, items);
			Seed.Order order = new Seed.Order();
			order.id = seed.newId();
			order.uid = uid;
			order.state = "1";
			order.created = System.currentTimeMillis();
			order.goods_price = amounts.get("goods_price").getAsDouble();
			order.shipping_fee = amounts.get("shipping_fee").getAsDouble();
			order.total = amounts.get("total").getAsDouble();
			order.address_id = domestic ? address : oversea;
			order.pay_type = request.get("pay_type") == null ? "" : request.get("pay_type");
			List<Seed.CartLine> cart = CartRoutes.lines(seed, uid);
			for (Map.Entry<Seed.Goods, Integer> e : items.entrySet()) {
				Seed.OrderItem item = new Seed.OrderItem();
				item.goods_id = e.getKey().id;
				item.num = e.getValue();
				item.price = e.getKey().shop_price;
				order.items.add(item);
				e.getKey().stock -= item.num;
				for (Seed.CartLine line : cart) {
					if (line.goods_id.equals(item.goods_id)) line.goods_number -= item.num;
				}
			}
			cart.removeIf(line -> line.goods_number <= 0);
			seed.orders.add(order);
			JsonObject data = new JsonObject();
			data.addProperty("order_id", order.id);
			data.addProperty("total", order.total);
			return StubServer.ok(data);
		});
	}

	/** Whether id names one of the user's addresses in that country. */
	static boolean hasAddress(Seed seed, String uid, String id, String country) {
		if (seed.addresses == null || id == null) return false;
		for (Seed.Address a : seed.addresses.getOrDefault(uid, new ArrayList<>())) {
			if (String.valueOf(a.id).equals(id) && country.equals(a.country)) return true;
		}
		return false;
	}

	static List<JsonObject> items(Request request) throws StubServer.Refused {
		List<JsonObject> items = new ArrayList<>();
		try {
			for (JsonElement e : StubServer.parseJson(request.get("items")).getAsJsonArray()) {
				items.add(e.getAsJsonObject());
			}
		} catch (RuntimeException e) {
			throw new StubServer.Refused("请选择要结算的商品");
		}
		if (items.isEmpty()) throw new StubServer.Refused("请选择要结算的商品");
		return items;
	}

	/** Goods and quantities sent as items [{item_id, num}], checked against the stock. */
	static Map<Seed.Goods, Integer> quantities(Seed seed, Request request) throws StubServer.Refused {
		Map<Seed.Goods, Integer> items = new LinkedHashMap<>();
		for (JsonObject item : items(request)) {
			Seed.Goods goods = seed.goods(item.get("item_id").getAsString());
			int num;
			try {
				num = item.get("num").getAsInt();
			} catch (RuntimeException e) {
				throw new StubServer.Refused("参数错误: num");
			}
			if (num < 1) throw new StubServer.Refused("商品数量至少为1");
			if (num > goods.stock) throw new StubServer.Refused("库存不足，最多可购买" + goods.stock + "件");
			items.put(goods, num);
		}
		return items;
	}

	/** Goods price, shipping fee (per ship type, as /cart/get_express computes it) and total. */
	static JsonObject amounts(Seed seed, Map<Seed.Goods, Integer> items) throws StubServer.Refused {
		double price = 0, fee = 0;
		for (Seed.ShipType type : seed.ship_types) {
			double typePrice = 0, weight = 0;
			for (Map.Entry<Seed.Goods, Integer> e : items.entrySet()) {
				if (e.getKey().ship_type_id != type.id) continue;
				typePrice += e.getKey().shop_price * e.getValue();
				weight += e.getKey().goods_weight * e.getValue();
			}
			if (typePrice > 0 && typePrice < type.free_from) fee += type.base_fee + type.fee_per_kg * weight;
			price += typePrice;
		}
		fee = Math.round(fee * 100) / 100.0;
		JsonObject data = new JsonObject();
		data.addProperty("goods_price", price);
		data.addProperty("shipping_fee", fee);
		data.addProperty("total", Math.round((price + fee) * 100) / 100.0);
		return data;
	}

	/** The preview rows of the domestic or the foreign goods; the last row carries the part's sum. */
	static JsonArray goods(Map<Seed.Goods, Integer> items, boolean domestic) {
		JsonArray rows = new JsonArray();
		StringBuilder ids = new StringBuilder();
		double sum = 0;
		for (Map.Entry<Seed.Goods, Integer> e : items.entrySet()) {
			Seed.Goods g = e.getKey();
			if ((g.ship_type_id != FOREIGN) != domestic) continue;
			JsonObject row = new JsonObject();
			row.addProperty("item_id", g.id);
			row.addProperty("title", g.goods_name);
			row.addProperty("img", StubServer.BASE + g.img);
			row.addProperty("price", g.shop_price);
			row.addProperty("num", e.getValue());
			row.addProperty("isDomestic", domestic);
			rows.add(row);
			ids.append(ids.length() == 0 ? "" : ",").append(g.id);
			sum += g.shop_price * e.getValue();
		}
		for (JsonElement row : rows) {
			row.getAsJsonObject().addProperty("item_ids", ids.toString());
		}
		if (rows.size() > 0) {
			JsonObject last = rows.get(rows.size() - 1).getAsJsonObject();
			last.addProperty("isEnd", true);
			last.addProperty("all_price", sum);
		}
		return rows;
	}
}
