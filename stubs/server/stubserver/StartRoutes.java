package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The start's endpoints: the version check with the boot ad, product details, the avatar upload,
 * signing in with WeChat (and WeChat's own OAuth calls, answered here), and the H5 pages under
 * /html5/ that the web shell shows.
 */
class StartRoutes {

	static void register(StubServer server) {
		server.route("/system/versionUpdate", request -> {
			request.getInt("version");
			Seed.AppVersion v = server.seed.app_version;
			JsonObject data = new JsonObject();
			data.addProperty("version", v.version_code);
			data.addProperty("version_name", v.version_name);
			data.addProperty("url", v.url);
			data.addProperty("desc", v.desc);
			JsonObject boot = new JsonObject();
			boot.addProperty("show", server.seed.boot.show);
			JsonObject info = new JsonObject();
			info.addProperty("img", StubServer.BASE + server.seed.boot.img);
			info.addProperty("link", StubServer.BASE + server.seed.boot.link);
			info.addProperty("second", server.seed.boot.second);
			boot.add("info", info);
			data.add("boot", boot);
			return StubServer.ok(data);
		});
		server.route("/item/get", request -> {
			Seed.Goods goods = server.seed.goods(request.get("item_id"));
			JsonObject data = StubServer.GSON.toJsonTree(goods).getAsJsonObject();
			data.addProperty("img", StubServer.BASE + goods.img);
			return StubServer.ok(data);
		});
		server.route("/user/avatar", request -> {
			Seed.User user = request.user();
			byte[] picture;
			try {
				picture = Base64.getMimeDecoder().decode(request.get("avatar"));
			} catch (IllegalArgumentException e) {
				throw new StubServer.Refused("图片格式错误");
			}
			if (picture.length == 0) throw new StubServer.Refused("请选择图片");
			boolean png = picture.length > 4 && picture[0] == (byte) 0x89 && picture[1] == 'P';
			boolean jpeg = picture.length > 2 && picture[0] == (byte) 0xFF && picture[1] == (byte) 0xD8;
			if (!png && !jpeg) throw new StubServer.Refused("图片格式错误");
			String url = server.keepUpload("avatar_" + user.id + "_" + server.seed.newId(), picture);
			server.seed.avatars.put(user.id, url);
			JsonObject reply = StubServer.ok(null);
			reply.addProperty("data", url);
			return reply;
		});
		server.route("/user_bind/weixin", request -> {
			String openid = request.get("openid");
			if (openid.isEmpty()) throw new StubServer.Refused("参数错误: openid");
			String uid = server.seed.wx_binds.get(openid);
			if (uid == null) {
				String sessionUid;
				try {
					sessionUid = request.user().id;
				} catch (StubServer.Refused notLoggedIn) {
					throw new StubServer.Refused("该微信尚未绑定账号，请先登录");
				}
				server.seed.wx_binds.put(openid, sessionUid);
				uid = sessionUid;
			}
			Seed.User user = server.seed.user(uid);
			JsonObject data = new JsonObject();
			data.addProperty("sid", server.openSession(uid));
			data.addProperty("uid", uid);
			data.addProperty("username", user.name);
			return StubServer.ok(data);
		});
		// WeChat's OAuth API (sns/...) answers in its own format: the object, or errcode/errmsg.
		server.route("/sns/oauth2/access_token", request -> {
			// WeChat's real token endpoint also requires appid, secret and grant_type, and it
			// rejects a code that has already been used. This stub ignores those fields and
			// accepts the same non-empty code any number of times. It derives the openid from the
			// code text, so one code always gives the same openid. It also leaves refresh_token
			// and scope out of the reply.
			String code = request.get("code");
			if (code.isEmpty()) return wxError(40029, "invalid code");
			String token = "token-" + server.seed.newId();
			String openid = "wx-openid-" + code;
			server.seed.wx_tokens.put(token, openid);
			JsonObject reply = new JsonObject();
			reply.addProperty("access_token", token);
			reply.addProperty("openid", openid);
			reply.addProperty("expires_in", 7200);
			return reply;
		});
		// WeChat's real userinfo reply also carries sex, province, city, country and privilege,
		// and its tokens stop working after expires_in seconds. This stub gives a fixed nickname
		// and none of those fields, and it never expires a token.
		server.route("/sns/userinfo", request -> {
			String openid = server.seed.wx_tokens.get(request.get("access_token"));
			if (openid == null || !openid.equals(request.get("openid"))) {
				return wxError(40001, "invalid credential");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("openid", openid);
			reply.addProperty("unionid", "union-" + openid);
			reply.addProperty("nickname", "微信用户");
			reply.addProperty("headimgurl", StubServer.BASE + "/img/wx_" + openid + ".png");
			return reply;
		});
		server.http().createContext("/html5/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String html = server.down ? null : page(path);
			byte[] body = (html == null ? "unavailable" : html).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(html == null ? (server.down ? 503 : 404) : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			} catch (IOException ignored) {
			}
		});
	}

	private static JsonObject wxError(int code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("errcode", code);
		reply.addProperty("errmsg", message);
		return reply;
	}

	/** The H5 pages: the index exercises the app's links and JS bridge (window.android). */
	static String page(String path) {
		switch (path) {
			case "/html5/index.html":
				return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>首页</title></head><body>"
						+ "<h2>精选好货</h2><ul>"
						+ "<li><a href='hmj://goodsdetail/101'>进口奶粉 详情</a></li>"
						+ "<li><a href='/html5/goods.html?id=102'>婴儿纸尿裤（新窗口）</a></li>"
						+ "<li><a href='hmj://share_product/101'>分享商品</a></li>"
						+ "<li><a href='hmj://call_capture'>扫一扫</a></li>"
						+ "<li><a href='hmj://set_user_header'>换头像</a></li>"
						+ "<li><a href='hmj://login_weixin'>微信登录</a></li>"
						+ "<li><a href='hmj://copy_text/dd_coupons/HMJ2026'>复制优惠码</a></li>"
						+ "<li><a href='tel:4000000000'>客服电话</a></li>"
						+ "<li><a href='javascript:android.hmjjump(\"login\")'>登录</a></li>"
						+ "<li><a href='javascript:android.userCopyWechat(\"shop_wx\")'>关注公众号</a></li>"
						+ "</ul><p id='ver'></p><p id='lbs'></p><script>"
						+ "if(window.android){android.setOpenWindowUrls('goods.html,ad.html');"
						+ "document.getElementById('ver').innerText='版本 '+android.getVersion();}"
						+ "function setImei(id){} function getLbsInfoReturn(s){document.getElementById('lbs').innerText=s;}"
						+ "function onPayResult(kind,id,paid){}"
						+ "</script></body></html>";
			case "/html5/goods.html":
				return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>商品</title></head><body>"
						+ "<p>商品页</p><a href='javascript:android.orderPay(\"{\\\"order_id\\\":\\\"9001\\\"}\")'>支付</a>"
						+ "</body></html>";
			case "/html5/about.php":
				return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>关于我们</title></head><body>"
						+ "<p>关于我们</p></body></html>";
			case "/html5/ad.html":
				return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>活动</title></head><body>"
						+ "<p>限时活动</p></body></html>";
			case "/html5/treasure_faq.html":
				return simplePage("宝藏说明", "好友购物返利先记为待确认，确认后计入收入；余额可提现到微信。");
			case "/html5/cash.html":
				return simplePage("提现", "余额提现到微信，1-3个工作日到账。");
			case "/html5/invite.html":
				return simplePage("邀请好友", "好友通过你的邀请注册，成为你的伙伴。");
			case "/html5/partner.html":
				return simplePage("合伙人", "伙伴分三级，各级伙伴购物都为你带来返利。");
			case "/html5/download.html":
				return simplePage("下载新版本", "新版本2.5：购物车与订单更流畅。");
			case "/html5/guarantee.html":
				return simplePage("正品保障", "所售商品均为正品，假一赔十。");
			default:
				return null;
		}
	}

	/** A plain page: the "my treasure" links (/user_money/total, /user_partner/total name them), a banner's, the update's. */
	private static String simplePage(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body>"
				+ "<h2>" + title + "</h2><p>" + text + "</p></body></html>";
	}
}
