package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Categories (/item_cate/lists, optionally only those with goods of one shipping option), brands
 * (/item_cate/brands) and the goods list (/item/lists): filtered by keyword, shipping options,
 * category and brand, sorted and paged. express_type and ship_id number the options from 1.
 */
class ProductRoutes {

	static void register(StubServer server) {
		server.route("/item_cate/lists", request -> {
			Seed seed = server.seed;
			String express = request.get("express_type");
			JsonArray tops = new JsonArray();
			for (Seed.Category top : seed.categories) {
				if (!"0".equals(top.parent_id)) continue;
				JsonArray children = new JsonArray();
				for (Seed.Category child : seed.categories) {
					if (!top.id.equals(child.parent_id)) continue;
					if (!express.isEmpty() && !hasGoods(seed, child.id, Integer.parseInt(express) - 1)) continue;
					children.add(category(child));
				}
				if (!express.isEmpty() && children.size() == 0) continue;
				JsonObject row = category(top);
				row.add("children", children);
				tops.add(row);
			}
			return StubServer.ok(tops);
		});
		server.route("/item_cate/brands", request -> {
			JsonArray brands = new JsonArray();
			for (Seed.Brand brand : server.seed.brands) {
				JsonObject row = new JsonObject();
				row.addProperty("id", brand.id);
				row.addProperty("title", brand.title);
				row.addProperty("img", StubServer.BASE + brand.img);
				brands.add(row);
			}
			return StubServer.ok(brands);
		});
		server.route("/item/lists", request -> list(server.seed, request));
	}

	static boolean hasGoods(Seed seed, String catId, int shipType) {
		for (Seed.Goods g : seed.goods) {
			if (catId.equals(g.cat_id) && g.ship_type_id == shipType) return true;
		}
		return false;
	}

	static JsonObject category(Seed.Category c) {
		JsonObject row = new JsonObject();
		row.addProperty("id", c.id);
		row.addProperty("name", c.name);
		row.addProperty("describe", c.describe);
		row.addProperty("is_hots", c.is_hots);
		row.addProperty("adclicktype", "1");
		if (c.ad != null) row.addProperty("ad", StubServer.BASE + c.ad);
		if (c.image != null) row.addProperty("image", StubServer.BASE + c.image);
		if (c.alternate_image != null) row.addProperty("alternate_image", StubServer.BASE + c.alternate_image);
		return row;
	}

	static JsonObject list(Seed seed, Request request) throws StubServer.Refused {
		String keywords = request.get("keywords").toLowerCase();
		String categoryId = request.get("category_id");
		String brandId = request.get("brand_id");
		Set<Integer> ships = new HashSet<>();
		for (String id : request.get("ship_id").split(",")) {
			if (!id.trim().isEmpty()) ships.add(Integer.parseInt(id.trim()) - 1);
		}
		Set<String> categories = new HashSet<>();
		if (!categoryId.isEmpty()) {
			categories.add(categoryId);
			for (Seed.Category c : seed.categories) {
				if (categoryId.equals(c.parent_id)) categories.add(c.id);
			}
		}
		List<Seed.Goods> found = new ArrayList<>();
		for (Seed.Goods g : seed.goods) {
			if (!keywords.isEmpty() && !g.goods_name.toLowerCase().contains(keywords)) continue;
			if (!categories.isEmpty() && !categories.contains(g.cat_id)) continue;
			if (!brandId.isEmpty() && !brandId.equals(g.brand_id)) continue;
			if (!ships.isEmpty() && !ships.contains(g.ship_type_id)) continue;
			found.add(g);
		}
		found.sort(order(request.get("sort_filed"), request.get("sort_by")));

		int count = request.get("count").isEmpty() ? 10 : request.getInt("count");
		int page = request.get("page").isEmpty() ? 1 : request.getInt("page");
		if (page < 1 || count < 1) throw new StubServer.Refused("参数错误: page");
		int from = Math.min((page - 1) * count, found.size());
		int to = Math.min(from + count, found.size());
		JsonArray goods = new JsonArray();
		for (Seed.Goods g : found.subList(from, to)) {
			JsonObject row = new JsonObject();
			row.addProperty("id", g.id);
			row.addProperty("name", g.goods_name);
			row.addProperty("img", StubServer.BASE + g.img);
			row.addProperty("shop_price", g.shop_price);
			row.addProperty("market_price", g.market_price);
			row.addProperty("stock", g.stock);
			row.addProperty("video", g.video);
			goods.add(row);
		}
		JsonObject paginated = new JsonObject();
		paginated.addProperty("page", page);
		paginated.addProperty("count", count);
		paginated.addProperty("total", found.size());
		paginated.addProperty("more", to < found.size() ? 1 : 0);
		JsonObject data = new JsonObject();
		data.add("goods", goods);
		data.add("paginated", paginated);
		if (!brandId.isEmpty()) {
			for (Seed.Brand b : seed.brands) {
				if (!b.id.equals(brandId)) continue;
				JsonObject brand = StubServer.GSON.toJsonTree(b).getAsJsonObject();
				for (String img : new String[] { "img", "show_big_img", "show_small_img", "place_img" }) {
					brand.addProperty(img, StubServer.BASE + brand.get(img).getAsString());
				}
				data.add("brand", brand);
			}
		}
		return StubServer.ok(data);
	}

	/** Fields (ordid, id, sales, price) paired with directions (asc, desc); the default is by id. */
	static Comparator<Seed.Goods> order(String fields, String directions) throws StubServer.Refused {
		String[] f = fields.isEmpty() ? new String[] { "id" } : fields.split(",");
		String[] d = directions.isEmpty() ? new String[0] : directions.split(",");
		Comparator<Seed.Goods> order = null;
		for (int i = 0; i < f.length; i++) {
			Comparator<Seed.Goods> by;
			switch (f[i].trim()) {
				case "ordid": by = Comparator.comparingInt(g -> g.ordid); break;
				case "id": by = Comparator.comparingInt(g -> Integer.parseInt(g.id)); break;
				case "sales": by = Comparator.comparingInt(g -> g.sales); break;
				case "price": by = Comparator.comparingDouble(g -> g.shop_price); break;
				default: throw new StubServer.Refused("参数错误: sort_filed");
			}
			if (i < d.length && "desc".equalsIgnoreCase(d[i].trim())) by = by.reversed();
			order = order == null ? by : order.thenComparing(by);
		}
		return order;
	}
}
