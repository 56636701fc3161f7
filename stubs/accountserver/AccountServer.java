// Stand-in for the game's account server: answers the SDK's login, third-party login, register,
// bind and device requests over HTTP on 127.0.0.1, from the accounts it has seen (memory only), and
// serves the user agreement pages.
package accountserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Form POSTs to /login, /thirdLogin, /register, /bind and /device; answers are JSON objects with
 * "code" ("1000" success, "1006" new third-party account, else an error with "message"), and for
 * logins "userid", "timestamp" and "sign" = MD5(userid + timestamp + gameCode). GET
 * /policy/all/zh_CH/efun.html and /policy/all/en_US/efun.html are the user agreement in Simplified
 * Chinese and English.
 */
public class AccountServer {

	private static class Account {
		long id;
		String userName;
		String salt;
		String passwordHash;
		String email;
		int logins;
	}

	private static final Map<String, String> POLICY = Map.of(
			"/policy/all/zh_CH/efun.html", page("zh-CN", "用户协议",
					"欢迎来到本游戏。使用本游戏的账号服务，即表示您同意遵守本协议，并妥善保管您的账号和密码。"),
			"/policy/all/en_US/efun.html", page("en", "User Agreement",
					"Welcome to the game. By using its account services you agree to this agreement and to keep your account and password safe."));

	private final HttpServer server;
	private final Map<String, Account> byName = new HashMap<String, Account>();
	private final Map<String, Account> byThird = new HashMap<String, Account>();
	private long nextId = 10000001;

	private AccountServer(HttpServer server) {
		this.server = server;
	}

	public static AccountServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final AccountServer s = new AccountServer(http);
		http.createContext("/", exchange -> s.handle(exchange));
		http.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			body = buf.toString("UTF-8");
		}
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> p = parse(query == null ? body : query + "&" + body);
		String path = exchange.getRequestURI().getPath();
		if (POLICY.containsKey(path)) {
			send(exchange, 200, "text/html", POLICY.get(path));
			return;
		}
		JSONObject answer;
		int status = 200;
		try {
			synchronized (this) {
				switch (path) {
				case "/login": answer = login(p); break;
				case "/thirdLogin": answer = thirdLogin(p); break;
				case "/register": answer = register(p); break;
				case "/bind": answer = bind(p); break;
				case "/device": answer = device(p); break;
				default: answer = error("404", "No such request"); status = 404;
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(exchange, status, "application/json", answer.toString());
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static String page(String lang, String title, String text) {
		return "<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"UTF-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		Account a = byName.get(p.get("userName"));
		if (a == null)
			return error("1001", "Account does not exist");
		if (!hash(a.salt, p.get("password")).equals(a.passwordHash))
			return error("1002", "Wrong password");
		return signed("1000", a, p);
	}

	private JSONObject thirdLogin(Map<String, String> p) throws JSONException {
		String id = p.get("thirdPlateId");
		if (isEmpty(id) || isEmpty(p.get("thirdPlate")))
			return error("1003", "Missing third-party id");
		String key = p.get("thirdPlate") + ":" + id;
		Account a = byThird.get(key);
		String code = "1000";
		if (a == null) {
			a = newAccount();
			byThird.put(key, a);
			code = "1006";
		}
		a.logins++;
		return signed(code, a, p);
	}

	private JSONObject register(Map<String, String> p) throws JSONException {
		String name = p.get("userName");
		if (isEmpty(name) || isEmpty(p.get("password")))
			return error("1003", "Account and password are required");
		if (byName.containsKey(name))
			return error("1004", "Account already exists");
		Account a = newAccount();
		setLogin(a, name, p.get("password"));
		a.email = p.get("email");
		return signed("1000", a, p);
	}

	private JSONObject bind(Map<String, String> p) throws JSONException {
		Account a = byThird.get(p.get("thirdPlate") + ":" + p.get("thirdPlateId"));
		String name = p.get("userName");
		if (a == null)
			return error("1005", "No such account to bind");
		if (a.userName != null)
			return error("1007", "Account is already bound");
		if (isEmpty(name) || isEmpty(p.get("password")))
			return error("1003", "Account and password are required");
		if (byName.containsKey(name))
			return error("1004", "Account already exists");
		setLogin(a, name, p.get("password"));
		return signed("1000", a, p);
	}

	/** The device's guest ("mac") account: bound to a name or not, and how often it logged in. */
	private JSONObject device(Map<String, String> p) throws JSONException {
		Account a = byThird.get("mac:" + p.get("mac"));
		return new JSONObject().put("code", "1000")
				.put("bound", a != null && a.userName != null)
				.put("count", a == null ? 0 : a.logins);
	}

	private Account newAccount() {
		Account a = new Account();
		a.id = nextId++;
		return a;
	}

	private void setLogin(Account a, String name, String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		a.userName = name;
		a.salt = hex(salt);
		a.passwordHash = hash(a.salt, password);
		byName.put(name, a);
	}

	private static JSONObject signed(String code, Account a, Map<String, String> p) throws JSONException {
		long timestamp = System.currentTimeMillis();
		String gameCode = p.get("gameCode") == null ? "" : p.get("gameCode");
		return new JSONObject().put("code", code).put("message", "ok").put("userid", a.id)
				.put("timestamp", timestamp)
				.put("sign", digest("MD5", "" + a.id + timestamp + gameCode));
	}

	private static JSONObject error(String code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static String hash(String salt, String password) {
		return digest("SHA-256", salt + (password == null ? "" : password));
	}

	private static String digest(String algorithm, String text) {
		try {
			return hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}
}
