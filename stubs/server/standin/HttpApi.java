// Stand-in for the app's server, which can't be had here: the requests of the app's HTTP client
// (version A). Each is a POST whose form field `params` holds a JSON object; it is
// dispatched on `dataType` and answered with a JSON object ("flag" "0" success, "1" with the reason
// in "result") from the request and the state that the TCP side shares (users, SMS codes, positions,
// feedback, head images, drivers' ratings).
package standin;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Model.HttpOrder;
import standin.Model.User;

final class HttpApi {

	/** The HTTP client's user types (its User.TYPE_USER_CONSIGNOR, TYPE_USER_CONSIGNEE). */
	static final int CONSIGNOR = 1, CONSIGNEE = 2;
	/** How far findUserLocation looks for drivers. */
	static final int NEAR_METRES = 10_000;

	private final StandInServer srv;

	HttpApi(StandInServer srv) {
		this.srv = srv;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** The reply to one `params` value. */
	@SuppressWarnings("unchecked")
	String answer(String params) {
		synchronized (srv) {
			try {
				Object p = Json.parse(params);
				if (!(p instanceof Map))
					return Json.write(fail("请求数据有误"));
				Map<String, Object> q = (Map<String, Object>) p;
				return Json.write(dispatch(str(q, "dataType"), q));
			} catch (IllegalArgumentException e) {
				return Json.write(fail("请求数据有误"));
			}
		}
	}

	/** The image sent with an order, or null. */
	byte[] image(long orderId) {
		synchronized (srv) {
			HttpOrder o = srv.httpOrders.get(orderId);
			return o == null ? null : o.image;
		}
	}

	private Map<String, Object> dispatch(String type, Map<String, Object> q) {
		switch (type) {
		case "getVersion": {
			Map<String, Object> v = new LinkedHashMap<>();
			v.put("versionnum", srv.serverVersion != null ? srv.serverVersion : StandInServer.RELEASED_VERSION);
			v.put("right", str(q, "right"));
			v.put("uploader", "");
			v.put("uploaddate", srv.versionDate);
			v.put("description", "");
			v.put("id", String.valueOf(srv.versionId));
			v.put("path", "");
			return ok("result", v);
		}
		case "getUerInfoByPhone": {
			User u = srv.byPhone.get(str(q, "phone"));
			return u == null ? fail("该手机号未注册") : ok("user", user(u));
		}
		case "registered":
			return register(obj(q, "userInfo"));
		case "getVerificationCode": {
			String phone = str(q, "phone");
			if (!StandInServer.isPhone(phone))
				return fail("手机号码格式不正确");
			return ok("result", srv.sendSmsCode(phone));
		}
		case "updateVersionNumByPhone": {
			User u = srv.byPhone.get(str(q, "username"));
			if (u == null)
				return fail("用户不存在");
			u.versionnum = str(q, "versionnum");
			return ok();
		}
		case "getMyOrders":
			return myOrders(q);
		case "commitOrderNew":
			return commitOrder(obj(q, "order"));
		case "getOrder": {
			HttpOrder o = find(str(q, "orderid"));
			Map<String, Object> r = o == null ? fail("订单不存在") : ok();
			r.put("orders", o == null ? List.of() : List.of(order(o)));
			return r;
		}
		case "cancelOrder": {
			HttpOrder o = find(str(q, "orderid"));
			if (o == null || o.owner != num(q, "canceluserid"))
				return fail("订单不存在");
			if (o.status != HttpOrder.NEW && o.status != HttpOrder.TAKEN)
				return fail("订单当前状态不能取消");
			o.status = HttpOrder.CANCELLED;
			o.cancelReason = str(q, "cancelreason");
			return ok();
		}
		case "addEvaluation":
			return evaluate(obj(q, "evaluation"));
		case "commitComplaints": {
			Map<String, Object> c = obj(q, "complaints");
			HttpOrder o = find(str(c, "orderid"));
			if (o == null || o.owner != num(c, "byuserid"))
				return fail("订单不存在");
			String text = "order " + o.id + " against user " + str(c, "touserid") + ": [" + str(c, "type") + "] "
					+ str(c, "content");
			srv.complaints.add(text);
			System.out.println("[standin] complaint: " + text);
			return ok();
		}
		case "commitFeedBack": {
			Map<String, Object> f = obj(q, "feedback");
			String content = str(f, "content"), kind = str(f, "type");
			if (content.isEmpty())
				return fail("反馈内容不能为空");
			User u = srv.users.get(num(f, "userid"));
			String text = (u == null ? str(f, "userid") : u.phone) + ": " + (kind.isEmpty() ? "" : "[" + kind + "] ")
					+ content;
			srv.feedbacks.add(text);
			System.out.println("[standin] feedback from " + text);
			return ok();
		}
		case "findUserLocation":
			return nearDrivers(obj(q, "userLocation"));
		case "findConsignee": {
			HttpOrder o = find(str(q, "orderId"));
			User d = o == null ? null : srv.users.get(o.acceptUser);
			if (d == null)
				return fail("该订单还没有司机");
			Map<String, Object> l = new LinkedHashMap<>();
			l.put("userAlias", d.phone);
			l.put("plateNo", d.carNumber);
			l.put("phone", d.phone);
			return ok("userLocation", l);
		}
		case "updateUser": {
			Map<String, Object> f = obj(q, "user");
			User u = srv.users.get(num(f, "userid"));
			if (u == null)
				return fail("用户不存在");
			if (str(f, "userpic").isEmpty())
				return fail("图片为空");
			u.head = Base64.getMimeDecoder().decode(str(f, "userpic"));
			u.headVersion++;
			return ok();
		}
		case "finishOrder": {
			HttpOrder o = find(str(q, "orderid"));
			if (o == null)
				return fail("订单不存在");
			if (o.status != HttpOrder.TAKEN)
				return fail("订单当前状态不能完成");
			o.status = HttpOrder.FINISHED;
			srv.users.get(o.acceptUser).finishCount++;
			return ok();
		}
		case "getUserInfo": {
			User u = srv.users.get(num(q, "userid"));
			return u == null ? fail("用户不存在") : ok("user", user(u));
		}
		case "extendedOrder": {
			HttpOrder o = find(str(q, "orderid"));
			if (o == null)
				return fail("订单不存在");
			if (o.status != HttpOrder.NEW || num(q, "minute") <= 0)
				return fail("订单已被接或已取消");
			return ok();
		}
		case "log": {
			String text = q.containsKey("content") ? str(q, "content") : Json.write(q);
			System.out.println("[standin] client log: " + text);
			return ok();
		}
		default:
			return fail("不支持的请求");
		}
	}

	private Map<String, Object> register(Map<String, Object> f) {
		String phone = str(f, "phone").isEmpty() ? str(f, "username") : str(f, "phone");
		if (!StandInServer.isPhone(phone))
			return fail("手机号码格式不正确");
		// the code stays valid: the client sends the same one with the order that follows
		String error = srv.codeError(phone, str(f, "verificationCode"));
		if (error != null)
			return fail(error);
		if (srv.byPhone.containsKey(phone))
			return fail("该手机号已注册");
		User u = srv.newUser(Model.CONSIGNOR, phone);
		u.nickname = str(f, "userCall");
		u.qq = str(f, "qq");
		u.weixin = str(f, "weixin");
		u.normaladdress = str(f, "normaladdress");
		u.addressLat = dbl(f, "latitude");
		u.addressLng = dbl(f, "longitude");
		u.status = (int) num(f, "status");
		u.versionnum = str(f, "versionnum");
		User rec = srv.byPhone.get(str(f, "recommendCode"));
		if (rec != null && rec != u)
			u.recommender = rec.phone;
		return ok("user", user(u));
	}

	private Map<String, Object> myOrders(Map<String, Object> q) {
		long userId = num(q, "userid");
		boolean consignor = num(q, "usertype") == CONSIGNOR;
		List<String> states = Arrays.asList(str(q, "status").replace(" ", "").split(","));
		List<HttpOrder> mine = new ArrayList<>();
		for (HttpOrder o : srv.httpOrders.values())
			if ((consignor ? o.owner : o.acceptUser) == userId
					&& (states.contains("") || states.contains(String.valueOf(o.status))))
				mine.add(0, o);
		List<Object> page = new ArrayList<>();
		for (HttpOrder o : Session.page(mine, (int) num(q, "pageno"), (int) num(q, "pagesize")))
			page.add(order(o));
		Map<String, Object> r = ok("total", mine.size());
		r.put("orders", page);
		return r;
	}

	/** A new order, or new fields for the owner's order that no driver has taken yet. */
	private Map<String, Object> commitOrder(Map<String, Object> f) {
		User owner = srv.users.get(num(f, "useridSend"));
		if (owner == null || owner.type != Model.CONSIGNOR)
			return fail("请先注册");
		String phone = str(f, "consignor").isEmpty() ? owner.phone : str(f, "consignor");
		String error = srv.codeError(phone, str(f, "verificationCode"));
		if (error != null)
			return fail(error);
		HttpOrder o = str(f, "orderid").isEmpty() ? new HttpOrder() : find(str(f, "orderid"));
		if (o == null || (o.id != 0 && o.owner != owner.id))
			return fail("订单不存在");
		if (o.status != HttpOrder.NEW)
			return fail("订单已被接,不能修改");
		byte[] image = o.image;
		if (f.get("imagebytes") instanceof List<?> l && !l.isEmpty() && l.get(0) instanceof String s)
			image = Base64.getMimeDecoder().decode(s);
		srv.codes.remove(phone);
		if (o.id == 0) {
			o.id = srv.nextOrder++;
			o.owner = owner.id;
			o.created = now();
			srv.httpOrders.put(o.id, o);
		}
		f.remove("imagebytes");
		f.remove("verificationCode");
		o.fields = f;
		o.image = image;
		return ok("order", order(o));
	}

	private Map<String, Object> evaluate(Map<String, Object> e) {
		User d = srv.users.get(num(e, "useridevaluationed"));
		User by = srv.users.get(num(e, "useridevaluation"));
		boolean served = false;
		for (HttpOrder o : srv.httpOrders.values())
			served |= d != null && by != null && o.owner == by.id && o.acceptUser == d.id
					&& (o.status == HttpOrder.TAKEN || o.status == HttpOrder.FINISHED);
		if (!served)
			return fail("只能评价为您接过订单的司机");
		int score = (int) num(e, "sorce");
		if (score < 0 || score > 100)
			return fail("评分有误");
		int stars = Math.round(score / 20f);
		d.evalCount++;
		d.gradeSum += stars;
		if (stars == 5)
			d.goodCount++;
		srv.evaluations.add(by.phone + " -> " + d.phone + ": " + score);
		return ok();
	}

	/** Stores the user's position (as the TCP side's 2/88) and answers the online drivers near it. */
	private Map<String, Object> nearDrivers(Map<String, Object> l) {
		User u = srv.users.get(num(l, "userid"));
		if (u == null)
			return fail("用户不存在");
		String[] here = { String.valueOf(dbl(l, "latitude")), String.valueOf(dbl(l, "longitude")) };
		u.lat = here[0];
		u.lng = here[1];
		List<Object> cars = new ArrayList<>();
		for (User d : srv.users.values()) {
			if (d.type != Model.DRIVER || !d.online
					|| Pricing.metres(List.of(here, new String[] { d.lat, d.lng })) > NEAR_METRES)
				continue;
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("userAlias", d.phone);
			c.put("plateNo", d.carNumber);
			c.put("longitude", new BigDecimal(d.lng));
			c.put("latitude", new BigDecimal(d.lat));
			cars.add(c);
		}
		return ok("userLocation", cars);
	}

	private Map<String, Object> order(HttpOrder o) {
		Map<String, Object> m = new LinkedHashMap<>(o.fields);
		m.put("orderid", String.valueOf(o.id));
		m.put("createtime", o.created);
		m.put("useridSend", o.owner);
		m.put("status", o.status);
		m.put("useridAccept", o.acceptUser);
		m.put("images", o.image == null ? "null" : "http://127.0.0.1:" + srv.httpPort() + "/images/" + o.id);
		User d = srv.users.get(o.acceptUser);
		if (d != null)
			m.put("user", user(d));
		return m;
	}

	private Map<String, Object> user(User u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userid", u.id);
		m.put("username", u.phone);
		m.put("userCall", u.nickname);
		m.put("phone", u.phone);
		m.put("qq", u.qq);
		m.put("weixin", u.weixin);
		m.put("normaladdress", u.normaladdress);
		m.put("latitude", u.addressLat);
		m.put("longitude", u.addressLng);
		m.put("status", u.status);
		m.put("usertype", u.type == Model.CONSIGNOR ? CONSIGNOR : CONSIGNEE);
		m.put("userpic", u.head == null ? "" : Base64.getEncoder().encodeToString(u.head));
		m.put("carnumber", u.carNumber);
		Pricing.Truck t = u.type == Model.DRIVER ? srv.pricing.find(0, u.truckType) : null;
		m.put("trunkbrandmodel", t == null ? "" : t.carName);
		return m;
	}

	private HttpOrder find(String id) {
		try {
			return srv.httpOrders.get(Long.parseLong(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Map<String, Object> ok(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("flag", "0");
		for (int i = 0; i < keyValues.length; i += 2)
			m.put((String) keyValues[i], keyValues[i + 1]);
		return m;
	}

	private static Map<String, Object> fail(String reason) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("flag", "1");
		m.put("result", reason);
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> obj(Map<String, Object> q, String key) {
		return q.get(key) instanceof Map ? (Map<String, Object>) q.get(key) : new LinkedHashMap<>();
	}

	private static String str(Map<String, Object> q, String key) {
		Object v = q.get(key);
		return v == null ? "" : (v instanceof BigDecimal d ? d.toPlainString() : v.toString()).trim();
	}

	/** A whole number, 0 when absent; NumberFormatException (a bad request) when it is no number. */
	private static long num(Map<String, Object> q, String key) {
		String s = str(q, key);
		return s.isEmpty() ? 0 : new BigDecimal(s).longValue();
	}

	private static double dbl(Map<String, Object> q, String key) {
		String s = str(q, key);
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}
}
