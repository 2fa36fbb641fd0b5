// Stand-in for the app's server, which can't be had here: its HTTP side (app-info, which hands
// the client this stand-in's TCP address; the HTTP client's requests on /tchy/, see HttpApi, and the
// images sent with them; a new version's package) and a small control for the drivers, who are
// other devices: query parameters in, a short JSON answer out; and the push queue that the JPush
// stand-in polls.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

final class HttpFront {

	private final StandInServer srv;
	private final HttpApi api;
	private final HttpServer http;

	HttpFront(StandInServer srv, int port) throws IOException {
		this.srv = srv;
		api = new HttpApi(srv);
		http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	int port() {
		return http.getAddress().getPort();
	}

	void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		int code = 200;
		String answer;
		byte[] image = null;
		String type = "image/jpeg";
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex);
			if (path.startsWith("/images/"))
				image = api.image(Long.parseLong(path.substring("/images/".length())));
			if (path.equals("/client.apk")) {
				image = srv.clientPackage;
				type = "application/vnd.android.package-archive";
			}
			answer = image != null ? "" : route(path, q);
			if (answer == null) {
				code = 404;
				answer = "{\"ok\":false,\"error\":\"unknown path\"}";
			}
		} catch (RuntimeException e) {
			code = 400;
			answer = "{\"ok\":false,\"error\":\"" + StandInServer.json(String.valueOf(e.getMessage())) + "\"}";
		}
		byte[] b = image != null ? image : answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", image != null ? type : "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private String route(String path, Map<String, String> q) {
		switch (path) {
		case "/server-center/domainNameDynamicServlet":
			return appInfo(q);
		case "/tchy", "/tchy/":
			return api.answer(need(q, "params"));
		case "/jpush/poll":
			return Json.write(srv.pollPushes(need(q, "alias")));
		case "/jpush/notify":
			srv.notifyUser(need(q, "alias"), q.get("title"), q.get("content"));
			return "{\"ok\":true}";
		case "/http-order/take":
			srv.takeHttpOrder(id(q), order(q));
			return "{\"ok\":true,\"status\":1}";
		case "/http-order/finish":
			srv.finishHttpOrder(id(q), order(q));
			return "{\"ok\":true,\"status\":2}";
		case "/http-order/cancel":
			srv.cancelHttpOrder(id(q), order(q));
			return "{\"ok\":true,\"status\":3}";
		case "/http-order/arrive":
			srv.arriveHttpOrder(id(q), order(q), need(q, "lbsType"));
			return "{\"ok\":true}";
		case "/driver/create":
			return "{\"ok\":true,\"id\":" + srv.createDriver(q.get("name"), need(q, "phone"),
					Integer.parseInt(q.getOrDefault("truckType", "1")), q.get("carNumber"), q.get("lat"), q.get("lng"))
					+ "}";
		case "/driver/online":
			if (q.containsKey("lat") || q.containsKey("lng"))
				srv.driverLocation(id(q), need(q, "lat"), need(q, "lng"));
			srv.driverOnline(id(q), !"0".equals(q.get("online")));
			return "{\"ok\":true}";
		case "/driver/offline":
			srv.driverOnline(id(q), false);
			return "{\"ok\":true}";
		case "/driver/location":
			srv.driverLocation(id(q), need(q, "lat"), need(q, "lng"));
			return "{\"ok\":true}";
		case "/driver/orders":
			return "{\"ok\":true,\"orders\":" + srv.driverOrders(id(q)) + "}";
		case "/driver/bid":
			return "{\"ok\":true,\"bids\":"
					+ srv.driverBid(id(q), order(q), Integer.parseInt(need(q, "price"))) + "}";
		case "/driver/take":
			srv.driverTake(id(q), order(q));
			return "{\"ok\":true,\"status\":1}";
		case "/order/timeout":
			srv.orderTimeout(order(q));
			return "{\"ok\":true}";
		case "/pay/notify":
			return "{\"ok\":" + srv.payNotify(need(q, "trade")) + "}";
		case "/driver/advance":
			return "{\"ok\":true,\"status\":" + srv.driverAdvance(id(q), order(q)) + "}";
		case "/wallet/envelope":
			srv.giveRedEnvelope(need(q, "phone"), Integer.parseInt(need(q, "amount")), q.get("name"));
			return "{\"ok\":true}";
		case "/sms/last":
			String c = srv.lastSmsCode(need(q, "phone"));
			return c == null ? "{\"ok\":false,\"error\":\"no code\"}" : "{\"ok\":true,\"code\":\"" + c + "\"}";
		default:
			return null;
		}
	}

	/** The answer AppStartActivity parses; echoing the client's version asks for no update. */
	private String appInfo(Map<String, String> q) {
		String version = srv.serverVersion != null ? srv.serverVersion : q.getOrDefault("clientVersion", "1.0");
		int resVersion = 0;
		try {
			resVersion = Integer.parseInt(q.getOrDefault("resVersion", "0"));
		} catch (NumberFormatException ignored) {
		}
		return "{\"result\":" + srv.appInfoOk + ",\"errorDesc\":\"" + (srv.appInfoOk ? "" : "服务器维护中,请稍后再试")
				+ "\",\"isForce\":1,\"version\":\"" + StandInServer.json(version)
				+ "\",\"clientURL\":\"" + (srv.clientPackage == null ? "" : "http://127.0.0.1:" + port() + "/client.apk")
				+ "\",\"clientDesc\":\"\",\"resVersion\":" + resVersion
				+ ",\"resURL\":\"\",\"resDesc\":\"\",\"addressIP\":\"127.0.0.1\",\"addressPort\":\"" + srv.tcpPort()
				+ "\"}";
	}

	private static String need(Map<String, String> q, String key) {
		String v = q.get(key);
		if (v == null || v.isEmpty())
			throw new IllegalArgumentException("missing " + key);
		return v;
	}

	private static long id(Map<String, String> q) {
		return Long.parseLong(need(q, "id"));
	}

	private static long order(Map<String, String> q) {
		return Long.parseLong(need(q, "order"));
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), q);
		try (InputStream in = ex.getRequestBody()) {
			parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), q);
		}
		return q;
	}

	private static void parse(String s, Map<String, String> q) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq);
			String v = eq < 0 ? "" : kv.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8).trim());
		}
	}
}
