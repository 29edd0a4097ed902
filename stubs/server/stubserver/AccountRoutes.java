/*
 * Registers the account handlers on the StubServer. Each handler is a lambda that reads form
 * fields and either returns a StubServer.ok reply or throws StubServer.Refused with a message. All
 * state lives in server.seed (users, SMS codes in vcodes, the QQ and WeChat bind maps, avatars),
 * so each call sees what earlier calls changed. A code is issued by /sms/getVcode and spent
 * through useCode by /user/register_new or /user/updatePassword_new. Logging in by phone and a
 * bound QQ/WeChat callback both end in login, which opens a session and returns the profile shape
 * built by profile.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The account endpoints: log in, SMS codes, register, reset the password, QQ/WeChat binds, and
 * the logged-in user's profile.
 */
class AccountRoutes {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer server) {
		server.route("/user/login", request -> {
			Seed.User user = byPhone(server.seed, request.get("tele"));
			if (user == null) throw new StubServer.Refused("该手机号未注册");
			// An unknown phone is refused before the password is compared, and each case has its
			// own message.
			if (!user.password.equals(request.get("password"))) throw new StubServer.Refused("密码错误");
			return StubServer.ok(login(server, user));
		});
		server.route("/sms/getVcode", request -> {
			String mobile = request.get("mobile");
			int type = request.getInt("type");
			if (!mobile.matches("\\d{11}")) throw new StubServer.Refused("手机号格式不正确");
			boolean known = byPhone(server.seed, mobile) != null;
			// Type 1 asks for a number not yet registered and type 2 for one that is; any other
			// type is refused, but only after these two checks.
			if (type == 1 && known) throw new StubServer.Refused("该手机号已注册");
			if (type == 2 && !known) throw new StubServer.Refused("该手机号未注册");
			if (type != 1 && type != 2) throw new StubServer.Refused("参数错误: type");
			Seed.Vcode vcode = new Seed.Vcode();
			// nextInt(1000000) gives 0 to 999999, padded to six digits, so 4821 becomes "004821".
			// The code is never in the reply; it exists only in seed.vcodes.
			vcode.code = String.format("%06d", RANDOM.nextInt(1000000));
			vcode.type = type;
			// put replaces any earlier code for this number, so only the latest one issued can be
			// used.
			server.seed.vcodes.put(mobile, vcode);
			return StubServer.ok(null);
		});
		server.route("/user/register_new", request -> {
			String tele = request.get("tele");
			// The phone is checked before the code, and the code before the user is built. A
			// refused phone leaves the code unspent, and a refused code adds no user.
			if (byPhone(server.seed, tele) != null) throw new StubServer.Refused("该手机号已注册");
			useCode(server.seed, tele, request.get("vcode"), 1);
			Seed.User user = new Seed.User();
			user.id = server.seed.newId();
			// A new user's name starts out as the phone number.
			user.name = tele;
			user.phone = tele;
			user.password = request.get("password");
			server.seed.users.add(user);
			// Each new user gets an empty cart under the new id straight away.
			server.seed.carts.put(user.id, new java.util.ArrayList<>());
			return StubServer.ok(profile(server.seed, user));
		});
		server.route("/user/updatePassword_new", request -> {
			Seed.User user = byPhone(server.seed, request.get("tele"));
			if (user == null) throw new StubServer.Refused("该手机号未注册");
			// The type comes from the request and must equal the type the code was issued with.
			useCode(server.seed, user.phone, request.get("vcode"), request.getInt("type"));
			user.password = request.get("password");
			return StubServer.ok(null);
		});
		server.route("/user_bind/callback", request -> {
			// keytype picks the QQ or WeChat map; a keyid with no entry has no bind yet and is
			// refused.
			String uid = binds(server.seed, request.get("keytype")).get(request.get("keyid"));
			if (uid == null) throw new StubServer.Refused("该账号尚未绑定手机号");
			return StubServer.ok(login(server, server.seed.user(uid)));
		});
		server.route("/user_bind/add", request -> {
			Map<String, String> binds = binds(server.seed, request.get("keytype"));
			String keyid = request.get("keyid");
			if (keyid.isEmpty()) throw new StubServer.Refused("参数错误: keyid");
			Seed.User user = byPhone(server.seed, request.get("tele"));
			if (user == null) throw new StubServer.Refused("该手机号未注册");
			if (!user.password.equals(request.get("password"))) throw new StubServer.Refused("密码错误");
			// Only the keyid is checked for an existing bind. So a keyid belongs to one user, but
			// one user can be bound by several keyids.
			if (binds.containsKey(keyid)) throw new StubServer.Refused("该账号已经存在绑定");
			binds.put(keyid, user.id);
			return StubServer.ok(null);
		});
		server.route("/user/get", request -> StubServer.ok(profile(server.seed, request.user())));
		server.route("/user/update", request -> {
			Seed.User user = request.user();
			// Only fields present in the form change; a present field overwrites the stored one
			// whatever its value.
			if (request.form.containsKey("name")) user.name = request.get("name");
			if (request.form.containsKey("email")) user.email = request.get("email");
			if (request.form.containsKey("sex")) user.sex = request.get("sex");
			if (request.form.containsKey("birthday")) user.birthday = request.get("birthday");
			if (request.form.containsKey("sign")) user.sign = request.get("sign");
			if (request.form.containsKey("idcard")) user.idcard = request.get("idcard");
			return StubServer.ok(profile(server.seed, user));
		});
		server.route("/user/idcard", request -> {
			Seed.User user = request.user();
			int type = request.getInt("type");
			if (type != 1 && type != 2) throw new StubServer.Refused("参数错误: type");
			// Type 1 is the front and type 2 the back. A fresh id ends each upload name, so
			// uploads never share a name, and picture refuses bad data before anything is kept.
			String url = server.keepUpload("idcard_" + user.id + (type == 1 ? "_front_" : "_back_")
					+ server.seed.newId(), picture(request.get("pic")));
			if (type == 1) user.idcard_front = url; else user.idcard_back = url;
			JsonObject reply = StubServer.ok(null);
			// The reply's data is the kept picture's URL, the same value now stored on the user.
			reply.addProperty("data", url);
			return reply;
		});
	}

	/** The binds of a login type: its openid -> the uid it signs in as. */
	private static Map<String, String> binds(Seed seed, String keytype) throws StubServer.Refused {
		// These are the seed's own maps, so a put in /user_bind/add is what /user_bind/callback
		// later finds.
		if ("qq".equals(keytype)) return seed.qq_binds;
		if ("weixin".equals(keytype)) return seed.wx_binds;
		throw new StubServer.Refused("参数错误: keytype");
	}

	static Seed.User byPhone(Seed seed, String phone) {
		for (Seed.User user : seed.users) {
			// The first user with this phone wins. No match gives null, which callers either
			// refuse or treat as a free number.
			if (user.phone.equals(phone)) return user;
		}
		return null;
	}

	/** Checks the code last issued to phone for this type and uses it up. */
	private static void useCode(Seed seed, String phone, String code, int type) throws StubServer.Refused {
		// An empty code gets its own message before the stored code is looked at.
		if (code.isEmpty()) throw new StubServer.Refused("请输入验证码");
		Seed.Vcode issued = seed.vcodes.get(phone);
		// A missing code, a code of the other type and a wrong value all get the same refusal.
		// Only success removes the code, so a failed try can be repeated.
		if (issued == null || issued.type != type || !issued.code.equals(code)) {
			throw new StubServer.Refused("验证码错误");
		}
		seed.vcodes.remove(phone);
	}

	/** Opens a session for user: {sid, uid, username, user: profile}. */
	private static JsonObject login(StubServer server, Seed.User user) {
		JsonObject data = new JsonObject();
		// Every login opens a new session through openSession and returns its sid.
		data.addProperty("sid", server.openSession(user.id));
		data.addProperty("uid", user.id);
		data.addProperty("username", user.name);
		data.add("user", profile(server.seed, user));
		return data;
	}

	/** The user as the app's USER reads it, without the password, with the avatar's URL. */
	static JsonObject profile(Seed seed, Seed.User user) {
		// Starts from every field Gson serializes on the user; the phone is dropped and given back
		// under the name tele.
		JsonObject json = StubServer.GSON.toJsonTree(user).getAsJsonObject();
		json.remove("password");
		json.remove("phone");
		json.addProperty("tele", user.phone);
		// avatarimg is whatever seed.avatars holds for the user's id.
		json.addProperty("avatarimg", seed.avatars.get(user.id));
		return json;
	}

	/** The bytes of a picture sent as Base64 text; refused unless they decode to an image. */
	private static byte[] picture(String base64) throws StubServer.Refused {
		try {
			// The MIME decoder tolerates line breaks in the text. ImageIO.read gives null for
			// bytes it cannot read as an image, which is refused just like bad Base64 or a read
			// error.
			byte[] bytes = Base64.getMimeDecoder().decode(base64);
			if (ImageIO.read(new ByteArrayInputStream(bytes)) != null) return bytes;
		} catch (IllegalArgumentException | IOException e) {
			// refused below
		}
		throw new StubServer.Refused("图片格式不正确");
	}
}
