package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The share endpoints and the statistics log.
 */
class ShareRoutes {

	static void register(StubServer server) {
		server.route("/share/index", request -> {
			String type = request.get("type");
			String id = request.get("id");
			for (Seed.Share share : server.seed.shares) {
				if (!share.type.equals(type)) continue;
				String name = "item".equals(type) ? server.seed.goods(id).goods_name : "";
				JsonObject data = new JsonObject();
				data.addProperty("type", type);
				data.addProperty("title", fill(share.title, id, name));
				data.addProperty("description", fill(share.description, id, name));
				data.addProperty("img", StubServer.BASE + fill(share.img, id, name));
				data.addProperty("url", StubServer.BASE + fill(share.url, id, name));
				data.addProperty("normal_url", StubServer.BASE + fill(share.url, id, name));
				return StubServer.ok(data);
			}
			throw new StubServer.Refused("没有可分享的内容");
		});
		server.route("/share/share_log", request -> {
			String type = request.get("type");
			if (type.isEmpty()) throw new StubServer.Refused("参数错误: type");
			int count = server.seed.share_counts.merge(type, 1, Integer::sum);
			JsonObject data = new JsonObject();
			data.addProperty("type", type);
			data.addProperty("count", count);
			return StubServer.ok(data);
		});
		server.route("/stats/log", request -> {
			Map<String, String> entry = new HashMap<>(request.form);
			entry.remove("sid");
			server.seed.stats.add(entry);
			return StubServer.ok(null);
		});
	}

	private static String fill(String text, String id, String name) {
		return text.replace("{id}", id).replace("{name}", name);
	}
}
