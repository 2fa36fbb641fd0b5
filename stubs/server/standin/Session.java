// Stand-in for the app's server, which can't be had here: one client connection, answering each
// request in order with the same type, id and sequence, in the byte layouts the client reads
// (where the client's writer and reader disagree, what the reader reads).
package standin;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntFunction;

import standin.Model.Address;
import standin.Model.Bid;
import standin.Model.Ledger;
import standin.Model.Order;
import standin.Model.Place;
import standin.Model.User;
import standin.Model.Way;
import standin.Wire.In;
import standin.Wire.Out;

final class Session implements Runnable {

	private static final String[] TIME_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日 HH:mm" };

	private final StandInServer srv;
	private final Socket socket;
	private final OutputStream out;
	private final AtomicInteger pushSeq = new AtomicInteger();
	/** The logged-in user, 0 if none; guarded by srv. */
	long userId;

	Session(StandInServer srv, Socket socket) throws IOException {
		this.srv = srv;
		this.socket = socket;
		this.out = new BufferedOutputStream(socket.getOutputStream());
	}

	@Override
	public void run() {
		try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
			while (true) {
				int len = in.readInt();
				if (len < 7 || len > 7 + Wire.MAX_BODY)
					throw new IOException("bad frame length " + len);
				byte type = in.readByte();
				short id = in.readShort();
				int seq = in.readInt();
				byte[] body = new byte[len - 7];
				in.readFully(body);
				In m = new In(type, id, seq, body);
				Out r;
				synchronized (srv) {
					r = handle(m);
				}
				if (r != null) {
					send(m.type, m.id, m.seq, r.bytes());
					srv.replied(m.id);
				}
			}
		} catch (EOFException e) {
			// client closed
		} catch (IOException e) {
			if (!socket.isClosed())
				System.out.println("[standin] connection " + socket.getPort() + ": " + e);
		} finally {
			close();
			srv.gone(this);
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	synchronized void send(byte type, short id, int seq, byte[] body) {
		try {
			out.write(Wire.frame(type, id, seq, body));
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	void push(int type, int id, byte[] body) {
		send((byte) type, (short) id, pushSeq.incrementAndGet(), body);
	}

	/** The reply body, or null when none is due (or it was already sent). */
	private Out handle(In m) {
		try {
			switch (m.type) {
			case 0:
				return internal(m);
			case 2:
				return platform(m);
			case 4:
				return userId == 0 ? fail(m.id, 2, "请先登录") : logic(m);
			default:
				return null;
			}
		} catch (Wire.Underflow | NumberFormatException e) {
			return fail(m.id, 2, "请求数据有误");
		} catch (RuntimeException e) {
			System.out.println("[standin] " + m.type + "/" + m.id + ": " + e);
			return fail(m.id, 5, "服务器错误");
		}
	}

	/** A failure in the layout the client reads for this id. */
	private static Out fail(int id, int st, String msg) {
		switch (id) {
		case 6001:
			return new Out().i(0).b(-1).u("").u("").u("");
		case 5005:
		case 6003:
		case 7001:
			return new Out().i(0);
		case 2012:
			return new Out().b(1).i(0).i(-1);
		default:
			return new Out().b(st).u(msg);
		}
	}

	private static Out ok() {
		return new Out().b(0);
	}

	private User me() {
		return srv.users.get(userId);
	}

	// ---- type 2 ----

	private Out platform(In m) {
		switch (m.id) {
		case 88:
			if (m.left() >= 2) {
				String[] ll = m.u().split(",");
				User u = me();
				if (u != null && ll.length == 2) {
					try {
						Double.parseDouble(ll[0]);
						Double.parseDouble(ll[1]);
						u.lat = ll[0].trim();
						u.lng = ll[1].trim();
					} catch (NumberFormatException ignored) {
					}
				}
			}
			return new Out().u(String.valueOf(System.currentTimeMillis()));
		case 1003:
			return smsCode(m);
		case 1000:
			return register(m);
		case 1001:
			return login(m);
		case 1009: { // 版本C: 用户把此码以短信发给服务号 (reply: the code, no status)
			String phone = m.u().trim();
			return new Out().u(StandInServer.isPhone(phone) ? srv.sendSmsCode(phone) : "");
		}
		case 1010: { // 版本C: 核对手机收到或发出的验证码
			String phone = m.u().trim(), error = srv.codeError(phone, m.u());
			return error == null ? ok() : fail(1010, error == StandInServer.CODE_EXPIRED ? 4 : 3, error);
		}
		case 1007:
			System.out.println("[standin] client error report: " + m.u());
			return ok();
		default:
			return fail(m.id, 1, "不支持的请求");
		}
	}

	private Out smsCode(In m) {
		String phone = m.u().trim();
		m.s();
		if (!StandInServer.isPhone(phone))
			return fail(1003, 1, "手机号码格式不正确");
		srv.sendSmsCode(phone);
		return ok().u("验证码已发送");
	}

	private Out register(In m) {
		byte userType = m.b();
		String userName = m.u().trim(), password = m.u(), nickName = m.u(), mobile = m.u().trim(),
				code = m.u().trim();
		m.b(); // sex
		String recommender = m.u().trim();
		m.u(); // client version
		m.b(); // client type
		m.b(); // device type
		String area = m.u(), carNumber = m.u();
		byte carType = m.b();
		String phone = mobile.isEmpty() ? userName : mobile;
		if (!StandInServer.isPhone(phone))
			return fail(1000, 1, "手机号码格式不正确");
		String error = srv.codeError(phone, code);
		if (error != null)
			return fail(1000, error == StandInServer.CODE_EXPIRED ? 4 : 3, error);
		srv.codes.remove(phone);
		if (srv.byPhone.containsKey(phone))
			return new Out().b(9).u("该手机号已注册");
		User u = srv.newUser(userType == 1 ? Model.DRIVER : Model.CONSIGNOR, phone);
		if (!password.isEmpty())
			u.password = password;
		u.nickname = nickName;
		u.area = area;
		User rec = srv.byPhone.get(recommender);
		if (rec != null && rec != u)
			u.recommender = recommender;
		if (u.type == Model.DRIVER) {
			u.carNumber = carNumber;
			u.truckType = Math.max(0, carType);
		}
		return ok().u("注册成功").l(u.id);
	}

	private Out login(In m) {
		String name = m.u().trim(), password = m.u();
		m.u(); // client version
		m.b(); // channel
		m.b(); // client type
		User u = srv.byPhone.get(name);
		if (u == null)
			return fail(1001, 1, "该手机号未注册");
		if (u.type != Model.CONSIGNOR)
			return fail(1001, 3, "司机账号不能登录货主端");
		if (!u.password.equals(password))
			return fail(1001, 2, "密码错误");
		Session old = srv.sessions.get(u.id);
		if (old != null && old != this) {
			old.userId = 0;
			old.push(2, 100, new byte[0]);
		}
		if (userId != 0 && userId != u.id && srv.sessions.get(userId) == this)
			srv.sessions.remove(userId);
		userId = u.id;
		srv.sessions.put(u.id, this);
		send(m.type, m.id, m.seq, ok().l(u.id).bytes());
		push(4, 2007, new Out().u(u.nickname).i(delivered(u)).u(u.valueRate()).i(u.headVersion)
				.u(u.recommender).bytes());
		push(4, 5003, srv.frequentDrivers(u).bytes());
		return null;
	}

	private int delivered(User u) {
		int n = 0;
		for (Order o : srv.orders.values())
			if (o.owner == u.id && o.status == 6)
				n++;
		return n;
	}

	// ---- type 0 ----

	private Out internal(In m) {
		switch (m.id) {
		case 1001:
			return quote(m);
		case 1002: {
			String phone = m.u(), content = m.u().trim();
			if (content.isEmpty())
				return fail(1002, 1, "反馈内容不能为空");
			srv.feedbacks.add(phone + ": " + content);
			System.out.println("[standin] feedback from " + phone + ": " + content);
			return ok().u("感谢您的反馈,我们会尽快处理");
		}
		default:
			return fail(m.id, 1, "不支持的请求");
		}
	}

	private Out quote(In m) {
		int truckType = m.b();
		int city = m.i();
		String[] origin = { m.u(), m.u() };
		int declared = m.i();
		List<String[]> points = counted(m, declared, k -> {
			List<String[]> p = new ArrayList<>();
			p.add(origin);
			for (int i = 0; i < k; i++)
				p.add(new String[] { m.u(), m.u() });
			p.add(new String[] { m.u(), m.u() });
			return p;
		});
		if (points == null)
			return fail(1001, 2, "途经点数据有误");
		Pricing.Truck t = srv.pricing.find(city, truckType);
		if (t == null)
			return fail(1001, 2, "该城市没有此车型");
		int metres = Pricing.metres(points);
		return ok().i(Pricing.price(t, metres)).u(Pricing.mileageText(metres)).i(metres);
	}

	/** Parses the rest of the body with the declared waypoint count; null unless the body ends exactly there. */
	private static <T> T counted(In m, int declared, IntFunction<T> parse) {
		try {
			T r = declared < 0 ? null : parse.apply(declared);
			return m.left() == 0 ? r : null;
		} catch (Wire.Underflow e) {
			return null;
		}
	}

	// ---- type 4 (logged in) ----

	private Out logic(In m) {
		User me = me();
		switch (m.id) {
		case 2002: {
			m.b();
			int len = m.i();
			byte[] img = m.raw(Math.min(Math.max(len, 0), m.left()));
			if (img.length == 0)
				return fail(2002, 1, "图片为空");
			me.head = img;
			me.headVersion++;
			return ok();
		}
		case 2008: {
			String nick = m.u().trim();
			if (nick.isEmpty())
				return fail(2008, 1, "昵称不能为空");
			me.nickname = nick;
			return ok();
		}
		case 2009: {
			String phone = m.u().trim();
			User rec = srv.byPhone.get(phone);
			if (!me.recommender.isEmpty())
				return fail(2009, 3, "您已设置过推荐人");
			if (rec == null)
				return fail(2009, 1, "推荐人未注册");
			if (rec == me)
				return fail(2009, 2, "不能推荐自己");
			me.recommender = phone;
			return ok();
		}
		case 2010:
			if (srv.sessions.get(userId) == this)
				srv.sessions.remove(userId);
			userId = 0;
			return ok();
		case 2012:
			return me.head == null ? fail(2012, 1, "")
					: ok().i(me.headVersion).i(me.head.length).raw(me.head);
		case 2013: {
			String phone = m.u().trim();
			srv.invitations.add(phone);
			System.out.println("[standin] SMS invitation to " + phone + " from " + me.phone);
			return ok().u("邀请已发送");
		}
		case 3000:
			return placeOrder(m, me);
		case 3007: {
			int page = m.i(), size = m.i();
			List<Order> mine = new ArrayList<>();
			for (Order o : srv.orders.values())
				if (o.owner == me.id && !o.deleted)
					mine.add(o);
			mine.sort(Comparator.comparingLong((Order o) -> o.id).reversed());
			List<Order> pageList = page(mine, page, size);
			Out r = ok().i(pageList.size());
			for (Order o : pageList)
				r.l(o.id).l(o.appointTime).u(o.start.text()).u(o.target.text()).i(o.price)
						.u(o.distanceText).b(o.status);
			return r;
		}
		case 3008:
			return detail(mine(m.l(), me), me);
		case 3009: {
			Order o = mine(m.l(), me);
			byte to = m.b();
			if (o == null)
				return fail(3009, 2, "订单不存在");
			if (to == 2 && o.status == 0) {
				o.status = 2;
			} else if (to == 6 && o.status == 5) {
				o.status = 6;
				User d = srv.users.get(o.acceptUser);
				if (d != null) {
					// the receipt pays the order to the driver's wallet
					d.finishCount++;
					d.balance += o.price;
					srv.ledger(d, 2, "运费(订单" + o.id + ")", "+" + o.price, 1);
				}
			} else {
				return fail(3009, 3, "订单当前状态不能进行此操作");
			}
			return ok().l(o.id).b(o.status).u(StandInServer.now());
		}
		case 3010: {
			long driverId = m.l();
			Order o = mine(m.l(), me);
			if (o == null)
				return fail(3010, 2, "订单不存在");
			if (o.status != 0)
				return fail(3010, 3, "订单已被接或已取消");
			for (Bid b : o.bids) {
				if (b.driver == driverId) {
					o.status = 1;
					o.acceptUser = driverId;
					o.price = b.price;
					b.status = 2;
					return ok();
				}
			}
			return fail(3010, 4, "该司机没有议价");
		}
		case 3011: {
			Order o = mine(m.l(), me);
			if (o == null)
				return fail(3011, 2, "订单不存在");
			Out r = ok().i(o.bids.size());
			for (Bid b : o.bids) {
				User d = srv.users.get(b.driver);
				r.l(d.id).u(d.name()).u(d.carNumber).s(d.grade()).i(b.price).b(b.status).i(d.finishCount)
						.u(d.valueRate());
			}
			return r;
		}
		case 3014: {
			Order o = mine(m.l(), me);
			byte grade = m.b();
			String content = m.u();
			return evaluate(3014, o, grade, grade == 1 ? 5 : grade == 2 ? 3 : 1, content,
					grade < 1 || grade > 3 ? "评价等级有误" : null);
		}
		case 3016: {
			Order o = mine(m.l(), me);
			if (o == null)
				return fail(3016, 2, "订单不存在");
			if (o.status == 6 && (o.evaluateStatus & 1) == 0)
				return fail(3016, 4, "请先评价司机");
			if (o.status != 2 && o.status != 6)
				return fail(3016, 3, "订单进行中,不能删除");
			o.deleted = true;
			return ok().u("删除成功");
		}
		case 3017: {
			long driverId = m.l();
			Order o = mine(m.l(), me);
			if (o == null)
				return fail(3017, 2, "订单不存在");
			if (o.status != 0)
				return fail(3017, 3, "订单已被接或已取消");
			User d = srv.users.get(driverId);
			for (Bid b : o.bids) {
				if (b.driver == driverId && d.online) {
					o.price = b.price;
					b.status = 2;
					srv.taken(o, d);
					return ok().l(o.id);
				}
			}
			return fail(3017, -1, "该司机已不能接单,是否取消订单?");
		}
		case 3018: {
			Order o = mine(m.l(), me);
			List<Bid> signed = o == null || o.status != 0 ? new ArrayList<>() : o.bids;
			Out r = new Out().i(signed.size());
			for (Bid b : signed) {
				User d = srv.users.get(b.driver);
				Pricing.Truck t = srv.pricing.find(o.cityId, d.truckType);
				List<String[]> way = new ArrayList<>();
				way.add(new String[] { d.lat, d.lng });
				way.add(new String[] { o.start.lat, o.start.lng });
				r.l(d.id).u(d.name()).b(d.truckType).f(d.grade()).u(t == null ? "" : t.carName).u(d.carNumber)
						.i(d.finishCount).f(Pricing.metres(way) / 1000f);
			}
			return r;
		}
		case 3021: {
			int page = m.i(), size = m.i();
			List<Order> mine = new ArrayList<>();
			for (Order o : srv.orders.values())
				if (o.owner == me.id && !o.deleted)
					mine.add(o);
			mine.sort(Comparator.comparingLong((Order o) -> o.appointTime).reversed());
			List<Order> pageList = page(mine, page, size);
			Out r = ok().i(pageList.size());
			for (Order o : pageList) {
				r.l(o.id).l(o.appointTime).u(o.start.text()).u(o.target.text()).i(o.price).u(o.distanceText)
						.b(o.status).i(o.ways.size());
				for (Way w : o.ways)
					r.u(w.text());
				r.b(o.truckType);
			}
			return r;
		}
		case 3022: {
			Order o = mine(m.l(), me);
			int stars = m.b();
			m.b(); // who evaluates: the consignor
			String content = m.u();
			return evaluate(3022, o, stars, stars, content, stars < 1 || stars > 5 ? "请点亮星星给司机评价" : null);
		}
		case 3028: {
			Order o = mine(m.l(), me);
			m.b(); // complaint type
			String content = m.u().trim();
			if (o == null)
				return fail(3028, 2, "订单不存在");
			if (content.isEmpty())
				return fail(3028, 1, "投诉内容不能为空");
			if (o.acceptUser == 0)
				return fail(3028, 3, "订单未被接单,不能投诉");
			if (!o.complaint.isEmpty())
				return fail(3028, 4, "您已投诉过该订单");
			o.complaint = content;
			return ok().u("投诉已提交");
		}
		case 8001: {
			Order o = mine(m.l(), me);
			byte partner = m.b();
			if (o == null)
				return fail(8001, 2, "订单不存在");
			if (o.acceptUser == 0 || o.status == 2)
				return fail(8001, 3, "订单未被接单,不能支付");
			if (o.paid)
				return fail(8001, 4, "此订单已付款");
			o.applyId++;
			o.payType = partner;
			o.tradeNo = String.valueOf(o.id);
			o.notifyUrl = "http://127.0.0.1:" + srv.httpPort() + "/pay/notify?trade=" + o.tradeNo;
			return ok().l(o.applyId).l(o.price).u(o.tradeNo).u(o.notifyUrl);
		}
		case 5001: {
			String phone = m.u().trim();
			User d = srv.byPhone.get(phone);
			if (d == null)
				return fail(5001, 1, "该手机号还未注册");
			if (d.type != Model.DRIVER)
				return fail(5001, 2, "该用户不是司机");
			if (me.frequentDrivers.contains(d.id))
				return fail(5001, 3, "该司机已是您的常用司机");
			me.frequentDrivers.add(d.id);
			return StandInServer.driverRec(ok(), d).u(String.valueOf((float) d.grade()));
		}
		case 5002: {
			long id = m.l();
			if (!me.frequentDrivers.remove(id))
				return fail(5002, 2, "该司机不在常用司机中");
			return ok();
		}
		case 5005: // 版本C: 常用司机列表, as push 5003
			return srv.frequentDrivers(me);
		case 5004: {
			User d = srv.users.get(m.l());
			if (d == null || d.head == null)
				return fail(5004, 1, "没有头像");
			return ok().l(d.id).b(0).i(d.headVersion).i(d.head.length).raw(d.head);
		}
		case 6001:
			return new Out().i((int) me.balance).b(me.accountType).u(me.accountTypeName).u(me.accountName)
					.u(me.account);
		case 6002: {
			byte type = m.b();
			String typeName = m.u().trim(), holder = m.u().trim(), account = m.u().trim();
			if ((type != 0 && type != 1) || typeName.isEmpty() || holder.isEmpty() || account.isEmpty())
				return fail(6002, 1, "请填写完整的账户信息");
			me.accountType = type;
			me.accountTypeName = typeName;
			me.accountName = holder;
			me.account = account;
			return ok();
		}
		case 6003: {
			byte type = m.b();
			int page = m.i(), size = m.i();
			List<Ledger> rows = new ArrayList<>();
			for (int i = me.ledger.size() - 1; i >= 0; i--)
				if (me.ledger.get(i).type == type)
					rows.add(me.ledger.get(i));
			rows = page(rows, page, size);
			Out r = new Out().i(rows.size());
			for (Ledger l : rows)
				r.l(l.id).l(l.time).u(l.name).u(l.money).b(l.state);
			return r;
		}
		case 6004: {
			long amount = m.l();
			long today = LocalDate.now().toEpochDay();
			if (me.account.isEmpty())
				return fail(6004, 1, "请先设置提现账户");
			if (amount < 10)
				return fail(6004, 2, "提现金额不能少于10元");
			if (amount > me.balance)
				return fail(6004, 3, "余额不足");
			if (me.lastWithdrawDay == today)
				return fail(6004, 4, "每天只能提现一次");
			me.balance -= amount;
			me.lastWithdrawDay = today;
			srv.ledger(me, 1, "提现到" + me.accountTypeName, amount + "元", 0);
			srv.ledger(me, 2, "提现", "-" + amount, 1);
			return ok().l(me.balance).u("提现申请已提交,请等待审核");
		}
		case 7000: {
			Order o = mine(m.l(), me);
			if (o == null)
				return fail(7000, 2, "订单不存在");
			for (Address a : srv.addresses.values())
				if (a.owner == me.id && a.sourceOrder == o.id)
					return fail(7000, 3, "该地址已添加过");
			Address a = new Address();
			a.id = srv.nextAddress++;
			a.owner = me.id;
			a.sourceOrder = o.id;
			a.cityCode = o.cityId;
			a.originContact = o.contactName;
			a.originNumber = o.contactNumber;
			a.terminalContact = o.receiveName;
			a.terminalNumber = o.receiveNumber;
			a.start = o.start;
			a.target = o.target;
			a.ways = o.ways;
			a.truckType = o.truckType;
			a.itemType = o.itemType;
			a.services = o.services;
			a.remark = o.remark;
			srv.addresses.put(a.id, a);
			return ok();
		}
		case 7001: {
			int page = m.i(), size = m.i();
			List<Address> mine = new ArrayList<>();
			for (Address a : srv.addresses.values())
				if (a.owner == me.id)
					mine.add(0, a);
			mine = page(mine, page, size);
			Out r = new Out().i(mine.size());
			for (Address a : mine) {
				r.l(a.id).i(a.cityCode).u(a.originContact).u(a.originNumber);
				place(r, a.start).u(a.terminalContact).u(a.terminalNumber);
				place(r, a.target).b(a.truckType).i(a.ways.size());
				for (Way w : a.ways)
					place(r, w).u(w.contactName).u(w.contactPhone);
				r.b(a.itemType).i(a.services).u(a.remark);
			}
			return r;
		}
		case 7002: {
			Address a = srv.addresses.get(m.l());
			if (a == null || a.owner != me.id)
				return fail(7002, 2, "常用地址不存在");
			srv.addresses.remove(a.id);
			return ok().u("删除成功");
		}
		default:
			return fail(m.id, 1, "不支持的请求");
		}
	}

	/**
	 * The consignor's one evaluation of a received order (3014; version C's 3022 in stars): the grade is kept,
	 * the driver's rating counts its stars (4 or 5 a good one); badGrade says why the grade is out of range.
	 */
	private Out evaluate(int id, Order o, int grade, int stars, String content, String badGrade) {
		if (o == null)
			return fail(id, 2, "订单不存在");
		if (o.status != 6)
			return fail(id, 3, "确认收货后才能评价");
		if ((o.evaluateStatus & 1) != 0)
			return fail(id, 4, "您已评价过该订单");
		if (badGrade != null)
			return fail(id, 5, badGrade);
		o.evaluateStatus |= 1;
		o.evalGrade = grade;
		o.evalContent = content;
		User d = srv.users.get(o.acceptUser);
		if (d != null) {
			d.evalCount++;
			d.gradeSum += stars;
			if (stars >= 4)
				d.goodCount++;
		}
		return ok().l(o.id).b(o.evaluateStatus);
	}

	private Order mine(long id, User me) {
		Order o = srv.orders.get(id);
		return o == null || o.owner != me.id || o.deleted ? null : o;
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		if (page < 0 || size <= 0)
			return new ArrayList<>();
		long from = (long) page * size;
		if (from >= all.size())
			return new ArrayList<>();
		return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
	}

	private static Out place(Out r, Place p) {
		return r.u(p.province).u(p.city).u(p.district).u(p.address).u(p.lat).u(p.lng);
	}

	private static Place place(In m, Place p) {
		p.province = m.u();
		p.city = m.u();
		p.district = m.u();
		p.address = m.u();
		p.lat = m.u().trim();
		p.lng = m.u().trim();
		return p;
	}

	private Out placeOrder(In m, User me) {
		Order o = new Order();
		o.contactName = m.u();
		o.contactNumber = m.u();
		o.receiveName = m.u();
		o.receiveNumber = m.u();
		o.pushType = m.b();
		o.appointText = m.u();
		o.truckType = m.b();
		m.b(); // channel
		o.cityId = m.i();
		o.start = place(m, new Place());
		o.target = place(m, new Place());
		int declared = m.i();
		Boolean parsed = counted(m, declared, k -> {
			o.ways = new ArrayList<>();
			for (int i = 0; i < k; i++) {
				Way w = new Way();
				place(m, w);
				w.contactName = m.u();
				w.contactPhone = m.u();
				o.ways.add(w);
			}
			o.itemType = m.b();
			o.services = m.i();
			o.remark = m.u();
			return Boolean.TRUE;
		});
		if (parsed == null)
			return fail(3000, 2, "订单数据有误");
		for (Order other : srv.orders.values())
			if (other.owner == me.id && other.status == 0)
				return fail(3000, 1, "您有未完成的订单").l(other.id); // version C reads the open order's id after the text
		Pricing.Truck t = srv.pricing.find(o.cityId, o.truckType);
		if (t == null)
			return fail(3000, 2, "该城市没有此车型");
		List<String[]> points = new ArrayList<>();
		points.add(new String[] { o.start.lat, o.start.lng });
		for (Way w : o.ways)
			points.add(new String[] { w.lat, w.lng });
		points.add(new String[] { o.target.lat, o.target.lng });
		o.metres = Pricing.metres(points);
		if (o.metres == 0)
			return fail(3000, 2, "起点和终点相同");
		o.price = Pricing.price(t, o.metres);
		o.distanceText = Pricing.mileageText(o.metres);
		o.id = srv.nextOrder++;
		o.owner = me.id;
		o.created = System.currentTimeMillis();
		o.appointTime = appointTime(o.appointText, o.created);
		o.status = 0;
		srv.orders.put(o.id, o);
		srv.pushOnlineCount(o);
		return ok().l(o.id);
	}

	/** The client's appointment text as ms; its format is the client's choice, so several are tried. */
	static long appointTime(String text, long fallback) {
		String s = text == null ? "" : text.trim();
		if (s.matches("\\d{10,}"))
			return Long.parseLong(s);
		for (String f : TIME_FORMATS) {
			try {
				return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(f)).atZone(ZoneId.systemDefault())
						.toInstant().toEpochMilli();
			} catch (RuntimeException ignored) {
			}
		}
		return fallback;
	}

	private Out detail(Order o, User me) {
		if (o == null)
			return fail(3008, 2, "订单不存在");
		User d = srv.users.get(o.acceptUser);
		String time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
				.format(LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(o.appointTime), ZoneId.systemDefault()));
		Out r = ok().l(o.id).l(o.owner).u(o.contactName).u(o.contactNumber).u(o.receiveName).u(o.receiveNumber)
				.l(o.acceptUser).u(d == null ? "" : d.name()).u(d == null ? "" : d.phone).b(o.status)
				.u(o.distanceText).i(o.price).u(o.start.text()).u(o.target.text()).u(time).b(o.truckType)
				.i(o.services).u(o.remark).i(o.bids.size()).i(d == null ? 0 : d.finishCount)
				.u(d == null ? "" : d.valueRate()).b(d != null && me.frequentDrivers.contains(d.id) ? 1 : 0)
				.b(o.evaluateStatus).s(d == null ? 0 : d.grade()).i(o.ways.size());
		for (Way w : o.ways)
			r.u(w.province).u(w.city).u(w.district).u(w.address).u(w.contactName).u(w.contactPhone).u(w.lat)
					.u(w.lng);
		return r.u(d == null ? "" : d.carNumber);
	}
}
