package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * The order endpoints: a user's orders by state ("" all, "1" unpaid, "2" paid), newest first, page
 * by page; an unpaid order can be deleted.
 */
class OrderRoutes {

	static void register(StubServer server) {
		server.route("/order/lists", request -> {
			String uid = request.user().id;
			String type = request.get("type");
			if (!type.isEmpty() && !type.equals("1") && !type.equals("2")) throw new StubServer.Refused("参数错误: type");
			int page = request.getInt("page");
			int count = request.getInt("count");
			if (page < 1 || count < 1) throw new StubServer.Refused("参数错误: page");
			List<Seed.Order> orders = new ArrayList<>();
			for (Seed.Order order : server.seed.orders) {
				if (order.uid.equals(uid) && (type.isEmpty() || order.state.equals(type))) orders.add(order);
			}
			orders.sort(Comparator.comparingLong((Seed.Order o) -> o.created).reversed());
			JsonArray data = new JsonArray();
			for (int i = (page - 1) * count; i < Math.min(orders.size(), page * count); i++) {
				data.add(order(server.seed, orders.get(i)));
			}
			JsonObject paginated = new JsonObject();
			paginated.addProperty("page", page);
			paginated.addProperty("count", data.size());
			paginated.addProperty("more", orders.size() > page * count ? 1 : 0);
			JsonObject reply = StubServer.ok(data);
			reply.add("paginated", paginated);
			return reply;
		});
		server.route("/order/delete", request -> {
			String uid = request.user().id;
			String sn = request.get("order_sn");
			for (Seed.Order order : server.seed.orders) {
				if (order.uid.equals(uid) && order.id.equals(sn)) {
					if (!order.state.equals("1")) throw new StubServer.Refused("已付款的订单不能删除");
					server.seed.orders.remove(order);
					return StubServer.ok(null);
				}
			}
			throw new StubServer.Refused("订单不存在");
		});
	}

	/** An order as the app's GOODORDER reads it. */
	private static JsonObject order(Seed seed, Seed.Order order) throws StubServer.Refused {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		JsonObject o = new JsonObject();
		o.addProperty("order_id", order.id);
		o.addProperty("order_sn", order.id);
		o.addProperty("order_status", order.state);
		o.addProperty("add_time", format.format(order.created));
		o.addProperty("goods_price", order.goods_price);
		o.addProperty("shipping_fee", order.shipping_fee);
		o.addProperty("total_fee", order.total);
		JsonArray goods = new JsonArray();
		for (Seed.OrderItem item : order.items) {
			Seed.Goods g = seed.goods(item.goods_id);
			JsonObject line = new JsonObject();
			line.addProperty("goods_id", g.id);
			line.addProperty("goods_name", g.goods_name);
			line.addProperty("img", StubServer.BASE + g.img);
			line.addProperty("goods_number", item.num);
			line.addProperty("goods_price", item.price);
			goods.add(line);
		}
		o.add("goods_list", goods);
		return o;
	}
}
