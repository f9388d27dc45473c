package com.cd.libs.afinal.http;

/**
 * Callbacks of one request. FinalHttp calls onSuccessPre on its worker thread (for parsing),
 * and onStart, onSuccess and onFailure on the main thread.
 */
public abstract class AjaxCallBack<T> {

	// 进度回调的最小间隔(毫秒)
	public int getRate() {
		return 1000;
	}

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccessPre(T t) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
