/*
 * Runs on the main looper whatever thread constructs it, and reaches the listener only through a
 * weak reference, so pending messages do not keep it alive.
 */
package com.cd.libs.utils;

import java.lang.ref.WeakReference;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程把消息交给监听者；只弱引用监听者（通常是 Activity）
 */
public class MyHandler extends Handler {
	public interface HandleMessageListener {
		void handleMessage(Message msg);
	}

	private WeakReference<HandleMessageListener> listener;

	public MyHandler(HandleMessageListener listener) {
		super(Looper.getMainLooper());
		this.listener = new WeakReference<HandleMessageListener>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		HandleMessageListener l = listener.get();
		// Messages are dropped once the listener is collected.
		if (l != null)
			l.handleMessage(msg);
	}
}
