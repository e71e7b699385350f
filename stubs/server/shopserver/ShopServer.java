// Stand-in of the shop server that can't be had: a small HTTP server on 127.0.0.1 answering the
// app's form posts to /index.php/Home/Apim/<name> and /index.php/Home/Public/<name> from the data
// kept in Store, and serving uploaded images back at /uploads/<name>.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {

	/** The fields of one request: text fields by name, and uploaded files by part name ("file"). */
	public static class Form extends LinkedHashMap<String, String> {
		public final Map<String, FilePart> files = new HashMap<>();

		/** The field's value, or "" when missing. */
		public String opt(String key) {
			String v = get(key);
			return v == null ? "" : v;
		}

		/** The field's value, trimmed; refuses when it is missing or empty ("请输入" + label). */
		public String need(String key, String label) {
			String v = opt(key).trim();
			if (v.isEmpty())
				throw new Refused("请输入" + label);
			return v;
		}
	}

	public static class FilePart {
		public String filename, contentType;
		public byte[] bytes;
	}

	/** An endpoint: the form in, the answer object out (state 0 is added when missing). */
	public interface Handler {
		JSONObject handle(Form f);
	}

	/** An endpoint that needs a logged-in user (userid + access_token checked by auth()). */
	public interface UserHandler {
		JSONObject handle(Store.User u, Form f);
	}

	/** Thrown by a handler to answer state 1 with this message. */
	public static class Refused extends RuntimeException {
		public Refused(String msg) {
			super(msg);
		}
	}

	public final Store store = new Store();
	/** Endpoints by name; both the Apim and the Public prefix use this one table. */
	public final Map<String, Handler> routes = new ConcurrentHashMap<>();
	/** How many requests it has answered. */
	public volatile int requests;
	private HttpServer http;
	private int port;

	private static final Pattern API = Pattern.compile("^/index\\.php/Home/(?:Apim|Public)/([A-Za-z0-9_]+)/?$");

	public ShopServer() {
		store.baseUrl = this::url;
		AccountApi.register(this);
		GoodsApi.register(this);
		VipApi.register(this);
		ShopApi.register(this);
		MarketApi.register(this);
		SellApi.register(this);
	}

	public static ShopServer start(int port) {
		ShopServer s = new ShopServer();
		try {
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new RuntimeException("cannot bind 127.0.0.1:" + port, e);
		}
		s.port = s.http.getAddress().getPort();
		s.http.createContext("/", s::exchange);
		s.http.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + port;
	}

	public void stop() {
		if (http != null)
			http.stop(0);
	}

	public static void main(String[] args) {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println("Shop server stand-in at " + s.url());
	}

	/** Adds or replaces an endpoint. */
	public void route(String name, Handler h) {
		routes.put(name, h);
	}

	/**
	 * Wraps a handler with the checks of a logged-in call: userid names a user, access_token =
	 * md5hex(md5hex(mobile+password)+userid) of that user's current mobile and password, and a
	 * mer_id, when sent, is that user's merchant.
	 */
	public Handler auth(UserHandler h) {
		return f -> {
			Store.User u = store.user(f.opt("userid"));
			if (u == null)
				throw new Refused("用户不存在，请重新登录");
			if (!Store.token(u).equals(f.opt("access_token")))
				throw new Refused("登录已失效，请重新登录");
			String merId = f.opt("mer_id");
			if (!merId.isEmpty() && !merId.equals(u.mer_id))
				throw new Refused("无权操作该商户");
			return h.handle(u, f);
		};
	}

	// ---- HTTP ----

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/uploads/")) {
				Store.Image img = store.images.get(path.substring("/uploads/".length()));
				if (img == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, img.contentType, img.bytes);
				}
				return;
			}
			JSONObject answer;
			Matcher m = API.matcher(path);
			String name = m.matches() ? m.group(1) : path;
			Handler h = m.matches() && "POST".equals(ex.getRequestMethod()) ? routes.get(name) : null;
			if (h == null) {
				answer = refusal("未知接口: " + ex.getRequestMethod() + " " + path);
			} else {
				try {
					Form f = parse(ex);
					synchronized (store) {
						answer = h.handle(f);
					}
					if (!answer.containsKey("state"))
						answer.put("state", 0);
					if (!answer.containsKey("msg"))
						answer.put("msg", "操作成功");
				} catch (Refused r) {
					answer = refusal(r.getMessage());
				} catch (RuntimeException e) {
					e.printStackTrace();
					answer = refusal("服务器错误: " + e);
				}
			}
			requests++;
			System.out.println("[shop] " + name + " -> " + answer.get("state") + " " + answer.get("msg"));
			send(ex, 200, "application/json; charset=UTF-8", ascii(JSON.toJSONString(answer)));
		} finally {
			ex.close();
		}
	}

	private static JSONObject refusal(String msg) {
		JSONObject o = new JSONObject(true);
		o.put("state", 1);
		o.put("msg", msg);
		return o;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** JSON text with every non-ASCII character written as a \\uXXXX escape (so the reader's charset never matters). */
	private static byte[] ascii(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (char c : json.toCharArray()) {
			if (c < 0x80)
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString().getBytes(StandardCharsets.US_ASCII);
	}

	// ---- request bodies ----

	static Form parse(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Form f = new Form();
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (!m.find())
				throw new Refused("multipart 缺少 boundary");
			parseMultipart(body, m.group(1), f);
		} else {
			for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return f;
	}

	static void parseMultipart(byte[] body, String boundary, Form f) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break; // closing delimiter
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
			String name = headerParam(head, "name");
			String filename = headerParam(head, "filename");
			if (name != null) {
				if (filename != null) {
					FilePart p = new FilePart();
					p.filename = filename;
					Matcher ct = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
					p.contentType = ct.find() ? ct.group(1) : "application/octet-stream";
					p.bytes = content;
					f.files.put(name, p);
				} else {
					f.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
	}

	private static String headerParam(String head, String param) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + param + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
