package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop's HTTP API (the real server can't be had). It keeps its state in memory,
 * seeded from seed.json beside this file, answers the app's POST form calls with
 * {"status":1|0,"error_desc":...,"data":...} computed from that state, and serves /img/NAME.png
 * as a plain one-colour placeholder picture, or the picture uploaded under that name.
 */
public class StubServer {

	public static final int PORT = 8093;
	public static final String BASE = "http://localhost:" + PORT;

	/** An endpoint: the reply object, or a refusal with its reason. */
	public interface Route {
		JsonObject handle(Request request) throws Refused;
	}

	public static class Refused extends Exception {
		public Refused(String reason) {
			super(reason);
		}
	}

	public static final Gson GSON = new Gson();
	private static StubServer running;

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<>();
	/** sid -> uid of the open sessions. */
	final Map<String, String> sessions = new HashMap<>();
	public Seed seed;
	/** The pictures uploaded since the last reset: their path -> the bytes as sent. */
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	/** While true every call fails with HTTP 503, as when the network is down. */
	public volatile boolean down;

	/**
	 * Starts the stand-in on PORT, or resets the one already running to its seed. Each Robolectric
	 * sandbox (graphics mode, SDK) loads this class anew; the JVM-wide system property holds the
	 * stopper of the server that has the port, and a sandbox that doesn't own it stops it first.
	 */
	public static synchronized StubServer start() throws IOException {
		Object owner = System.getProperties().get(OWNER);
		if (running == null || owner != running.stopper) {
			if (owner instanceof Runnable) ((Runnable) owner).run();
			running = new StubServer();
			System.getProperties().put(OWNER, running.stopper);
		}
		running.reset();
		return running;
	}

	private static final String OWNER = "stubserver.owner";
	private final Runnable stopper = () -> http().stop(0);

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		http.createContext("/", this::serve);
		http.start();
		CartRoutes.register(this);
		ShareRoutes.register(this);
		FavoriteRoutes.register(this);
		TreasureRoutes.register(this);
		AccountRoutes.register(this);
		OrderCheckoutRoutes.register(this);
		AddressRoutes.register(this);
		OrderRoutes.register(this);
		StartRoutes.register(this);
		HomeRoutes.register(this);
		ProductRoutes.register(this);
	}

	public synchronized void reset() throws IOException {
		try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			seed = GSON.fromJson(in, Seed.class);
		}
		sessions.clear();
		uploads.clear();
		down = false;
	}

	/** The HTTP server itself, for routes that serve pages rather than JSON. */
	HttpServer http() {
		return http;
	}

	public void route(String api, Route route) {
		routes.put(api, route);
	}

	/** The endpoint that answers api, so a test that stands another in can put it back. */
	public Route route(String api) {
		return routes.get(api);
	}

	/** Opens a session for a seeded user as the login would; returns its sid. */
	public synchronized String openSession(String uid) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, uid);
		return sid;
	}

	/** Tests a condition on the seed while no route is changing it. */
	public synchronized boolean holds(BooleanSupplier condition) {
		return condition.getAsBoolean();
	}

	/** Keeps an uploaded picture (PNG or JPEG) and returns the URL that serves it back. */
	String keepUpload(String name, byte[] picture) {
		String path = "/img/" + name + (picture[0] == (byte) 0x89 ? ".png" : ".jpg");
		uploads.put(path, picture);
		return BASE + path;
	}

	public static JsonObject ok(Object data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 1);
		reply.addProperty("error_desc", "");
		if (data != null) {
			reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		}
		return reply;
	}

	static JsonObject refused(String reason) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 0);
		reply.addProperty("error_desc", reason);
		reply.addProperty("result", reason);
		return reply;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (down) {
				send(exchange, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] upload = uploads.get(path);
			if (upload != null) {
				send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", upload);
				return;
			} else if (path.startsWith("/img/")) {
				send(exchange, 200, "image/png", placeholder(path));
				return;
			}
			Route route = routes.get(path);
			if (route == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Request request = new Request(this, parseForm(body + "&" + nullToEmpty(exchange.getRequestURI().getRawQuery())));
			JsonObject reply;
			synchronized (this) {
				try {
					reply = route.handle(request);
				} catch (Refused refused) {
					reply = refused(refused.getMessage());
				}
			}
			send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	static Map<String, String> parseForm(String form) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			fields.put(key, value);
		}
		return fields;
	}

	/** A solid picture whose colour follows its name, so that different pictures look different. */
	private static byte[] placeholder(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static JsonElement parseJson(String text) {
		return JsonParser.parseString(text);
	}
}
