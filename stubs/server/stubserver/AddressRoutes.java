/*
 * Registers handlers over the caller's own address list, which addresses fetches or creates in
 * seed.addresses under the user's id. Every call names a country, cn or jp, and listing shows only
 * that country's entries. /user_address/update creates an address when id is 0 and otherwise edits
 * one.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The address endpoints: each user's delivery addresses, domestic ("cn") and foreign ("jp").
 */
class AddressRoutes {

	static void register(StubServer server) {
		server.route("/user_address/lists", request -> {
			List<Seed.Address> own = addresses(server.seed, request.user().id);
			String country = country(request);
			List<Seed.Address> list = new ArrayList<>();
			for (Seed.Address a : own) {
				if (a.country.equals(country)) list.add(a);
			}
			return StubServer.ok(list);
		});
		server.route("/user_address/update", request -> {
			List<Seed.Address> own = addresses(server.seed, request.user().id);
			int id = request.getInt("id");
			// A non-zero id the user does not own is refused before any field is checked.
			Seed.Address a = id == 0 ? new Seed.Address() : find(own, id);
			String country = country(request);
			if (request.get("consignee").isEmpty()) throw new StubServer.Refused("请输入姓名");
			if (request.get("tel").isEmpty()) throw new StubServer.Refused("请输入正确的手机号");
			if (request.get("address").isEmpty()) throw new StubServer.Refused("请输入详细地址");
			// Only cn needs a mobile of 1 plus ten digits and a province, city and district; jp
			// needs just the three fields above.
			if (country.equals("cn")) {
				if (!request.get("tel").matches("1\\d{10}")) throw new StubServer.Refused("请输入正确的手机号");
				if (request.get("province").isEmpty() || request.get("city").isEmpty() || request.get("district").isEmpty()) {
					throw new StubServer.Refused("请选择所在地区");
				}
			}
			String idCard = request.get("id_card");
			// The ID card is optional; if given it must be 17 digits followed by a digit, X or x.
			if (!idCard.isEmpty() && !idCard.matches("\\d{17}[\\dXx]")) throw new StubServer.Refused("请填写正确的身份证号");
			a.consignee = request.get("consignee");
			a.tel = request.get("tel");
			a.country = country;
			a.province = request.get("province");
			a.city = request.get("city");
			a.district = request.get("district");
			a.address = request.get("address");
			a.id_card = idCard;
			// All checks come before any write, so a refused edit leaves the address as it was. A
			// new address gets its id and joins the list only here.
			if (id == 0) {
				a.id = Integer.parseInt(server.seed.newId());
				own.add(a);
			}
			return StubServer.ok(a);
		});
		server.route("/user_address/delete", request -> {
			List<Seed.Address> own = addresses(server.seed, request.user().id);
			// find refuses an id the user does not own, so deleting a missing address is an error.
			own.remove(find(own, request.getInt("id")));
			return StubServer.ok(null);
		});
	}

	static List<Seed.Address> addresses(Seed seed, String uid) {
		// computeIfAbsent stores the new empty list in the seed, so later adds are kept.
		return seed.addresses.computeIfAbsent(uid, k -> new ArrayList<>());
	}

	private static String country(Request request) throws StubServer.Refused {
		String country = request.get("country");
		if (!country.equals("cn") && !country.equals("jp")) throw new StubServer.Refused("参数错误: country");
		return country;
	}

	private static Seed.Address find(List<Seed.Address> own, int id) throws StubServer.Refused {
		for (Seed.Address a : own) {
			if (a.id == id) return a;
		}
		throw new StubServer.Refused("地址不存在");
	}
}
