/*
 * Stand-in for the app's server, which can't be had here: a small working replacement on the
 * JDK's HTTP server that keeps its state in memory. POST /<NetHandler method> takes form fields
 * named as the app's beans' fields and answers {"status":b,"success":b,"mess":"..."}, where mess is
 * a message or the data as JSON text; modimyself answers {"success":b,"successMsg":"..."}.
 * Passwords are never sent back: a member's set password shows as "******".
 * Seeded: lisi (the root), zhangsan under lisi (login zhangsan / 123456, pay password 654321),
 * wangwu under zhangsan; two credit records of zhangsan (one waiting for confirmation); the 15
 * zodiac items, the rules article 270 and three study articles.
 */
package com.zenvevia.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer implements HttpHandler {

	private static final String MASK = "******";
	private static final double BLESSING = 100, STUDY_REWARD = 100;

	private final HttpServer server;
	private final Gson gson = new Gson();
	private final List<JsonObject> members = new ArrayList<>();
	/** Shengxiao: activations of zodiac items */
	private final List<JsonObject> activations = new ArrayList<>();
	/** FlShengxiao: credit records, each with its owner's id */
	private final List<JsonObject> rows = new ArrayList<>();
	private final List<JsonObject> zodiac = new ArrayList<>();
	private final List<JsonObject> articles = new ArrayList<>();

	private StubServer() throws IOException {
		members.add(obj("id", "1", "user_id", "100001", "u_account", "lisi", "u_phone", "13900000001", "u_pwd", "123456",
				"money", "5000", "xuefenku", "0", "incomeXuefen", "0", "aixinXuefen", "0", "studyMoney", "0", "gongde", "0"));
		members.add(obj("id", "2", "user_id", "100002", "u_account", "zhangsan", "u_phone", "13900000002", "u_pwd", "123456",
				"pay_pwd", "654321", "puid", "100001", "money", "1000", "xuefenku", "500", "incomeXuefen", "300",
				"aixinXuefen", "50", "studyMoney", "200", "gongde", "10"));
		members.add(obj("id", "3", "user_id", "100003", "u_account", "wangwu", "u_phone", "13900000003", "u_pwd", "123456",
				"puid", "100002", "money", "100", "xuefenku", "0", "incomeXuefen", "0", "aixinXuefen", "0",
				"studyMoney", "0", "gongde", "0"));
		String[] titles = { "水", "能", "猪", "鱼", "狼", "鼠", "羊", "奇", "龙", "赛", "骆驼", "魔", "蛇", "虎", "猴" };
		for (int i = 0; i < titles.length; i++) {
			zodiac.add(obj("id", String.valueOf(i + 1), "title", titles[i], "body", titles[i] + "：激活后可以带学生学习"));
		}
		articles.add(obj("id", "270", "title", "游戏规则", "body",
				"<p>一、激活生肖后给上级送祝福。</p><p>二、上级确认学生并学习后获得新学分。</p><p>三、转账收取10%手续费。</p>"));
		articles.add(obj("id", "301", "title", "学习一", "body", "诚信为本，勤学为先。"));
		articles.add(obj("id", "302", "title", "学习二", "body", "学而时习之，不亦说乎。"));
		articles.add(obj("id", "303", "title", "学习三", "body", "温故而知新，可以为师矣。"));
		activations.add(obj("user_id", "2", "user_name", "zhangsan", "animal", "1", "or_flag", "0", "puid", "100001",
				"puid_name", "lisi"));
		activations.add(obj("user_id", "3", "user_name", "wangwu", "animal", "5", "or_flag", "1", "puid", "100002",
				"puid_name", "zhangsan"));
		row(members.get(1), "4", 20, members.get(0), "2");
		row(members.get(1), "1", 50, members.get(2), "1");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
	}

	public static StubServer start() throws IOException {
		StubServer stub = new StubServer();
		stub.server.start();
		return stub;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The member with this account as the server holds it, passwords included. */
	public synchronized JsonObject member(String account) {
		return find(members, m -> account.equals(text(m, "u_account")));
	}

	public synchronized List<JsonObject> rows(String account) {
		String id = text(member(account), "id");
		return select(rows, r -> id.equals(text(r, "owner")));
	}

	public synchronized List<JsonObject> activations(String account) {
		String id = text(member(account), "id");
		return select(activations, a -> id.equals(text(a, "user_id")));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String answer;
		synchronized (this) {
			answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String method, Map<String, String> f) {
		JsonObject user = find(members, m -> text(m, "id").equals(f.get("id")));
		if (method.equals("login")) {
			JsonObject m = find(members, o -> text(o, "u_account").equals(f.get("u_account")));
			if (m == null || !text(m, "u_pwd").equals(f.get("u_pwd"))) {
				return reply(false, "账号或密码错误");
			}
			return data(view(m));
		}
		if (method.equals("guize")) {
			JsonObject article = find(articles, a -> text(a, "id").equals(f.get("id")));
			return article == null ? reply(false, "文章不存在") : data(article);
		}
		if (method.equals("getstudynews")) {
			return data(articles.subList(1, articles.size()));
		}
		if (method.equals("reg")) {
			return reg(f);
		}
		if (user == null) {
			return method.equals("modimyself") ? "{\"success\":false}" : reply(false, "用户不存在");
		}
		String userId = text(user, "user_id");
		List<JsonObject> students = select(activations, a -> userId.equals(text(a, "puid")));
		switch (method) {
		case "getUserInfo":
			return data(view(user));
		case "getBuyerInfo":
			JsonObject buyer = find(members, m -> text(m, "u_phone").equals(f.get("u_phone")));
			return buyer == null ? reply(false, "用户不存在") : data(view(buyer));
		case "modimyself":
			for (String key : new String[] { "u_account", "u_address", "u_birthday", "u_phone", "u_email" }) {
				user.addProperty(key, f.get(key));
			}
			return "{\"success\":true,\"successMsg\":\"修改成功\"}";
		case "uppwd":
			if (!text(user, "u_pwd").equals(f.get("u_oldpwd"))) {
				return reply(false, "原登录密码错误");
			}
			user.addProperty("u_pwd", f.get("u_newpwd"));
			return reply(true, "登录密码已修改");
		case "uppaypwd":
			if (!text(user, "pay_pwd").isEmpty() && !text(user, "pay_pwd").equals(f.get("u_oldpwd"))) {
				return reply(false, "原支付密码错误");
			}
			user.addProperty("pay_pwd", f.get("u_newpwd"));
			return reply(true, "支付密码已修改");
		case "shouyi":
		case "jiaoyi":
			return data(select(rows, r -> text(user, "id").equals(text(r, "owner"))));
		case "querenjiaoyi":
			JsonObject row = find(rows, r -> text(r, "id").equals(f.get("fl_id")) && text(r, "owner").equals(text(user, "id"))
					&& text(r, "status").equals("1"));
			if (row == null) {
				return reply(false, "没有待确认的交易");
			}
			row.addProperty("status", "2");
			return reply(true, "交易已确认");
		case "zhuanzhang":
			return zhuanzhang(user, f);
		case "shengxiao":
			return data(zodiac(user));
		case "jihuo":
			String animal = f.get("animal");
			if (find(zodiac, z -> text(z, "id").equals(animal)) == null) {
				return reply(false, "生肖不存在");
			}
			if (find(activations, a -> text(a, "user_id").equals(text(user, "id")) && text(a, "animal").equals(animal)) != null) {
				return reply(false, "该生肖已激活");
			}
			JsonObject superior = find(members, m -> text(m, "user_id").equals(text(user, "puid")));
			activations.add(obj("user_id", text(user, "id"), "user_name", text(user, "u_account"), "animal", animal,
					"or_flag", "0", "puid", text(user, "puid"), "puid_name", superior == null ? "" : text(superior, "u_account")));
			return reply(true, "激活成功");
		case "getStudyMoney":
			return move(user, "studyMoney", "money", "没有可收获的学分", "10");
		case "xuefenruku":
			return move(user, "money", "xuefenku", "没有可入库的学分", null);
		case "xuefenguiwei":
			return move(user, "xuefenku", "money", "学分库没有学分", null);
		case "xiaji":
			return data(students);
		case "shangji":
			return data(select(activations, a -> text(a, "user_id").equals(text(user, "id"))));
		case "jindu":
			long done = students.stream().filter(a -> text(a, "or_flag").equals("3")).count();
			return reply(true, String.valueOf(students.isEmpty() ? 0 : done * 100 / students.size()));
		case "queren":
		case "jujue":
			List<JsonObject> waiting = select(students, a -> text(a, "user_id").equals(f.get("student_id"))
					&& (text(a, "or_flag").equals("0") || text(a, "or_flag").equals("1")));
			if (waiting.isEmpty()) {
				return reply(false, "没有待确认的学生");
			}
			boolean queren = method.equals("queren");
			waiting.forEach(a -> a.addProperty("or_flag", queren ? "2" : "11"));
			return reply(true, queren ? "已确认学生" : "已拒绝学生");
		case "studyArticle":
			long studied = students.stream().filter(a -> text(a, "or_flag").equals("3")).count();
			return data(articles.get(1 + (int) (studied % (articles.size() - 1))));
		case "dostudy":
			List<JsonObject> ready = select(students, a -> text(a, "or_flag").equals("2"));
			if (ready.isEmpty()) {
				return reply(false, "没有等待学习的学生");
			}
			ready.forEach(a -> a.addProperty("or_flag", "3"));
			add(user, "studyMoney", STUDY_REWARD * ready.size());
			return reply(true, "学习完成，新学分" + number(STUDY_REWARD * ready.size()));
		case "zhufu":
			JsonObject parent = find(members, m -> text(m, "user_id").equals(text(user, "puid")));
			if (parent == null) {
				return reply(false, "没有上级");
			}
			if (number(user, "money") < BLESSING) {
				return reply(false, "学分不足");
			}
			add(user, "money", -BLESSING);
			add(parent, "aixinXuefen", BLESSING);
			add(parent, "incomeXuefen", BLESSING);
			row(user, "6", -BLESSING, parent, "2");
			row(parent, "12", BLESSING, user, "2");
			return reply(true, "祝福已送出");
		default:
			return reply(false, "没有这个方法：" + method);
		}
	}

	private String reg(Map<String, String> f) {
		if (find(members, m -> text(m, "u_account").equals(f.get("u_account"))) != null) {
			return reply(false, "账号已存在");
		}
		if (find(members, m -> text(m, "user_id").equals(f.get("puid"))) == null) {
			return reply(false, "上级不存在");
		}
		int id = members.size() + 1;
		members.add(obj("id", String.valueOf(id), "user_id", String.valueOf(100000 + id), "u_account", f.get("u_account"),
				"u_phone", f.get("u_phone"), "u_email", f.get("u_email"), "u_pwd", f.get("u_pwd"), "puid", f.get("puid"),
				"money", "0", "xuefenku", "0", "incomeXuefen", "0", "aixinXuefen", "0", "studyMoney", "0", "gongde", "0"));
		return reply(true, "注册成功");
	}

	/** 转账：金额加10%手续费从学分库扣除，收款人的学分库收到金额，收款记录待确认 */
	private String zhuanzhang(JsonObject user, Map<String, String> f) {
		if (!text(user, "pay_pwd").equals(f.get("pay_pwd"))) {
			return reply(false, "支付密码错误");
		}
		JsonObject to = find(members, m -> text(m, "u_phone").equals(f.get("u_phone")));
		if (to == null || to == user) {
			return reply(false, "收款人不存在");
		}
		double amount;
		try {
			amount = Double.parseDouble(f.get("money"));
		} catch (RuntimeException e) {
			return reply(false, "金额错误");
		}
		if (amount <= 0 || amount % 10 != 0) {
			return reply(false, "只能交易10的倍数的学分");
		}
		double fee = amount * 0.1;
		if (number(user, "xuefenku") < amount + fee) {
			return reply(false, "学分库学分不足，无法交易");
		}
		add(user, "xuefenku", -amount - fee);
		add(to, "xuefenku", amount);
		row(user, "7", -amount, to, "2");
		row(user, "8", -fee, to, "2");
		row(to, "1", amount, user, "1");
		return reply(true, "转账成功");
	}

	/** 把from的学分全部移到to，record不为null时记一行收益 */
	private String move(JsonObject user, String from, String to, String none, String record) {
		double amount = number(user, from);
		if (amount <= 0) {
			return reply(false, none);
		}
		add(user, from, -amount);
		add(user, to, amount);
		if (record != null) {
			row(user, record, amount, user, "2");
		}
		return reply(true, "成功：" + number(amount) + "学分");
	}

	private List<JsonObject> zodiac(JsonObject user) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject z : zodiac) {
			JsonObject item = z.deepCopy();
			boolean active = find(activations, a -> text(a, "user_id").equals(text(user, "id"))
					&& text(a, "animal").equals(text(z, "id"))) != null;
			item.addProperty("flag", active ? "3" : "0");
			list.add(item);
		}
		return list;
	}

	private void row(JsonObject owner, String flag, double money, JsonObject other, String status) {
		rows.add(obj("id", String.valueOf(rows.size() + 1), "owner", text(owner, "id"), "flag", flag,
				"admin_name", text(other, "u_account"), "user_name", text(owner, "u_account"), "money", number(money),
				"adate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "status", status));
	}

	private JsonObject view(JsonObject member) {
		JsonObject copy = member.deepCopy();
		for (String key : new String[] { "u_pwd", "pay_pwd" }) {
			if (!text(member, key).isEmpty()) {
				copy.addProperty(key, MASK);
			}
		}
		return copy;
	}

	private void add(JsonObject member, String key, double amount) {
		member.addProperty(key, number(number(member, key) + amount));
	}

	private static double number(JsonObject o, String key) {
		return Double.parseDouble(text(o, key));
	}

	private static String number(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private static JsonObject obj(String... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	private static JsonObject find(List<JsonObject> list, Predicate<JsonObject> test) {
		return list.stream().filter(test).findFirst().orElse(null);
	}

	private static List<JsonObject> select(List<JsonObject> list, Predicate<JsonObject> test) {
		return list.stream().filter(test).collect(Collectors.toList());
	}

	private String data(Object data) {
		return reply(true, gson.toJson(data));
	}

	private String reply(boolean ok, String mess) {
		JsonObject o = new JsonObject();
		o.addProperty("status", ok);
		o.addProperty("success", ok);
		o.addProperty("mess", mess);
		return o.toString();
	}
}
