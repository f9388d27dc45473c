/*
 * Shows short toasts from any thread by posting to the main looper when needed. One Toast is kept
 * and only its text changes while the application context stays the same, so repeated messages
 * update one toast instead of creating a new one each time.
 */
package com.telvalia.sichuanfeiyi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示；任意线程都可调用，在主线程显示，连续提示复用同一个 Toast
 */
public class ToastUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static Toast toast;
	private static Context toastContext;

	public static void show(Context ctx, final String msg) {
		final Context app = ctx.getApplicationContext();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow(app, msg);
		} else {
			MAIN.post(new Runnable() {
				public void run() {
					showNow(app, msg);
				}
			});
		}
	}

	private static void showNow(Context app, String msg) {
		if (toast == null || toastContext != app) {
			toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
			toastContext = app;
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
