/*
 * Checks FinalHttp against a local HttpServer started for each test on a free port. The server
 * records the raw query, Content-Type and body of each request in got. It answers {"status":1},
 * with 500 for /err and 200 otherwise. Probe parses into a Map and notes which callbacks ran on
 * the main looper, and await pumps the looper until success or failure.
 */
package com.cd.libs.afinal;

import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FinalHttpTest {
	private HttpServer server;
	private String base;
	/**
	 * Volatile, since the server thread writes it and the test thread reads it.
	 */
	private volatile String got; // what the server received

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			got = ex.getRequestURI().getRawQuery() + "\n" + ex.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = "{\"status\":1}".getBytes();
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/err") ? 500 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@SuppressWarnings("rawtypes")
	static class Probe extends SimpleGsonAjaxCallBack<Map> {
		/**
		 * Each flag stays null until its callback runs, so null means not called.
		 */
		volatile Boolean startOnMain, preOnMain, successOnMain, failureOnMain;
		Map result;

		Probe() {
			super(Map.class);
		}

		static boolean main() {
			return Looper.myLooper() == Looper.getMainLooper();
		}

		@Override public void onStart() { startOnMain = main(); }
		@Override public void onSuccessPre(String s) { preOnMain = main(); super.onSuccessPre(s); }
		@Override public void onSuccess(String s) { successOnMain = main(); super.onSuccess(s); }
		@Override public void onResult(Map t) { result = t; }
		@Override public void onFailure(Throwable t, int errorNo, String strMsg) { failureOnMain = main(); }

		Probe await() {
			// Returns once either end callback has run; until asserts if neither comes within 20
			// s.
			until(() -> successOnMain != null || failureOnMain != null);
			return this;
		}
	}

	@Test
	public void getParsesOnWorkerAndAnswersOnMain() throws Exception {
		Probe p = new Probe();
		new FinalHttp().get(base + "/a?nation=汉族", p);
		p.await();
		assertTrue(p.startOnMain);
		// onSuccessPre is expected off the main thread, where parsing happens, while start and
		// success come back to main.
		assertFalse(p.preOnMain);
		assertTrue(p.successOnMain);
		// The parsed Map holds JSON numbers as Double, hence 1.0.
		assertEquals(1.0, p.result.get("status"));
		// The Chinese value arrives percent-encoded as its UTF-8 bytes.
		assertTrue(got.startsWith("nation=%E6%B1%89%E6%97%8F\n"));
	}

	@Test
	public void postIsFormOrMultipartWithKeysAsWritten() throws Exception {
		AjaxParams form = new AjaxParams();
		form.put("txt[0]", "你好");
		// The null value for sex is expected to be left out of both kinds of body.
		form.put("sex", (String) null);
		Probe p = new Probe();
		new FinalHttp().post(base + "/release?", form, p);
		p.await();
		assertTrue(got.contains("application/x-www-form-urlencoded"));
		// Keys like txt[0] are expected with their brackets as written, not encoded.
		assertTrue(got.endsWith("\ntxt[0]=%E4%BD%A0%E5%A5%BD"));

		File f = File.createTempFile("head", ".png");
		FileOutputStream out = new FileOutputStream(f);
		out.write("PNGDATA".getBytes());
		out.close();
		AjaxParams multi = new AjaxParams();
		multi.put("txt[0]", "你好");
		multi.put("img[1]", f);
		multi.put("sex", (String) null);
		p = new Probe();
		new FinalHttp().post(base + "/up", multi, p);
		p.await();
		assertTrue(p.successOnMain);
		assertTrue(got.contains("multipart/form-data; boundary="));
		assertTrue(got.contains("name=\"txt[0]\"\r\n\r\n你好\r\n"));
		assertTrue(got.contains("name=\"img[1]\"; filename=\"" + f.getName() + "\"\r\n"));
		assertTrue(got.contains("\r\n\r\nPNGDATA\r\n"));
		assertFalse(got.contains("sex"));
	}

	@Test
	public void errorStatusAndRefusedConnectionFailOnMain() throws Exception {
		Probe p = new Probe();
		new FinalHttp().get(base + "/err", p);
		assertTrue(p.await().failureOnMain);
		assertNull(p.successOnMain);

		Probe q = new Probe();
		// Port 1 on localhost is expected to refuse the connection.
		new FinalHttp().get("http://127.0.0.1:1/", q);
		assertTrue(q.await().failureOnMain);
		assertNull(q.successOnMain);
	}
}
