// Stands in for the app's server (which can't be had): answers every path of HttpUrl under /thl/ from memory.
package thlserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThlServer implements HttpHandler {
	public static class User {
		public String userId, telephone, password, userType, nickname = "", userPhoto = "", loginStatus = "0", franId = "";
	}

	public static class Shop {
		public String franId, franName, franPerson, franAddr, franContact, provName, cityName, sendStart, sendEnd,
				sendPrice, sendDistance, franRemark, franLat, franLng, franView, franLicence;
		public String userId;
		// calls ever made (clearing the call list keeps them); per speed, service, price, true: good votes and all votes
		public int trades;
		public int[] good = new int[4], votes = new int[4];
	}

	public static class Goods {
		public String goodsId, franId, goodsName, goodsInfo, currentPrice, originalPrice, goodsSpecification,
				goodsPhoto, shelvesStatus;
	}

	public static class Call {
		public String franId, infoDate, infoTime, userTelephone, userId;
	}

	public static class Order {
		public String orderId, time, franName, franTel, userId, franId;
	}

	public static class Collect {
		public String collectId, userId, franId;
	}

	public static class Visit {
		public String userId, franId;
		public boolean[] voted = new boolean[4];
	}

	public static class Suggestion {
		public String userId, content, contact;
	}

	static final String[] SCORES = { "speedScore", "serviceScore", "priceScore", "trueScore" };
	static final String[] SHOP = { "franName", "franPerson", "franAddr", "franContact", "provName", "cityName",
			"sendStart", "sendEnd", "sendPrice", "sendDistance", "franRemark", "franLat", "franLng" };
	private static ThlServer last;

	public final List<User> users = new ArrayList<User>();
	public final List<Shop> shops = new ArrayList<Shop>();
	public final List<Goods> goods = new ArrayList<Goods>();
	public final List<Call> calls = new ArrayList<Call>();
	public final List<Order> orders = new ArrayList<Order>();
	public final List<Collect> collects = new ArrayList<Collect>();
	public final List<Visit> visits = new ArrayList<Visit>();
	public final List<Suggestion> suggestions = new ArrayList<Suggestion>();
	public final Map<String, String> verCodes = new HashMap<String, String>();
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	public final JSONObject content;
	public final String base;
	private final File contentDir;
	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private int seq = 1000;

	private ThlServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		File file = new File(System.getProperty("thl.content", "stubs/backend/content.json"));
		contentDir = file.getAbsoluteFile().getParentFile();
		content = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
				.replace("{base}", base));
		server.createContext("/thl/", this);
		server.start();
	}

	public static ThlServer start(int port) throws IOException {
		last = new ThlServer(port);
		return last;
	}

	public static ThlServer current() {
		return last;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("thlserver at " + start(Integer.parseInt(args[0])).base);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out = null;
		String type = "application/json;charset=UTF-8";
		if (path.startsWith("/thl/upload/")) {
			String name = path.substring(12);
			out = pictures.get(name);
			File f = new File(contentDir, name);
			if (out == null && name.indexOf('/') < 0 && f.isFile())
				out = Files.readAllBytes(f.toPath());
			if (out != null)
				type = png(out) ? "image/png" : "image/jpeg";
		} else {
			JSONObject r = answer(path.substring(5), new Form(ex));
			if (r != null)
				out = r.toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	private JSONObject answer(String action, Form f) {
		String tel = f.get("telephone");
		String uid = f.get("userId");
		User u = find(users, "userId", uid);
		Shop s = find(shops, "franId", f.get("franchiseeId") != null ? f.get("franchiseeId") : f.get("franId"));
		String fid = s == null ? null : s.franId;
		Goods g = find(goods, "goodsId", f.get("goodsId"));
		Visit v = null;
		for (Visit x : all(visits, "userId", uid))
			if (x.franId.equals(fid))
				v = x;
		switch (action) {
		case "sendMsg!sendVerifyCode.action": {
			if (tel == null || !tel.matches("1\\d{10}"))
				return code("0");
			String c = String.format("%06d", random.nextInt(1000000));
			verCodes.put(tel, c);
			return code("1").fluentPut("verCode", c);
		}
		case "users!regist.action":
			if (find(users, "telephone", tel) != null)
				return code("2");
			if (!sentCode(tel, f.get("verCode")))
				return code("0");
			u = new User();
			u.userId = id();
			u.telephone = tel;
			u.password = f.get("password");
			u.userType = "1".equals(f.get("param")) ? "1" : "0";
			if (u.userType.equals("1")) {
				s = new Shop();
				s.franId = u.franId = id();
				s.userId = u.userId;
				shops.add(s);
			}
			users.add(u);
			return code("1").fluentPut("info", userInfo(u));
		case "users!login.action": {
			u = find(users, "telephone", tel);
			if (u == null || !u.password.equals(f.get("password")))
				return code("0");
			JSONObject r = code("1").fluentPut("info", userInfo(u));
			u.loginStatus = "1";
			return r;
		}
		case "users!forgetPassword.action":
			u = find(users, "telephone", tel);
			if (u == null)
				return code("2");
			if (!sentCode(tel, f.get("verCode")))
				return code("0");
			u.password = f.get("password");
			return code("1");
		case "users!changePassword.action":
			u = find(users, "telephone", tel);
			if (u == null || !u.password.equals(f.get("oldPassword")))
				return code("0");
			u.password = f.get("password");
			return code("1");
		case "users!updateNickname.action":
			if (u == null || f.get("nickname") == null)
				return code("0");
			u.nickname = f.get("nickname");
			return code("1");
		case "users!updatePersonPhoto.action":
			if (u == null || !f.files.containsKey("file"))
				return code("0");
			u.userPhoto = save(f.files.get("file"));
			return code("1").fluentPut("photoUrl", u.userPhoto);
		case "fran!saveFranInfo.action":
			if (s == null) {
				s = new Shop();
				s.franId = id();
				shops.add(s);
			}
			copy(s, f, SHOP);
			if (f.files.containsKey("image"))
				s.franView = save(f.files.get("image"));
			if (f.files.containsKey("file"))
				s.franLicence = save(f.files.get("file"));
			return code("1").fluentPut("franView", s.franView);
		case "fran!toFranUpload.action":
			return s == null ? code("0") : code("1").fluentPut("info", shopInfo(s));
		case "index!index.action":
		case "index!searchFranByName.action": {
			List<JSONObject> rows = page(nearby(f, action.startsWith("index!search") ? f.get("franName") : null), f);
			JSONObject r = code(rows.isEmpty() ? "0" : "1");
			if (!rows.isEmpty())
				r.put("info", JSON.toJSONString(rows));
			if (action.equals("index!index.action"))
				r.put("photoInfo", content.getJSONArray("banners").toJSONString());
			return r;
		}
		case "fran!showFran.action":
		case "fran!myFran.action": {
			if (s == null)
				return code("0");
			boolean mine = action.equals("fran!myFran.action");
			List<Goods> list = new ArrayList<Goods>();
			for (Goods x : all(goods, "franId", fid))
				if (mine || "1".equals(x.shelvesStatus))
					list.add(x);
			list = page(list, f);
			JSONObject fran = shopInfo(s);
			User owner = find(users, "userId", s.userId);
			fran.put("franTelephone", owner == null ? null : owner.telephone);
			fran.put("sendTimeStart", s.sendStart);
			fran.put("sendTimeEnd", s.sendEnd);
			JSONObject r = code("1").fluentPut("franInfo", fran).fluentPut("scoreInfo", scores(s)).fluentPut("goodsInfo",
					new JSONObject(true).fluentPut("goodsFlag", list.isEmpty() ? "0" : "1").fluentPut("goods",
							JSON.toJSONString(list)));
			if (!mine && u != null && u.userType.equals("0"))
				r.put("collectFlag", collected(uid, s.franId) == null ? "0" : "1");
			return r;
		}
		case "fran!callFran.action": {
			if (s == null)
				return code("0");
			Call c = new Call();
			c.franId = s.franId;
			c.infoDate = now("yyyyMMdd");
			c.infoTime = now("HH:mm");
			c.userTelephone = f.get("userTelephone");
			c.userId = uid;
			calls.add(c);
			s.trades++;
			if (u != null && u.userType.equals("0")) {
				Order o = new Order();
				o.orderId = id();
				o.time = now("yyyy-MM-dd HH:mm");
				o.franName = s.franName;
				o.franTel = f.get("franTelephone");
				o.userId = uid;
				o.franId = s.franId;
				orders.add(o);
				if (v == null) {
					v = new Visit();
					v.userId = uid;
					v.franId = s.franId;
					visits.add(v);
				}
			}
			return code("1").fluentPut("info", JSON.toJSON(c));
		}
		case "fran!toFranComment.action": {
			if (s == null)
				return code("0");
			boolean rated = s.votes[0] + s.votes[1] + s.votes[2] + s.votes[3] > 0;
			JSONObject r = code(rated ? "1" : "0").fluentPut("userCommentStatus", v == null ? "1" : "0");
			return rated ? r.fluentPut("info", scores(s)) : r;
		}
		case "fran!franComment.action":
			if (v == null)
				return code("2");
			for (int i = 0; i < 4; i++) {
				int vote = number(f.get(SCORES[i]));
				if (vote != 0) {
					if (v.voted[i])
						return code("0");
					v.voted[i] = true;
					s.votes[i]++;
					s.good[i] += vote > 0 ? 1 : 0;
					return code("1");
				}
			}
			return code("0");
		case "fran!franCommentBack.action":
			if (s == null)
				return code("0");
			visits.remove(v);
			return code("1").fluentPut("info", scores(s));
		case "users!myOrders.action": {
			List<Order> list = all(orders, "userId", uid);
			Collections.reverse(list);
			return rows(page(list, f), "info");
		}
		case "users!delOrders.action":
			return code(orders.remove(find(orders, "orderId", f.get("orderId"))) ? "1" : "0");
		case "info!selectInfo.action": {
			List<Call> list = all(calls, "franId", fid);
			Collections.reverse(list);
			return rows(page(list, f), "info");
		}
		case "info!delAllInfo.action": {
			List<Call> list = all(calls, "franId", fid);
			calls.removeAll(list);
			return code(list.isEmpty() ? "0" : "1");
		}
		case "goods!uploadGoods.action":
			if (s == null)
				return code("0");
			g = new Goods();
			g.goodsId = id();
			g.franId = s.franId;
			g.shelvesStatus = "1";
			goods.add(g);
			// falls through: the new goods takes the sent fields as an edit would
		case "goods!saveEditGoods.action":
			if (g == null)
				return code("0");
			copy(g, f, "goodsName", "goodsInfo", "currentPrice", "originalPrice", "goodsSpecification");
			if (f.files.containsKey("file"))
				g.goodsPhoto = save(f.files.get("file"));
			return code("1");
		case "goods!goodsMgr.action":
			return rows(page(all(goods, "franId", fid), f), "goodsInfo");
		case "goods!onShelves.action":
			if (g == null)
				return code("0");
			if (empty(g.goodsName) || empty(g.originalPrice) || empty(g.goodsPhoto))
				return code("0").fluentPut("paramCode", "0");
			g.shelvesStatus = "1";
			return code("1").fluentPut("paramCode", "1");
		case "goods!offShelves.action":
			if (g == null)
				return code("0");
			g.shelvesStatus = "0";
			return code("1");
		case "goods!deleteGoods.action":
			return code(goods.remove(g) ? "1" : "0");
		case "collect!addCollect.action": {
			if (u == null || s == null)
				return code("0");
			Collect c = collected(uid, s.franId);
			if (c == null) {
				c = new Collect();
				c.collectId = id();
				c.userId = uid;
				c.franId = s.franId;
				collects.add(c);
			}
			return code("1").fluentPut("info", c.collectId);
		}
		case "collect!delCollect.action":
			return code(s != null && collects.remove(collected(uid, s.franId)) ? "1" : "0");
		case "collect!myCollect.action": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Collect c : all(collects, "userId", uid)) {
				Shop x = find(shops, "franId", c.franId);
				if (x != null)
					list.add(0, shopRow(x).fluentPut("collectId", c.collectId));
			}
			return rows(page(list, f), "info");
		}
		case "suggestion!sendSuggestion.action": {
			Suggestion x = new Suggestion();
			x.userId = uid;
			x.content = f.get("content");
			x.contact = f.get("contact");
			suggestions.add(x);
			return code("1");
		}
		case "question!showQuestion.action": {
			JSONArray q = content.getJSONArray("questions");
			return q.isEmpty() ? code("0").fluentPut("message", "暂无常见问题")
					: code("1").fluentPut("questionInfo", q.toJSONString());
		}
		case "stationletter!queryLetters.action":
			return rows(page(content.getJSONArray("letters"), f), "info");
		case "information!getInformation.action": {
			String text = content.getJSONObject("information").getString(f.get("infoType"));
			return text == null ? code("0") : code("1").fluentPut("info", text);
		}
		case "version!versionUpdate.action": {
			JSONObject ver = content.getJSONObject("version");
			return number(f.get("versionNum")) < ver.getIntValue("versionNum")
					? code("1").fluentPut("versionUrl", ver.getString("versionUrl")) : code("2");
		}
		default:
			return null;
		}
	}

	private List<JSONObject> nearby(Form f, String name) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		double userLat, userLng;
		try {
			userLat = Double.parseDouble(f.get("userLat"));
			userLng = Double.parseDouble(f.get("userLng"));
		} catch (RuntimeException e) {
			return list; // a request without a location has no distances
		}
		for (Shop s : shops) {
			try {
				double lat = Double.parseDouble(s.franLat), lng = Double.parseDouble(s.franLng);
				if (name != null && (s.franName == null || !s.franName.contains(name)))
					continue;
				list.add(shopRow(s).fluentPut("distance", String.valueOf(metres(userLat, userLng, lat, lng))));
			} catch (RuntimeException e) {
				// a shop without a location has no distance
			}
		}
		Collections.sort(list, (a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
		return list;
	}

	static long metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	private static JSONObject shopInfo(Shop s) {
		try {
			JSONObject r = new JSONObject(true).fluentPut("franId", s.franId);
			for (String k : SHOP)
				r.put(k, Shop.class.getField(k).get(s));
			return r.fluentPut("franView", s.franView).fluentPut("franLicence", s.franLicence);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject shopRow(Shop s) {
		return new JSONObject(true).fluentPut("franId", s.franId).fluentPut("franName", s.franName)
				.fluentPut("franView", s.franView).fluentPut("sendDistance", s.sendDistance)
				.fluentPut("sendPrice", s.sendPrice).fluentPut("franScore", scores(s).getString("franScore"));
	}

	private JSONObject scores(Shop s) {
		JSONObject r = new JSONObject(true);
		int sum = 0;
		for (int i = 0; i < 4; i++) {
			int score = s.votes[i] == 0 ? 0 : (int) Math.round(30.0 * s.good[i] / s.votes[i]);
			sum += score;
			r.put(SCORES[i], String.valueOf(score));
		}
		return r.fluentPut("franScore", String.valueOf(sum)).fluentPut("tradeCount", String.valueOf(s.trades));
	}

	private JSONObject userInfo(User u) {
		Shop s = find(shops, "franId", u.franId);
		return new JSONObject(true).fluentPut("userId", u.userId).fluentPut("personId", u.userId)
				.fluentPut("telephone", u.telephone).fluentPut("userType", u.userType).fluentPut("nickname", u.nickname)
				.fluentPut("userPhoto", u.userPhoto).fluentPut("loginStatus", u.loginStatus).fluentPut("franId", u.franId)
				.fluentPut("franName", s == null || s.franName == null ? "" : s.franName)
				.fluentPut("franView", s == null || s.franView == null ? "" : s.franView);
	}

	private Collect collected(String userId, String franId) {
		for (Collect c : all(collects, "userId", userId))
			if (c.franId.equals(franId))
				return c;
		return null;
	}

	private boolean sentCode(String tel, String verCode) {
		return verCode != null && verCode.equals(verCodes.get(tel));
	}

	private static <T> T find(List<T> list, String field, String value) {
		List<T> found = all(list, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> List<T> all(List<T> list, String field, String value) {
		List<T> found = new ArrayList<T>();
		try {
			for (T x : list)
				if (value != null && value.equals(x.getClass().getField(field).get(x)))
					found.add(x);
			return found;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void copy(Object to, Form f, String... keys) {
		try {
			for (String k : keys)
				if (!empty(f.get(k)))
					to.getClass().getField(k).set(to, f.get(k));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> List<T> page(List<T> all, Form f) {
		int n = Math.max(number(f.get("pageNum")), 1);
		return new ArrayList<T>(all.subList(Math.min((n - 1) * 10, all.size()), Math.min(n * 10, all.size())));
	}

	private static JSONObject rows(List<?> page, String field) {
		return page.isEmpty() ? code("0") : code("1").fluentPut(field, JSON.toJSONString(page));
	}

	private static JSONObject code(String code) {
		return new JSONObject(true).fluentPut("code", code);
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private static boolean png(byte[] b) {
		return b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private String save(byte[] picture) {
		String name = "p" + id() + (png(picture) ? ".png" : ".jpg");
		pictures.put(name, picture);
		return base + "/thl/upload/" + name;
	}
}
