package com.cd.libs.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Multipart upload and file download over HttpURLConnection. Byte progress goes to the Callback
 * at most once per rate milliseconds, and once at the end.
 */
public class MyUPLoad {
	private static final String BOUNDARY = "----MyUPLoad7d93b1a2c4";
	private static final String LINE = "\r\n";
	private Callback callBack;
	private int rate;

	public interface Callback {
		void onLoading(long count, long current);
	}

	public void setCallBack(Callback callBack, int rate) {
		this.callBack = callBack;
		this.rate = rate;
	}

	/**
	 * Sends the string fields, then the files, as multipart/form-data and returns the reply body.
	 * Progress counts the file bytes.
	 */
	public String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setChunkedStreamingMode(0);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (Entry<String, String> e : params.entrySet()) {
			write(out, "--" + BOUNDARY + LINE + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE + LINE
					+ e.getValue() + LINE);
		}
		long count = 0;
		long current = 0;
		for (File f : files.values()) {
			count += f.length();
		}
		for (Entry<String, File> e : files.entrySet()) {
			write(out, "--" + BOUNDARY + LINE + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ e.getValue().getName() + "\"" + LINE + "Content-Type: application/octet-stream" + LINE + LINE);
			current = copy(new FileInputStream(e.getValue()), out, count, current);
			write(out, LINE);
		}
		write(out, "--" + BOUNDARY + "--" + LINE);
		out.close();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(conn.getInputStream(), body, 0, 0);
		return body.toString("UTF-8");
	}

	public void downFile(String url, File target) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(target);
		try {
			copy(in, out, conn.getContentLength(), 0);
		} finally {
			out.close();
		}
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	// count<=0 时不报进度
	private long copy(InputStream in, OutputStream out, long count, long current) throws IOException {
		byte[] buf = new byte[8192];
		long last = 0;
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (callBack != null && count > 0 && (now - last >= rate || current == count)) {
					last = now;
					callBack.onLoading(count, current);
				}
			}
		} finally {
			in.close();
		}
		return current;
	}
}
