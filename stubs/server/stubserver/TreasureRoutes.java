package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 我的宝藏: the money summary and partner counts, the credit records by type or by friend, and the
 * friends (partners on three levels) with what each brought in.
 */
class TreasureRoutes {

	private static final List<String> TYPES = Arrays.asList("0", "1", "2", "3", "-1");

	static void register(StubServer server) {
		server.route("/user_money/total", request -> {
			String uid = request.user().id;
			double income = sum(server.seed, uid, "1"), confirm = sum(server.seed, uid, "3");
			double operate = sum(server.seed, uid, "2"), out = sum(server.seed, uid, "-1");
			JsonObject data = new JsonObject();
			data.addProperty("pay_total", money(income + confirm));
			data.addProperty("pay_leave", money(income - operate - out));
			data.addProperty("pay_operate", money(operate));
			data.addProperty("pay_confirm", money(confirm));
			data.addProperty("pay_out", money(out));
			data.addProperty("faq_url", StubServer.BASE + "/html5/treasure_faq.html");
			data.addProperty("cash_url", StubServer.BASE + "/html5/cash.html");
			return StubServer.ok(data);
		});
		server.route("/user_partner/total", request -> {
			String uid = request.user().id;
			List<Seed.Partner> first = invitedBy(server.seed, List.of(uid));
			List<Seed.Partner> second = invitedBy(server.seed, fids(first));
			List<Seed.Partner> third = invitedBy(server.seed, fids(second));
			JsonObject data = new JsonObject();
			data.add("partner_total", partner(first.size() + second.size() + third.size(), "我的伙伴"));
			data.add("partner_first", partner(first.size(), "一级伙伴"));
			data.add("partner_second", partner(second.size(), "二级伙伴"));
			data.add("partner_third", partner(third.size(), "三级伙伴"));
			data.add("next_to_referee", link(StubServer.BASE + "/html5/invite.html?uid=" + uid));
			data.add("read_partner", link(StubServer.BASE + "/html5/partner.html"));
			return StubServer.ok(data);
		});
		server.route("/CreditDetail/lists", request -> {
			String uid = request.user().id;
			String type = request.get("type").isEmpty() ? "0" : request.get("type");
			if (!TYPES.contains(type)) throw new StubServer.Refused("参数错误: type");
			String fid = request.get("fid");
			if (!fid.isEmpty() && !fids(partners(server.seed, uid)).contains(fid)) {
				throw new StubServer.Refused("没有这个好友");
			}
			JsonArray rows = new JsonArray();
			for (Seed.Credit credit : server.seed.credits) {
				if (!credit.uid.equals(uid) || (!fid.isEmpty() && !fid.equals(credit.fid))) continue;
				if (!type.equals("0") && !type.equals(credit.type)) continue;
				JsonObject row = new JsonObject();
				row.addProperty("title", credit.title);
				row.addProperty("show_time", format("yyyy-MM-dd HH:mm", credit.time));
				boolean in = credit.type.equals("1") || credit.type.equals("3");
				row.addProperty("amount", (in ? "+" : "-") + money(credit.amount));
				row.addProperty("img", StubServer.BASE + "/img/credit" + credit.type + ".png");
				rows.add(row);
			}
			JsonObject data = new JsonObject();
			data.add("lists", FavoriteRoutes.page(rows, request));
			return StubServer.ok(data);
		});
		server.route("/Credit/friends", request -> {
			String uid = request.user().id;
			List<Seed.Partner> partners = partners(server.seed, uid);
			partners.sort((a, b) -> Long.compare(b.reg_time, a.reg_time));
			JsonArray rows = new JsonArray();
			for (Seed.Partner partner : partners) {
				double contribution = 0;
				for (Seed.Credit credit : server.seed.credits) {
					if (credit.uid.equals(uid) && partner.fid.equals(credit.fid)
							&& (credit.type.equals("1") || credit.type.equals("3"))) {
						contribution += credit.amount;
					}
				}
				JsonObject row = new JsonObject();
				row.addProperty("fid", partner.fid);
				row.addProperty("username", partner.username);
				row.addProperty("reg_time", format("yyyy-MM-dd", partner.reg_time));
				row.addProperty("contribution", money(contribution));
				row.addProperty("img", StubServer.BASE + partner.img);
				rows.add(row);
			}
			return StubServer.ok(FavoriteRoutes.page(rows, request));
		});
	}

	private static double sum(Seed seed, String uid, String type) {
		double total = 0;
		for (Seed.Credit credit : seed.credits) {
			if (credit.uid.equals(uid) && credit.type.equals(type)) total += credit.amount;
		}
		return total;
	}

	/** The partners a user has on all three levels. */
	static List<Seed.Partner> partners(Seed seed, String uid) {
		List<Seed.Partner> all = new ArrayList<>();
		List<Seed.Partner> level = invitedBy(seed, List.of(uid));
		for (int i = 0; i < 3 && !level.isEmpty(); i++) {
			all.addAll(level);
			level = invitedBy(seed, fids(level));
		}
		return all;
	}

	private static List<Seed.Partner> invitedBy(Seed seed, List<String> referees) {
		List<Seed.Partner> result = new ArrayList<>();
		for (Seed.Partner partner : seed.partners) {
			if (referees.contains(partner.referee)) result.add(partner);
		}
		return result;
	}

	private static List<String> fids(List<Seed.Partner> partners) {
		List<String> fids = new ArrayList<>();
		for (Seed.Partner partner : partners) fids.add(partner.fid);
		return fids;
	}

	private static JsonObject partner(int num, String title) {
		JsonObject partner = new JsonObject();
		partner.addProperty("num", String.valueOf(num));
		partner.addProperty("title", title);
		return partner;
	}

	private static JsonObject link(String url) {
		JsonObject link = new JsonObject();
		link.addProperty("url", url);
		return link;
	}

	private static String money(double amount) {
		return String.format("%.2f", amount);
	}

	private static String format(String pattern, long time) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format.format(new Date(time));
	}
}
