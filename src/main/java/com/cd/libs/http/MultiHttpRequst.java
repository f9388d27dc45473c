/*
 * Issues typed GET requests by URL and reports them to one RequestListener, with an optional
 * per-URL cache. With caching on, the first parsed result per URL is kept in map, and one
 * HttpRequest per URL is reused so a request already in flight is not sent again. With caching
 * off, every call builds a fresh HttpRequest and always fetches. The code passed to get is echoed
 * back so the listener can tell requests apart.
 */
package com.cd.libs.http;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;

import java.util.HashMap;
import java.util.Map;

public class MultiHttpRequst<T> {

	public Map<String, Object> map = new HashMap<String, Object>();
	private RequestListener<T> listener;
	private FinalHttp finalHttp = new FinalHttp();

	public interface RequestListener<T> {
		// code用于区分不同的请求
		void onResult(int type, T t, int code, boolean iscache);

		void onFailure(Throwable t, int errorNo, String strMsg, int code);

	}

	private Map<String, HttpRequest> request = new HashMap<String, HttpRequest>();

	private boolean iscache = false;
	public Class<T> type;

	public MultiHttpRequst(Class<T> type) {
		this.type = type;
	}

	public void get(int tp, String url, int code) {
		Object cached = null;
		if (iscache) {
			cached = map.get(url);
		}
		// A cached value is only served when a listener is set; otherwise the request goes to the
		// network.
		if (cached == null || listener == null) {
			HttpRequest hp = null;
			if (iscache) {
				hp = request.get(url);
			}
			if (hp == null) {
				hp = new HttpRequest(code, listener, map);
				if (iscache) {
					request.put(url, hp);
				}
			}
			if (!hp.isLoading()) {
				hp.get(tp, finalHttp, url, type);
			}
		} else {
			// Cache hits report iscache as false, while network results report true.
			listener.onResult(tp, (T) cached, code, false);
		}

	}

	public void setCache(boolean iscache) {
		this.iscache = iscache;
	}

	public void setListener(RequestListener<T> listener) {
		this.listener = listener;
	}

	public class HttpRequest {
		private int code = -1;
		private RequestListener<T> listener;
		public Map<String, Object> map;
		private boolean isloading;

		public HttpRequest(int code, RequestListener<T> listener,
				Map<String, Object> map) {
			this.code = code;
			// The listener is captured here, so later setListener calls do not reach HttpRequest
			// objects already kept in request.
			this.listener = listener;
			this.map = map;
		}

		public boolean isLoading() {
			return isloading;
		}

		public void get(final int tp, FinalHttp fh, final String url,
				Class<T> type) {
			isloading = true;
			fh.get(url, new SimpleGsonAjaxCallBack<T>(type) {
				@Override
				public void onResult(T t) {
					if (listener != null) {
						// 包装返回
						listener.onResult(tp, t, code, true);
					}
					// Only the first result per URL is stored; later fetches do not replace it.
					if (iscache && map != null && map.get(url) == null) {
						map.put(url, t);
					}
					isloading = false;
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if (listener != null) {
						listener.onFailure(t, errorNo, strMsg, code);
					}
					isloading = false;
				}
			});
		}
	}
}
