/*
 * Turns a string HTTP callback into typed results: the response text is parsed with Gson into type
 * in onSuccessPre and kept in t, then handed to onResult when onSuccess fires. Start, progress and
 * failure events go to the optional SimpleGsoninface listener, and subclasses may override
 * onResult instead of passing one.
 */
package com.cd.libs.gson;

import com.cd.libs.afinal.http.AjaxCallBack;
import com.google.gson.Gson;

public class SimpleGsonAjaxCallBack<T> extends AjaxCallBack<String>{
	private T t;
	private Gson gson = null;
	private Class<T> type;
	private SimpleGsoninface<T> simple;
	public SimpleGsonAjaxCallBack(Class<T> type){
		this.type = type;
	}
	public SimpleGsonAjaxCallBack(Class<T> type,SimpleGsoninface<T> simple){
		this.type = type;
		this.simple = simple;
	}
	@Override
	public void onSuccess(String result) {
		onResult(t);
	}
	@Override
	public void onSuccessPre(String result) {
		if(type!=null){
			// If type is null nothing is parsed, and onResult later receives null.
			t = chuli(result,type);
		}
	}
	public T chuli(String result,Class<T> type){
		if(gson==null){
			gson = new Gson();
		}
		return gson.fromJson(result, type);
	}
	@Override
	public void onLoading(long count, long current) {
		if(simple!=null){
			simple.onLoading(count, current);
		}
	}
	@Override
	public void onStart() {
		if(simple!=null){
			simple.onStart();
		}
	}
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		if(simple!=null){
			simple.onFailure(t, errorNo, strMsg);
		}
	}
	public void onResult(T t){
		if(simple!=null){
			simple.onResult(t);
		}
	}
}
