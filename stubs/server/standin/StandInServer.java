// Stand-in for the app's server, which can't be had here: TCP protocol, HTTP
// app-info and the HTTP client's requests (HttpApi) on loopback, all state in memory, plus an
// HTTP driver control since drivers are other devices, and a push queue per alias that the JPush
// stand-in fetches. Tests start it in-process; main() runs it alone.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.Model.Bid;
import standin.Model.HttpOrder;
import standin.Model.Ledger;
import standin.Model.Order;
import standin.Model.User;

public final class StandInServer {

	static final long CODE_LIFE_MS = 10 * 60 * 1000L;
	static final String NO_CODE = "请先获取验证码", CODE_EXPIRED = "验证码已过期,请重新获取", WRONG_CODE = "验证码错误";
	/** The version getVersion answers until a test sets another: the app's own (manifest versionName). */
	static final String RELEASED_VERSION = "1.0";

	// state; every access holds the lock of this object
	final Map<Long, User> users = new LinkedHashMap<>();
	final Map<String, User> byPhone = new HashMap<>();
	private final Map<Integer, Integer> replies = new HashMap<>();
	final Map<Long, Order> orders = new LinkedHashMap<>();
	final Map<Long, Model.Address> addresses = new LinkedHashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, Long> codeExpiry = new HashMap<>();
	final Map<String, String> lastCodes = new HashMap<>();
	final Map<Long, Session> sessions = new HashMap<>();
	final List<String> feedbacks = new ArrayList<>();
	final List<String> invitations = new ArrayList<>();
	final Map<Long, HttpOrder> httpOrders = new LinkedHashMap<>();
	final List<String> evaluations = new ArrayList<>();
	final List<String> complaints = new ArrayList<>();
	/** JPush messages waiting for the JSON strings' alias (the user's phone). */
	final Map<String, List<String>> pushQueue = new HashMap<>();
	final Pricing pricing = new Pricing();
	final Random random = new Random();
	long nextUser = 10001, nextOrder = 100001, nextAddress = 1, nextLedger = 1;

	volatile boolean appInfoOk = true;
	volatile String serverVersion;
	volatile byte[] clientPackage;
	volatile String versionDate = "";
	volatile int versionId;

	private final ServerSocket tcp;
	private final HttpFront http;
	private final Set<Session> open = ConcurrentHashMap.newKeySet();
	private final Set<Socket> devices = ConcurrentHashMap.newKeySet();
	private volatile boolean running = true;

	private StandInServer(int httpPort, int tcpPort) throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		tcp = new ServerSocket(tcpPort, 50, lo);
		try {
			http = new HttpFront(this, httpPort);
		} catch (IOException e) {
			tcp.close();
			throw e;
		}
		Thread t = new Thread(this::accept, "standin-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Starts both listeners on 127.0.0.1; a port of 0 takes any free port. */
	public static StandInServer start(int httpPort, int tcpPort) throws IOException {
		return new StandInServer(httpPort, tcpPort);
	}

	public int tcpPort() {
		return tcp.getLocalPort();
	}

	public int httpPort() {
		return http.port();
	}

	public void stop() {
		running = false;
		try {
			tcp.close();
		} catch (IOException ignored) {
		}
		http.stop();
		for (Session s : open)
			s.close();
		for (Socket d : devices) {
			try {
				d.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void accept() {
		while (running) {
			try {
				Socket s = tcp.accept();
				Session session = new Session(this, s);
				open.add(session);
				Thread t = new Thread(session, "standin-conn-" + s.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (running)
					System.out.println("[standin] accept: " + e);
			}
		}
	}

	synchronized void gone(Session s) {
		open.remove(s);
		if (s.userId != 0 && sessions.get(s.userId) == s)
			sessions.remove(s.userId);
	}

	// ---- the outside world, for tests and the HTTP control ----

	/** Makes the app-info answer result true (default) or false. */
	public void setAppInfoResult(boolean ok) {
		appInfoOk = ok;
	}

	/** The version app-info announces; null (default) answers the client's own version. */
	public void setServerVersion(String version) {
		serverVersion = version;
		versionDate = HttpApi.now();
		versionId++;
	}

	/** The new version's package, which app-info links to (clientURL); null (default) links none. */
	public void setClientPackage(byte[] apk) {
		clientPackage = apk;
	}

	/** The last SMS code made for this phone (also logged), or null. */
	public synchronized String lastSmsCode(String phone) {
		return lastCodes.get(phone);
	}

	/** A consignor account that already exists on the server; returns its user id. */
	public synchronized long createConsignor(String phone, String nickname) {
		User u = newUser(Model.CONSIGNOR, phone);
		u.nickname = nickname == null ? "" : nickname;
		return u.id;
	}

	/** A driver account; returns its user id. */
	public synchronized long createDriver(String name, String phone, int truckType, String carNumber,
			String lat, String lng) {
		User d = newUser(Model.DRIVER, phone);
		d.nickname = name == null ? "" : name;
		d.truckType = truckType;
		d.carNumber = carNumber == null ? "" : carNumber;
		if (lat != null && lng != null)
			setLocation(d, lat, lng);
		return d.id;
	}

	User newUser(int type, String phone) {
		if (!isPhone(phone))
			throw new IllegalArgumentException("bad phone: " + phone);
		if (byPhone.containsKey(phone))
			throw new IllegalStateException("phone already registered: " + phone);
		User u = new User();
		u.id = nextUser++;
		u.type = type;
		u.phone = phone;
		users.put(u.id, u);
		byPhone.put(phone, u);
		return u;
	}

	private User driver(long id) {
		User d = users.get(id);
		if (d == null || d.type != Model.DRIVER)
			throw new IllegalArgumentException("no driver " + id);
		return d;
	}

	private Order order(long id) {
		Order o = orders.get(id);
		if (o == null)
			throw new IllegalArgumentException("no order " + id);
		return o;
	}

	private static void setLocation(User d, String lat, String lng) {
		Double.parseDouble(lat);
		Double.parseDouble(lng);
		d.lat = lat.trim();
		d.lng = lng.trim();
	}

	/** The driver goes on or off line; consignors who have him as a frequent driver get 4/5003. */
	public synchronized void driverOnline(long driverId, boolean online) {
		User d = driver(driverId);
		if (online && d.lat.isEmpty())
			throw new IllegalStateException("driver " + driverId + " has no location");
		if (d.online == online)
			return;
		d.online = online;
		driverChanged(d);
		for (Order o : orders.values())
			if (o.status == 0 && canServe(d, o))
				pushOnlineCount(o);
	}

	public synchronized void driverLocation(long driverId, String lat, String lng) {
		User d = driver(driverId);
		setLocation(d, lat, lng);
		if (d.online)
			driverChanged(d);
	}

	/** A bid on a waiting order; pushes 4/3006 and returns the order's bid count. */
	public synchronized int driverBid(long driverId, long orderId, int price) {
		User d = driver(driverId);
		Order o = order(orderId);
		check(d, o);
		if (price <= 0)
			throw new IllegalArgumentException("price must be > 0");
		Bid bid = null;
		for (Bid b : o.bids)
			if (b.driver == d.id)
				bid = b;
		if (bid == null) {
			bid = new Bid();
			bid.driver = d.id;
			o.bids.add(bid);
		}
		bid.price = price;
		push(o.owner, 4, 3006, new Wire.Out().l(o.id).i(o.bids.size()));
		push(o.owner, 4, 3019, new Wire.Out().b(0).u("司机" + d.name() + "报名了您的订单")); // version C: signed up
		return o.bids.size();
	}

	/** The driver takes a waiting order at its price: 0 -> 1; pushes 4/3003 and 4/3013. */
	public synchronized void driverTake(long driverId, long orderId) {
		User d = driver(driverId);
		Order o = order(orderId);
		check(d, o);
		taken(o, d);
	}

	/** The order is the driver's now: 0 -> 1; pushes 4/3003 and 4/3013. */
	void taken(Order o, User d) {
		o.status = 1;
		o.acceptUser = d.id;
		push(o.owner, 4, 3003, new Wire.Out().l(d.id).l(o.id).u(d.name()).u(d.phone).u(d.carNumber)
				.u("好评率" + d.valueRate() + "  已完成" + d.finishCount + "单"));
		notice(o, "司机已接单", "司机" + d.name() + "(" + d.carNumber + ")已接单,正在赶来");
	}

	/** Version C: no driver was chosen in time; the waiting order is cancelled (0 -> 2) and 4/3026 pushed. */
	public synchronized void orderTimeout(long orderId) {
		Order o = order(orderId);
		if (o.status != 0)
			throw new IllegalStateException("order " + orderId + " is not waiting (state " + o.status + ")");
		o.status = 2;
		push(o.owner, 4, 3026, new Wire.Out().l(o.id).u("选择司机超时"));
	}

	/** The payment partner reports the charge of this trade number paid: the order is paid, 4/8002 pushed. */
	synchronized boolean payNotify(String tradeNo) {
		for (Order o : orders.values()) {
			if (!o.tradeNo.isEmpty() && o.tradeNo.equals(tradeNo)) {
				o.paid = true;
				push(o.owner, 4, 8002, new Wire.Out().b(0).l(o.id));
				return true;
			}
		}
		return false;
	}

	/** The notify URL of the order's last pay apply, which the payment partner knows the charge by. */
	public synchronized String payNotifyUrl(long orderId) {
		return order(orderId).notifyUrl;
	}

	public synchronized boolean isPaid(long orderId) {
		return order(orderId).paid;
	}

	public synchronized String complaint(long orderId) {
		return order(orderId).complaint;
	}

	public synchronized String evaluation(long orderId) {
		Order o = order(orderId);
		return o.evalGrade + " " + o.evalContent;
	}

	static String now() {
		return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(java.time.LocalDateTime.now());
	}

	/** The driver's next step: 1 -> 4 (on the way with the goods), 4 -> 5 (delivered); pushes 4/3013. */
	public synchronized int driverAdvance(long driverId, long orderId) {
		User d = driver(driverId);
		Order o = order(orderId);
		if (o.acceptUser != d.id)
			throw new IllegalStateException("order " + orderId + " is not the driver's");
		if (o.status == 1) {
			o.status = 4;
			notice(o, "司机已出发", "司机" + d.name() + "已装货出发,正在运送");
		} else if (o.status == 4) {
			o.status = 5;
			notice(o, "货物已送达", "司机" + d.name() + "已完成运货,请确认收货");
		} else {
			throw new IllegalStateException("order " + orderId + " is in state " + o.status);
		}
		return o.status;
	}

	/** Orders a driver can see (waiting ones he may serve) and his own running ones, as JSON. */
	public synchronized String driverOrders(long driverId) {
		User d = driver(driverId);
		List<Object> seen = new ArrayList<>();
		for (Order o : orders.values()) {
			boolean mine = o.acceptUser == d.id && o.status != 2 && o.status != 6;
			if (!mine && !(o.status == 0 && canServe(d, o)))
				continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", o.id);
			m.put("status", o.status);
			m.put("price", o.price);
			m.put("metres", o.metres);
			m.put("truckType", o.truckType);
			m.put("start", o.start.text());
			m.put("target", o.target.text());
			seen.add(m);
		}
		return Json.write(seen);
	}

	/** Credits a red envelope to a user's wallet (ledger types 0 and 2). */
	public synchronized void giveRedEnvelope(String phone, int amount, String name) {
		User u = byPhone.get(phone);
		if (u == null)
			throw new IllegalArgumentException("no user " + phone);
		if (amount <= 0)
			throw new IllegalArgumentException("amount must be > 0");
		u.balance += amount;
		String n = name == null || name.isEmpty() ? "红包" : name;
		ledger(u, 0, n, amount + "元", 1);
		ledger(u, 2, n, "+" + amount, 1);
	}

	public synchronized long userId(String phone) {
		User u = byPhone.get(phone);
		return u == null ? -1 : u.id;
	}

	public synchronized String nickname(String phone) {
		User u = byPhone.get(phone);
		return u == null ? null : u.nickname;
	}

	/** The app version that this user's device last uploaded ("" when none). */
	public synchronized String versionnum(String phone) {
		User u = byPhone.get(phone);
		return u == null ? null : u.versionnum;
	}

	public synchronized String recommender(String phone) {
		User u = byPhone.get(phone);
		return u == null ? null : u.recommender;
	}

	public synchronized long balance(String phone) {
		User u = byPhone.get(phone);
		return u == null ? 0 : u.balance;
	}

	/** Whether a connection is logged in as this user. */
	public synchronized boolean isLoggedIn(String phone) {
		User u = byPhone.get(phone);
		return u != null && sessions.containsKey(u.id);
	}

	/** Another device logs this phone in (2/1001) on a new loopback connection; returns the user id. */
	public long loginElsewhere(String phone) throws IOException {
		Socket d = new Socket(InetAddress.getLoopbackAddress(), tcpPort());
		devices.add(d);
		byte[] body = new Wire.Out().u(phone).u("123456").u("1.0").b(0).b(1).u("other").bytes();
		d.getOutputStream().write(Wire.frame((byte) 2, (short) 1001, 1, body));
		d.getOutputStream().flush();
		DataInputStream in = new DataInputStream(d.getInputStream());
		byte[] reply = new byte[in.readInt() - 7];
		in.readFully(new byte[7]);
		in.readFully(reply);
		Wire.In r = new Wire.In((byte) 2, (short) 1001, 0, reply);
		if (r.b() != 0)
			throw new IllegalStateException("login refused: " + r.u());
		return r.l();
	}

	/** The user's newest order, of either client (one id sequence), or -1. */
	public synchronized long lastOrderId(String phone) {
		User u = byPhone.get(phone);
		long last = -1;
		for (Order o : orders.values())
			if (u != null && o.owner == u.id)
				last = Math.max(last, o.id);
		for (HttpOrder o : httpOrders.values())
			if (u != null && o.owner == u.id)
				last = Math.max(last, o.id);
		return last;
	}

	/** The order's state; an HTTP client's order in its own numbering (0 new, 1 taken, 2 finished, 3 cancelled). */
	public synchronized int orderStatus(long orderId) {
		HttpOrder h = httpOrders.get(orderId);
		return h != null ? h.status : order(orderId).status;
	}

	/** What an HTTP client's order holds, as the client sent it (commitOrderNew's keys). */
	public synchronized Map<String, Object> httpOrderFields(long orderId) {
		return new LinkedHashMap<>(httpOrder(orderId).fields);
	}

	/** Why an HTTP client's order was cancelled ("" while it is not). */
	public synchronized String cancelReason(long orderId) {
		return httpOrder(orderId).cancelReason;
	}

	public synchronized int orderPrice(long orderId) {
		return order(orderId).price;
	}

	/**
	 * What the server keeps of an order: city id, start, ways (";"), target (detail addresses), truckType,
	 * services, remark, appointTime (ms), metres.
	 */
	public synchronized Map<String, String> orderFields(long orderId) {
		Order o = order(orderId);
		Map<String, String> f = new LinkedHashMap<>();
		f.put("city", String.valueOf(o.cityId));
		f.put("start", o.start.address);
		StringBuilder ways = new StringBuilder();
		for (Model.Way w : o.ways)
			ways.append(ways.length() > 0 ? ";" : "").append(w.address);
		f.put("ways", ways.toString());
		f.put("target", o.target.address);
		f.put("truckType", String.valueOf(o.truckType));
		f.put("services", String.valueOf(o.services));
		f.put("remark", o.remark);
		f.put("appointTime", String.valueOf(o.appointTime));
		f.put("metres", String.valueOf(o.metres));
		return f;
	}

	public synchronized List<String> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	public synchronized List<String> invitations() {
		return new ArrayList<>(invitations);
	}

	public synchronized List<String> evaluations() {
		return new ArrayList<>(evaluations);
	}

	public synchronized List<String> complaints() {
		return new ArrayList<>(complaints);
	}

	/** How many requests of this logic or platform id have been answered, their replies sent. */
	public synchronized int replies(int id) {
		return replies.getOrDefault(id, 0);
	}

	synchronized void replied(int id) {
		replies.merge(id, 1, Integer::sum);
	}

	// ---- the HTTP client's orders: driver actions, each queuing a push to the consignor ----

	private HttpOrder httpOrder(long id) {
		HttpOrder o = httpOrders.get(id);
		if (o == null)
			throw new IllegalArgumentException("no order " + id);
		return o;
	}

	private HttpOrder driversHttpOrder(long driverId, long orderId) {
		HttpOrder o = httpOrder(orderId);
		if (o.status != HttpOrder.TAKEN || o.acceptUser != driver(driverId).id)
			throw new IllegalStateException("order " + orderId + " is not taken by driver " + driverId);
		return o;
	}

	/** The driver takes a new order: 0 -> 1; pushes ORDER_TAKEN. */
	public synchronized void takeHttpOrder(long driverId, long orderId) {
		User d = driver(driverId);
		HttpOrder o = httpOrder(orderId);
		if (o.status != HttpOrder.NEW)
			throw new IllegalStateException("order " + orderId + " is not new (state " + o.status + ")");
		o.status = HttpOrder.TAKEN;
		o.acceptUser = d.id;
		o.fields.put("consignee", d.phone);
		orderPush(o, "ORDER_TAKEN");
	}

	/** The driver has delivered: 1 -> 2; pushes ORDER_FINISHED. */
	public synchronized void finishHttpOrder(long driverId, long orderId) {
		HttpOrder o = driversHttpOrder(driverId, orderId);
		o.status = HttpOrder.FINISHED;
		users.get(o.acceptUser).finishCount++;
		orderPush(o, "ORDER_FINISHED");
	}

	/** The driver gives a taken order up: 1 -> 3 (he stays named on it); pushes ORDER_CANCELLED. */
	public synchronized void cancelHttpOrder(long driverId, long orderId) {
		HttpOrder o = driversHttpOrder(driverId, orderId);
		o.status = HttpOrder.CANCELLED;
		o.cancelReason = "司机取消";
		orderPush(o, "ORDER_CANCELLED");
	}

	/** The driver of a taken order is at its start (SOURCE) or end (DESTINATION); pushes CONSIGNEE_ARRIVAL. */
	public synchronized void arriveHttpOrder(long driverId, long orderId, String lbsType) {
		HttpOrder o = driversHttpOrder(driverId, orderId);
		if (!"SOURCE".equals(lbsType) && !"DESTINATION".equals(lbsType))
			throw new IllegalArgumentException("lbsType must be SOURCE or DESTINATION");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("type", "CONSIGNEE_ARRIVAL");
		m.put("orderid", String.valueOf(o.id));
		m.put("lbsType", lbsType);
		queuePush(users.get(o.owner).phone, m);
	}

	/** A notification (title, content) to the user with this alias (phone). */
	public synchronized void notifyUser(String alias, String title, String content) {
		if (!byPhone.containsKey(alias))
			throw new IllegalArgumentException("no user " + alias);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("type", "notification");
		m.put("title", title == null ? "" : title);
		m.put("content", content == null ? "" : content);
		queuePush(alias, m);
	}

	private void orderPush(HttpOrder o, String type) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("type", type);
		m.put("orderid", String.valueOf(o.id));
		queuePush(users.get(o.owner).phone, m);
	}

	void queuePush(String alias, Map<String, Object> message) {
		pushQueue.computeIfAbsent(alias, k -> new ArrayList<>()).add(Json.write(message));
	}

	/** The pushes waiting for this alias, oldest first, taken out of the queue (what the JPush stand-in gets). */
	public synchronized List<String> pollPushes(String alias) {
		List<String> l = pushQueue.remove(alias);
		return l == null ? new ArrayList<>() : l;
	}

	// ---- shared by the TCP and HTTP sides ----

	static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** Makes and keeps a new SMS code for the phone and logs it, since no SMS can be sent. */
	String sendSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		codeExpiry.put(phone, System.currentTimeMillis() + CODE_LIFE_MS);
		lastCodes.put(phone, code);
		System.out.println("[standin] SMS code for " + phone + ": " + code);
		return code;
	}

	/** Null when the code is the phone's valid one (it stays until the caller removes it), else why not. */
	String codeError(String phone, String code) {
		String issued = codes.get(phone);
		if (issued == null)
			return NO_CODE;
		if (System.currentTimeMillis() > codeExpiry.get(phone)) {
			codes.remove(phone);
			return CODE_EXPIRED;
		}
		return issued.equals(code == null ? "" : code.trim()) ? null : WRONG_CODE;
	}

	private void check(User d, Order o) {
		if (o.status != 0)
			throw new IllegalStateException("order " + o.id + " is not waiting (state " + o.status + ")");
		if (!d.online)
			throw new IllegalStateException("driver " + d.id + " is offline");
		if (!canServe(d, o))
			throw new IllegalStateException("driver " + d.id + " may not serve order " + o.id);
	}

	/** Truck type must match; push type 1 means the consignor's frequent drivers only. */
	boolean canServe(User d, Order o) {
		if (d.truckType != o.truckType)
			return false;
		return o.pushType != 1 || users.get(o.owner).frequentDrivers.contains(d.id);
	}

	int onlineCount(Order o) {
		int n = 0;
		for (User d : users.values())
			if (d.type == Model.DRIVER && d.online && canServe(d, o))
				n++;
		return n;
	}

	void pushOnlineCount(Order o) {
		int n = onlineCount(o);
		Wire.Out b = new Wire.Out().i(n);
		if (n == 0)
			b.u("附近暂无司机在线");
		push(o.owner, 4, 3015, b);
	}

	private void driverChanged(User d) {
		for (User u : users.values())
			if (u.frequentDrivers.contains(d.id))
				push(u.id, 4, 5003, frequentDrivers(u));
	}

	Wire.Out frequentDrivers(User u) {
		Wire.Out b = new Wire.Out().i(u.frequentDrivers.size());
		for (long id : u.frequentDrivers)
			driverRec(b, users.get(id));
		return b;
	}

	/** DriverRec; isOnline 0 means online (the client draws a marker only then). */
	static Wire.Out driverRec(Wire.Out b, User d) {
		return b.l(d.id).u(d.name()).u(d.phone).b(d.truckType).b(d.online ? 0 : 1).u(d.lat).u(d.lng)
				.u(d.carNumber).s(d.grade()).u("");
	}

	void notice(Order o, String title, String content) {
		push(o.owner, 4, 3013, new Wire.Out().u(title).u(content).l(o.id).b(o.status).u(now()));
	}

	void push(long userId, int type, int id, Wire.Out body) {
		Session s = sessions.get(userId);
		if (s != null)
			s.push(type, id, body.bytes());
	}

	void ledger(User u, int type, String name, String money, int state) {
		Ledger l = new Ledger();
		l.id = nextLedger++;
		l.time = System.currentTimeMillis();
		l.type = type;
		l.name = name;
		l.money = money;
		l.state = (byte) state;
		u.ledger.add(l);
	}

	static String json(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/** Optional arguments: http port (18080), tcp port (9527). */
	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 9527;
		StandInServer s = start(httpPort, tcpPort);
		System.out.println("[standin] http 127.0.0.1:" + s.httpPort() + "  tcp 127.0.0.1:" + s.tcpPort());
		Thread.currentThread().join();
	}
}
