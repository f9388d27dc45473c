/*
 * Listener for parsed results, failures, start and progress relayed by SimpleGsonAjaxCallBack.
 */
package com.cd.libs.gson;

public interface SimpleGsoninface<T> {
	void onResult(T t);
	void onFailure(Throwable t, int errorNo,String strMsg);
	void onStart();
	void onLoading(long count, long current);
}
