package com.cd.libs.afinal;

import android.os.Handler;
import android.os.Looper;

import com.cd.libs.afinal.http.AjaxCallBack;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.http.MyUPLoad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map.Entry;

/**
 * HTTP over HttpURLConnection. Each request runs on its own thread: the reply body (UTF-8) goes
 * to onSuccessPre there, then to onSuccess on the main thread; an I/O error or an error status
 * goes to onFailure on the main thread.
 */
public class FinalHttp {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void get(String url, AjaxCallBack<String> callBack) {
		send(url, null, callBack);
	}

	// 有文件时为 multipart, 否则为 UTF-8 表单
	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(url, params, callBack);
	}

	private void send(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(escape(url), params);
					callBack.onSuccessPre(body);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, 0, e.getMessage());
						}
					});
				}
			}
		}, "FinalHttp").start();
	}

	private String request(String url, AjaxParams params) throws IOException {
		if (params != null && !params.fileParams.isEmpty()) {
			return new MyUPLoad().post(url, params.urlParams, params.fileParams);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (params != null) {
			StringBuilder form = new StringBuilder();
			for (Entry<String, String> e : params.urlParams.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		// 4xx/5xx 时 getInputStream 抛出 IOException
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	// 地址中的中文等非 ASCII 字符和空格按 UTF-8 转义, 其余原样
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			if (b > ' ') {
				sb.append((char) b);
			} else {
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
