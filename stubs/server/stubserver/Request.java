package stubserver;

import java.util.Map;

/**
 * One call's form fields, and the user its session belongs to.
 */
public class Request {

	private final StubServer server;
	public final Map<String, String> form;

	Request(StubServer server, Map<String, String> form) {
		this.server = server;
		this.form = form;
	}

	public String get(String name) {
		String value = form.get(name);
		return value == null ? "" : value.trim();
	}

	public int getInt(String name) throws StubServer.Refused {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			throw new StubServer.Refused("参数错误: " + name);
		}
	}

	public double getDouble(String name) throws StubServer.Refused {
		try {
			return Double.parseDouble(get(name));
		} catch (NumberFormatException e) {
			throw new StubServer.Refused("参数错误: " + name);
		}
	}

	/** The logged-in user of this call, or a refusal when sid and uid name no open session. */
	public Seed.User user() throws StubServer.Refused {
		String uid = server.sessions.get(get("sid"));
		if (uid == null || !uid.equals(get("uid"))) {
			throw new StubServer.Refused("请先登录");
		}
		return server.seed.user(uid);
	}
}
