// Stand-in for the app's backend (/LXYSYS/index.php/App/...), the SMS code service and the
// Qiniu upload host: one in-memory HTTP server on 127.0.0.1, seeded from stubs/server/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Runs one local HTTP server whose handle method parses each request into a Req, then dispatches
 * by lower-cased path: SMS send and inbox over the codes map, upload-token issue and multipart
 * upload checked against uploadTokens, byte serving from the media map, and any path containing
 * /index.php/app/ handed to App.call with the rest of the path as its route. start must finish
 * before url or stop is used, since both read the http and base fields it sets.
 */
public class FeiyiServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	// 占位图的颜色
	private static final int[] COLORS = { 0xC0392B, 0x2980B9, 0x27AE60, 0x8E44AD, 0xD35400, 0x16A085, 0x7F8C8D, 0xB7950B };

	private HttpServer http;
	private String base;
	final Random random = new Random();
	final Map<String, byte[]> media = new HashMap<String, byte[]>();
	final Map<String, String> codes = new HashMap<String, String>();// 手机号 -> 最新验证码
	private final Set<String> uploadTokens = new HashSet<String>();
	private App app;

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public static FeiyiServer start(int port) {
		try {
			FeiyiServer s = new FeiyiServer();
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
			s.app = new App(s, s.seed());
			s.http.createContext("/", s::handle);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String url() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		FeiyiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("feiyi.port", 8080));
		System.out.println("FeiyiServer: " + s.url() + "  (run the app with -Dfeiyi.server=" + s.url() + ")");
	}

	/** Reads the seed; every "img:key" becomes a served placeholder image. */
	private JsonObject seed() throws IOException {
		String text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("img:([\\w.]+)").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			image(m.group(1));
			m.appendReplacement(sb, base + "/media/" + m.group(1));
		}
		m.appendTail(sb);
		return JsonParser.parseString(sb.toString()).getAsJsonObject();
	}

	/** A solid-colour PNG stored under key; returns its URL. */
	String image(String key) {
		media.put(key, png(COLORS[Math.floorMod(key.hashCode(), COLORS.length)], 48, 48));
		return base + "/media/" + key;
	}

	/** Stores an uploaded file under prefix plus the file's extension; returns its URL. */
	String store(String prefix, Req r, String field) {
		String name = r.names.get(field);
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String key = prefix + (dot < 0 ? ".png" : name.substring(dot).toLowerCase(Locale.ROOT));
		media.put(key, r.files.get(field));
		return base + "/media/" + key;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Req r = parse(ex);
			String path = ex.getRequestURI().getPath();
			String low = path.toLowerCase(Locale.ROOT);
			int k = low.indexOf("/index.php/app/");
			if (low.equals("/sms/send")) {
				if (r.s("phone").isEmpty()) {
					json(ex, 400, new M().p("status", 0));
					return;
				}
				codes.put(r.s("phone"), String.valueOf(1000 + random.nextInt(9000)));
				json(ex, 200, new M().p("status", 1));
			} else if (low.equals("/sms/inbox")) {
				String code = codes.get(r.s("phone"));
				json(ex, code == null ? 404 : 200, new M().p("phone", r.s("phone")).p("code", code));
			} else if (low.equals("/fyupload/uploadtoken.php")) {
				String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
				uploadTokens.add(t);
				send(ex, 200, "text/plain", t.getBytes(StandardCharsets.UTF_8));
			} else if (low.equals("/fyupload/upload")) {
				byte[] file = r.files.get("file");
				if (!uploadTokens.contains(r.s("token")) || file == null || r.s("key").isEmpty()) {
					json(ex, 401, new M().p("error", file == null ? "file missing" : "invalid token"));
					return;
				}
				media.put(r.s("key"), file);
				// Qiniu's own upload reply carries its etag as the hash, a URL-safe Base64 string
				// built from SHA-1 digests, while this server puts the plain lowercase hex SHA-1
				// of the whole file there.
				StringBuilder hash = new StringBuilder();
				for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) {
					hash.append(String.format("%02x", b));
				}
				json(ex, 200, new M().p("key", r.s("key")).p("hash", hash.toString()));
			} else if (low.startsWith("/media/") && media.containsKey(path.substring(7))) {
				send(ex, 200, type(path), media.get(path.substring(7)));
			} else if (k >= 0) {
				String route = low.substring(k + 15).replaceAll("/+$", "");
				Object out = app.call(route, r);
				if (out instanceof String) {
					send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
				} else if (out != null) {
					json(ex, 200, out);
				} else {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String type(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
				: p.endsWith(".mp4") ? "video/mp4" : p.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
	}

	private static void json(HttpExchange ex, int code, Object o) throws IOException {
		send(ex, code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// 请求参数：查询串、表单或 multipart
	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		form(r, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			if (m.find()) {
				multipart(r, body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
			}
		} else if (body.length > 0) {
			form(r, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private static void form(Req r, String s) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty()) {
				r.q.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
			}
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void multipart(Req r, byte[] body, byte[] sep) {
		int i = indexOf(body, sep, 0);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		while (i >= 0) {
			int start = i + sep.length + 2;
			int next = indexOf(body, sep, start);
			int he = indexOf(body, crlf2, start);
			if (next < 0 || he < 0 || he > next) {
				return;
			}
			String head = new String(body, start, he - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, he + 4, next - 2);
			Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
			Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (n.find()) {
				if (f.find()) {
					r.files.put(n.group(1), data);
					r.names.put(n.group(1), f.group(1));
				} else {
					r.q.put(n.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			i = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// 纯色 PNG（RGB，无滤波）
	static byte[] png(int rgb, int w, int h) {
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int o = y * (1 + w * 3) + 1 + x * 3;
				raw[o] = (byte) (rgb >> 16);
				raw[o + 1] = (byte) (rgb >> 8);
				raw[o + 2] = (byte) rgb;
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw);
			}
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** Request parameters (query, form or multipart text) and uploaded files. */
	static class Req {
		final Map<String, String> q = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> names = new HashMap<String, String>();

		String s(String k) {
			String v = q.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k, int d) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return d;
			}
		}
	}

	/** One stored record or reply object; keys are the bean field names. */
	static class M extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		M p(String k, Object v) {
			put(k, v);
			return this;
		}

		String s(String k) {
			Object v = get(k);
			return v == null ? "" : String.valueOf(v);
		}

		int i(String k) {
			Object v = get(k);
			if (v instanceof Number) {
				return ((Number) v).intValue();
			}
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}
}
