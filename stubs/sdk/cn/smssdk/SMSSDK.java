// Stand-in for Mob's SMSSDK (cn.smssdk.SMSSDK). getVerificationCode asks the replacement server
// (system property feiyi.server) for a code: GET <feiyi.server>/sms/send?zone=&phone=&appkey=,
// then calls afterEvent on every registered EventHandler off the main thread; unregisterEventHandler
// removes one.
package cn.smssdk;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Unlike Mob's SMSSDK, only getVerificationCode does anything here; the submit and
 * supported-countries events have constants but no methods that raise them.
 */
public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
	private static String appKey;

	public static void initSDK(Context context, String key, String secret) {
		// The secret argument is ignored, unlike in Mob's SMSSDK; the key is sent as appkey, or as
		// the text null if initSDK never ran.
		appKey = key;
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void getVerificationCode(final String zone, final String phone) {
		new Thread(new Runnable() {
			public void run() {
				try {
					send(zone, phone);
					afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
				} catch (Exception e) {
					afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, e);
				}
			}
		}).start();
	}

	private static void send(String zone, String phone) throws Exception {
		URL url = new URL(System.getProperty("feiyi.server") + "/sms/send?zone="
				+ URLEncoder.encode(zone, "UTF-8") + "&phone=" + URLEncoder.encode(phone, "UTF-8")
				+ "&appkey=" + URLEncoder.encode(String.valueOf(appKey), "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("sms/send: HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			String body = out.toString("UTF-8");
			if (new JSONObject(body).optInt("status") != 1) {
				throw new IOException("sms/send: " + body);
			}
		} finally {
			conn.disconnect();
		}
	}

	private static void afterEvent(int event, int result, Object data) {
		ArrayList<EventHandler> list;
		synchronized (SMSSDK.class) {
			list = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler h : list) {
			h.afterEvent(event, result, data);
		}
	}
}
