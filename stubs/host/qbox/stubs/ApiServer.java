// Stand-in replacement of the Qbox cloud API server (NetUrl, http://.../v1/) for runs and tests: a small working
// server on 127.0.0.1 (JDK HttpServer + Gson), all state in memory; the content only the server holds (medicine
// catalogue, banners, forums, posts, latest version) comes from api-data.json beside this class.
// 替身: 代替 Qbox 云端接口服务器, 供运行与测试使用.
package qbox.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.time.format.DateTimeFormatter.BASIC_ISO_DATE;

public class ApiServer {

	private static final int PAGE_SIZE = 10;
	// 登录前调用的接口, 不检查 Session-ID
	private static final Set<String> OPEN = Set.of("login/code", "qbox/is-bind", "qbox/reg", "qbox/pwd",
			"qbox/login", "qbox/login-outh");
	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final JsonObject data;
	private HttpServer server;
	private String base;

	private final Map<String, Account> accounts = new LinkedHashMap<>();// user_id -> 账号
	private final Map<String, String> sessions = new HashMap<>();// Session-ID -> user_id
	private final Map<String, String> oauthUsers = new HashMap<>();// 第三方 type/openid -> user_id
	private final Map<String, String> codes = new HashMap<>();// 手机号 -> 最近发送的验证码
	private final Map<String, JsonObject> injects = new HashMap<>();// user_id|hw_id|datetime -> 注射记录(原样)
	private final Map<String, JsonObject> temps = new HashMap<>();// 超温记录
	private final Map<String, JsonObject> boxStatus = new HashMap<>();// 药盒状态
	private final Map<String, JsonObject> reminds = new HashMap<>();// user_id|hw_id|date -> 提醒设置(原样)
	private final Map<String, JsonObject> actives = new HashMap<>();// hw_id -> 激活信息
	private final List<UserMedicine> userMedicines = new ArrayList<>();
	private final Map<String, byte[]> avatars = new HashMap<>();
	private final Random random = new Random();
	private int nextUserId = 10001;
	private int nextMedicineType;
	private int avatarVersion;

	private static class Account {
		String id, phone = "", password, sessionId;
		String avatar = "", nickName = "", realName = "", height = "", weight = "", xuetang = "";
		int sex, roleId;
		long birthday;
		final Set<String> follows = new LinkedHashSet<>();
	}

	private record UserMedicine(String userId, long time, JsonObject medicine) {
	}

	private record Blob(String type, byte[] bytes) {
	}

	private static class ApiError extends Exception {
		final int http, code;

		ApiError(int http, int code, String message) {
			super(message);
			this.http = http;
			this.code = code;
		}

		ApiError(int code, String message) {
			this(500, code, message);
		}
	}

	public ApiServer() {
		try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("api-data.json"), UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		nextMedicineType = customMedicine().get("first_type").getAsInt();
	}

	/** 启动并把 JVM 属性 qbox.host 指向本服务器(NetUrl.getDefaultHost 读取它) */
	public static ApiServer startForApp() {
		ApiServer api = new ApiServer();
		System.setProperty("qbox.host", api.start());
		return api;
	}

	/** 在 127.0.0.1 的空闲端口上启动, 返回 base URL "http://127.0.0.1:PORT/v1/" */
	public String start() {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/v1/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
		System.out.println("ApiServer: listening on " + base);
		return base;
	}

	public String getBaseUrl() {
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	/** 最近一次发给该手机号的短信验证码, 没发过为 null */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** 直接开一个手机号账号(与短信注册相同的结果), 返回 user_id */
	public synchronized String addAccount(String phone, String password) {
		if (findByPhone(phone) != null) {
			throw new IllegalArgumentException("phone already registered: " + phone);
		}
		return newAccount(phone, password).id;
	}

	private void handle(HttpExchange ex) throws IOException {
		int http = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Object res = dispatch(ex);
			if (res instanceof Blob blob) {
				type = blob.type();
				body = blob.bytes();
			} else {
				body = GSON.toJson((JsonElement) res).getBytes(UTF_8);
			}
		} catch (ApiError e) {
			http = e.http;
			body = error(e.code, e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			http = 500;
			body = error(1001, "参数错误: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(http, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static byte[] error(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error_code", code);
		o.addProperty("error_message", message);
		return GSON.toJson(o).getBytes(UTF_8);
	}

	private synchronized Object dispatch(HttpExchange ex) throws IOException, ApiError {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getRawPath().substring("/v1/".length());
		List<String> seg = new ArrayList<>();
		for (String s : path.split("/")) {
			seg.add(URLDecoder.decode(s, UTF_8));// 表单编码: '+' 为空格
		}
		if (method.equals("GET") && seg.size() == 2) {// 本服务器提供的图片和帖子页面
			switch (seg.get(0)) {
				case "avatar": return avatar(seg.get(1));
				case "banner": return bannerImage(seg.get(1));
				case "post": return postPage(seg.get(1));
			}
		}
		String head = seg.size() > 1 ? seg.get(0) + "/" + seg.get(1) : seg.get(0);
		List<String> a = seg.size() > 2 ? seg.subList(2, seg.size()) : List.of();
		Headers h = ex.getRequestHeaders();
		byte[] raw = ex.getRequestBody().readAllBytes();
		String sid = h.getFirst("Session-ID");
		if (sid != null && !OPEN.contains(head) && !sessions.containsKey(sid)) {
			throw new ApiError(1100, "您的账号已在其他设备登录或登录已失效, 请重新登录");
		}
		switch (method + " " + head) {
			case "GET login/code": return sendCode(a.get(0), a.get(1));
			case "GET qbox/is-bind": return status(findByPhone(a.get(0)) == null ? 1 : 0);
			case "GET qbox/reg": return register(a.get(0), a.get(1), a.get(2));
			case "GET qbox/pwd": return resetPassword(a.get(0), a.get(1), a.get(2));
			case "GET qbox/login": return login(a.get(0), a.get(1));
			case "GET qbox/login-outh": return loginOauth(a.get(0), a.get(1));
			case "POST qbox/bind_phone": return bindPhone(json(raw));
			case "POST qbox/edit_phone": return editPhone(json(raw));
			case "POST qbox/user": return editUser(h.getFirst("Content-Type"), raw);
			case "POST qbox/active": return active(json(raw));
			case "POST qbox/temp": return upload(temps, json(raw), "datetime");
			case "POST qbox/inject": return upload(injects, json(raw), "datetime");
			case "POST qbox/save-setting-new": return upload(reminds, json(raw), "date");
			case "POST qbox/status": return upload(boxStatus, json(raw), "datetime");
			case "GET qbox/inject-new": return records(injects, a.get(1), a.get(2), a.get(3));
			case "GET qbox/temp-new": return records(temps, a.get(2), a.get(3), a.get(4));
			case "GET qbox/setting-other": return remindsByDay(a.get(1), a.get(2), a.get(3));
			case "GET friend/user-search": return searchUsers(a.get(0), a.get(1), a.get(2));
			case "GET users/follows": return follows(a.get(0), a.get(1));
			case "POST login/attention": return follow(json(raw));
			case "GET qbox/top": return banners();
			case "GET qbox/forum": return data.get("forums");
			case "GET qbox/thread": return posts(p -> p.get("forum_id").getAsString().equals(a.get(0)), a.get(1));
			case "GET qbox/thread-search": return posts(p -> p.get("title").getAsString().contains(a.get(0))
					|| p.get("content").getAsString().contains(a.get(0)), a.get(1));
			case "GET qbox/check-v": return checkVersion(h.getFirst("v"));
			case "GET qbox/medicine-all": return medicines(a.get(0), a.get(1));
			case "POST qbox/user-medicine": return addMedicine(json(raw));
			default: throw new ApiError(404, 404, "接口不存在: " + method + " " + path);
		}
	}

	// ---------------- 账号, 会话, 验证码 ----------------

	private JsonObject sendCode(String phone, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("ApiServer: SMS code " + code + " sent to " + phone + " (type " + type + ")");
		return status(1);
	}

	private void checkCode(String phone, String code) throws ApiError {
		if (!code.equals(codes.get(phone))) {
			throw new ApiError(1004, "验证码错误");
		}
	}

	private void checkPhoneFree(String phone, Account self) throws ApiError {
		Account other = findByPhone(phone);
		if (other != null && other != self) {
			throw new ApiError(1007, "该手机号已注册");
		}
	}

	private Account findByPhone(String phone) {
		for (Account u : accounts.values()) {
			if (!phone.isEmpty() && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	private Account user(String id) throws ApiError {
		Account u = accounts.get(id);
		if (u == null) {
			throw new ApiError(1005, "用户不存在");
		}
		return u;
	}

	private Account newAccount(String phone, String password) {
		Account u = new Account();
		u.id = String.valueOf(nextUserId++);
		u.phone = phone;
		u.password = password;
		accounts.put(u.id, u);
		return u;
	}

	private JsonObject register(String phone, String password, String code) throws ApiError {
		checkPhoneFree(phone, null);
		checkCode(phone, code);
		newAccount(phone, password);
		return status(1);
	}

	private JsonObject resetPassword(String phone, String password, String code) throws ApiError {
		Account u = findByPhone(phone);
		if (u == null) {
			throw new ApiError(1002, "该手机号未注册");
		}
		checkCode(phone, code);
		u.password = password;
		return status(1);
	}

	private JsonObject login(String phone, String password) throws ApiError {
		Account u = findByPhone(phone);
		if (u == null) {
			throw new ApiError(1002, "该手机号未注册");
		}
		if (!password.equals(u.password)) {
			throw new ApiError(1003, "密码错误");
		}
		return loginResult(u);
	}

	private JsonObject loginOauth(String openid, String type) {
		String id = oauthUsers.get(type + "/" + openid);
		Account u = id != null ? accounts.get(id) : newAccount("", null);
		oauthUsers.put(type + "/" + openid, u.id);
		return loginResult(u);
	}

	/** 新会话; 同一账号之前的会话失效(在其他设备登录) */
	private JsonObject loginResult(Account u) {
		sessions.remove(u.sessionId);
		u.sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(u.sessionId, u.id);
		JsonObject o = new JsonObject();
		o.add("user", userJson(u));
		return o;
	}

	private JsonObject bindPhone(JsonObject body) throws ApiError {
		Account u = user(param(body, "user_id"));
		String phone = param(body, "phone");
		checkPhoneFree(phone, u);
		checkCode(phone, param(body, "code"));
		u.phone = phone;
		u.password = param(body, "password");
		return status(1);
	}

	private JsonObject editPhone(JsonObject body) throws ApiError {
		Account u = user(param(body, "user_id"));
		String phone = param(body, "phone");
		checkPhoneFree(phone, u);
		checkCode(phone, param(body, "code"));
		u.phone = phone;
		return status(1);
	}

	// ---------------- 个人资料 ----------------

	private JsonObject editUser(String contentType, byte[] raw) throws ApiError {
		Map<String, String> fields = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
		for (String part : new String(raw, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int sep = part.indexOf("\r\n\r\n");
			Matcher m = PART_NAME.matcher(sep < 0 ? "" : part.substring(0, sep));
			if (!m.find()) {
				continue;
			}
			String value = part.substring(sep + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			byte[] bytes = value.getBytes(ISO_8859_1);
			if (part.substring(0, sep).contains("filename=")) {
				files.put(m.group(1), bytes);
			} else {
				fields.put(m.group(1), new String(bytes, UTF_8));
			}
		}
		Account u = user(fields.get("user_id"));
		for (Map.Entry<String, String> e : fields.entrySet()) {
			String v = e.getValue();
			switch (e.getKey()) {
				case "real_name": u.realName = v; break;
				case "nick_name": u.nickName = v; break;
				case "sex": u.sex = Integer.parseInt(v); break;
				case "birthday": u.birthday = Long.parseLong(v); break;
				case "user_role_id": u.roleId = Integer.parseInt(v); break;
				case "height": u.height = v; break;
				case "weight": u.weight = v; break;
				case "xuetang": u.xuetang = v; break;
			}
		}
		byte[] picture = files.get("picture");
		if (picture != null) {
			avatars.put(u.id, picture);
			u.avatar = base + "avatar/" + u.id + "?v=" + (++avatarVersion);// 新地址, 图片缓存才会更新
		}
		JsonObject o = status(1);
		o.add("user", userJson(u));
		return o;
	}

	private Blob avatar(String userId) throws IOException, ApiError {
		byte[] bytes = avatars.get(userId);
		if (bytes == null) {
			throw new ApiError(404, 404, "没有头像");
		}
		String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
		return new Blob(type != null ? type : "application/octet-stream", bytes);
	}

	private JsonObject userJson(Account u) {
		JsonObject o = profile(u);
		o.addProperty("session_id", u.sessionId);
		o.addProperty("phone", u.phone);
		o.addProperty("height", u.height);
		o.addProperty("weight", u.weight);
		o.addProperty("xuetang", u.xuetang);
		o.addProperty("user_role_id", u.roleId);
		return o;
	}

	/** 用户资料: UserInfo 与 SearchUserInfo 共有的字段 */
	private JsonObject profile(Account u) {
		JsonObject o = new JsonObject();
		o.addProperty("user_id", u.id);
		o.addProperty("nick_name", u.nickName);
		o.addProperty("real_name", u.realName);
		o.addProperty("avatar", u.avatar);
		o.addProperty("sex", u.sex);
		o.addProperty("birthday", u.birthday);
		return o;
	}

	// ---------------- 关注与用户搜索 ----------------

	private JsonObject searchUsers(String me, String keyword, String page) {
		Account viewer = accounts.get(me);
		List<Account> found = new ArrayList<>();
		for (Account u : accounts.values()) {
			if (keyword.equals(u.phone) || u.nickName.contains(keyword) || u.realName.contains(keyword)) {
				found.add(u);
			}
		}
		return userList(page(found, page), viewer);
	}

	private JsonObject follows(String me, String page) throws ApiError {
		Account viewer = user(me);
		List<Account> list = new ArrayList<>();
		for (String id : viewer.follows) {
			list.add(accounts.get(id));
		}
		return userList(page(list, page), viewer);
	}

	private JsonObject follow(JsonObject body) throws ApiError {
		Account me = user(param(body, "user_id"));
		me.follows.add(user(param(body, "to_user_id")).id);
		return status(1);
	}

	/** SearchUserList {"list":[SearchUserInfo]}, is_attention 相对于查看者 */
	private JsonObject userList(List<Account> users, Account viewer) {
		JsonArray list = new JsonArray();
		for (Account u : users) {
			JsonObject o = profile(u);
			o.addProperty("is_attention", viewer != null && viewer.follows.contains(u.id) ? 1 : 0);
			list.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("list", list);
		return o;
	}

	// ---------------- 药盒上传的记录, 提醒, 状态 ----------------

	private JsonObject active(JsonObject body) throws ApiError {
		actives.put(param(body, "hw_id"), body);
		return status(1);
	}

	/** content 是 JSON 数组文本(也接受真正的数组); 按 user_id+hw_id+时间 覆盖, 重复上传不会重复保存 */
	private JsonObject upload(Map<String, JsonObject> store, JsonObject body, String timeKey) throws ApiError {
		JsonElement content = body.get("content");
		if (content == null || content.isJsonNull()) {
			throw new ApiError(1001, "缺少参数 content");
		}
		JsonArray list = content.isJsonArray() ? content.getAsJsonArray()
				: JsonParser.parseString(content.getAsString()).getAsJsonArray();
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			store.put(str(o, "user_id") + "|" + str(o, "hw_id") + "|" + str(o, timeKey), o);
		}
		return status(1);
	}

	/** 某用户在 [from, to] 秒内的记录, 按时间升序, 原样返回 */
	private JsonArray records(Map<String, JsonObject> store, String owner, String from, String to) {
		long f = Long.parseLong(from), t = Long.parseLong(to);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : store.values()) {
			long time = num(o, "datetime");
			if (owner.equals(str(o, "user_id")) && time >= f && time <= t) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparingLong(o -> num(o, "datetime")));
		JsonArray arr = new JsonArray();
		list.forEach(arr::add);
		return arr;
	}

	/** 从 startDate(yyyyMMdd) 起 days 天, 每天一条: 当天生效的提醒(日期 <= 当天的最新一条), date 改为当天 */
	private JsonArray remindsByDay(String owner, String startDate, String days) {
		List<JsonObject> own = new ArrayList<>();
		for (JsonObject o : reminds.values()) {
			if (owner.equals(str(o, "user_id"))) {
				own.add(o);
			}
		}
		own.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).thenComparingLong(o -> num(o, "create_time")));
		JsonArray arr = new JsonArray();
		LocalDate day = LocalDate.parse(startDate, BASIC_ISO_DATE);
		for (int i = 0; i <= Integer.parseInt(days); i++, day = day.plusDays(1)) {
			String d = day.format(BASIC_ISO_DATE);
			JsonObject current = null;
			for (JsonObject o : own) {
				if (str(o, "date").compareTo(d) <= 0) {
					current = o;
				}
			}
			if (current != null) {
				JsonObject c = current.deepCopy();
				c.addProperty("date", d);
				arr.add(c);
			}
		}
		return arr;
	}

	// ---------------- 药品 ----------------

	private JsonObject customMedicine() {
		return data.getAsJsonObject("medicine").getAsJsonObject("custom");
	}

	/** MedicineResult: 目录与该用户自加药品的最新时间戳; 比 since 新才带上列表 */
	private JsonObject medicines(String since, String userId) {
		JsonObject catalogue = data.getAsJsonObject("medicine");
		long ts = catalogue.get("time_stamp").getAsLong();
		JsonArray list = new JsonArray();
		list.addAll(catalogue.getAsJsonArray("list"));
		for (UserMedicine m : userMedicines) {
			if (m.userId().equals(userId)) {
				list.add(m.medicine());
				ts = Math.max(ts, m.time());
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("time_stamp", ts);
		o.add("medicine_list", ts > Long.parseLong(since) ? list : new JsonArray());
		return o;
	}

	private JsonObject addMedicine(JsonObject body) throws ApiError {
		Account u = user(param(body, "user_id"));
		int type = nextMedicineType++;
		JsonObject m = new JsonObject();
		m.addProperty("medicine_id", "U" + type);
		m.addProperty("medicine_name", param(body, "name"));
		m.addProperty("medicine_type", type);
		for (Map.Entry<String, JsonElement> e : customMedicine().entrySet()) {
			if (!e.getKey().equals("first_type")) {
				m.add(e.getKey(), e.getValue());
			}
		}
		userMedicines.add(new UserMedicine(u.id, System.currentTimeMillis() / 1000, m));
		return m;
	}

	// ---------------- 社区, 版本 ----------------

	private String abs(String url) {
		return url.startsWith("http") ? url : base + url;
	}

	private JsonArray banners() {
		JsonArray arr = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("banners")) {
			JsonObject o = new JsonObject();
			o.addProperty("image", abs(str(e.getAsJsonObject(), "image")));
			o.addProperty("url", abs(str(e.getAsJsonObject(), "url")));
			arr.add(o);
		}
		return arr;
	}

	private Blob bannerImage(String name) throws IOException, ApiError {
		for (JsonElement e : data.getAsJsonArray("banners")) {
			if (str(e.getAsJsonObject(), "image").equals("banner/" + name)) {
				BufferedImage img = new BufferedImage(720, 280, BufferedImage.TYPE_INT_RGB);
				Graphics g = img.getGraphics();
				g.setColor(Color.decode(str(e.getAsJsonObject(), "color")));
				g.fillRect(0, 0, img.getWidth(), img.getHeight());
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				return new Blob("image/png", out.toByteArray());
			}
		}
		throw new ApiError(404, 404, "没有图片 " + name);
	}

	/** PostList {"postList":[Post]}, 每页 10 条 */
	private JsonObject posts(Predicate<JsonObject> filter, String page) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("posts")) {
			if (filter.test(e.getAsJsonObject())) {
				found.add(e.getAsJsonObject());
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject p : page(found, page)) {
			JsonObject o = new JsonObject();
			o.add("id", p.get("id"));
			o.add("forum_id", p.get("forum_id"));
			o.addProperty("title", str(p, "title"));
			o.addProperty("url", base + "post/" + str(p, "id"));
			list.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("postList", list);
		return o;
	}

	private Blob postPage(String id) throws ApiError {
		for (JsonElement e : data.getAsJsonArray("posts")) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "id").equals(id)) {
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(p, "title")
						+ "</title></head><body><h3>" + str(p, "title") + "</h3><p>" + str(p, "content") + "</p></body></html>";
				return new Blob("text/html; charset=utf-8", html.getBytes(UTF_8));
			}
		}
		throw new ApiError(404, 404, "帖子不存在");
	}

	/** Update: status 0 = 有比请求头 v (versionCode) 新的版本, 否则 1 */
	private JsonObject checkVersion(String versionCode) {
		JsonObject latest = data.getAsJsonObject("version");
		int current = versionCode == null ? 0 : Integer.parseInt(versionCode.trim());
		JsonObject o = new JsonObject();
		o.addProperty("status", latest.get("version_code").getAsInt() > current ? 0 : 1);
		o.addProperty("detail", str(latest, "detail"));
		o.addProperty("url", abs(str(latest, "url")));
		return o;
	}

	// ---------------- 小工具 ----------------

	private static JsonObject status(int status) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		return o;
	}

	private static JsonObject json(byte[] raw) throws ApiError {
		JsonElement e = JsonParser.parseString(new String(raw, UTF_8));
		if (!e.isJsonObject()) {
			throw new ApiError(1001, "请求体应为 JSON 对象");
		}
		return e.getAsJsonObject();
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static long num(JsonObject o, String key) {
		String s = str(o, key);
		return s.isEmpty() ? 0 : Long.parseLong(s);
	}

	private static String param(JsonObject body, String key) throws ApiError {
		String v = str(body, key);
		if (v.isEmpty()) {
			throw new ApiError(1001, "缺少参数 " + key);
		}
		return v;
	}

	private static <T> List<T> page(List<T> list, String page) {
		int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
		return from < 0 || from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	/** 药盒相关的上传(原样): "active" 激活, "temp" 超温, "inject" 注射, "remind" 提醒, "status" 状态 */
	public synchronized List<JsonObject> boxUploads(String kind) {
		Map<String, Map<String, JsonObject>> all = Map.of("active", actives, "temp", temps, "inject", injects,
				"remind", reminds, "status", boxStatus);
		return new ArrayList<>(all.get(kind).values());
	}

}
