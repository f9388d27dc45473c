package com.telvalia.sichuanfeiyi.utils;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 在后台线程用 Loader 取图，回到主线程显示；列表复用的 ImageView 只显示最后一次请求的图
 */
public class BitmapLoader {
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	// 每个 ImageView 最近一次的请求
	private static final Map<ImageView, Object> REQUESTS = new WeakHashMap<ImageView, Object>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Loader loader;

	public interface Loader {
		Bitmap getBitmap(String path, int width, int height, int tag);
	}

	public BitmapLoader setLoader(Loader loader) {
		this.loader = loader;
		return this;
	}

	public void display(final ImageView iv, final String path, final int width, final int height, final int tag) {
		final Object request = new Object();
		REQUESTS.put(iv, request);
		EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bm = loader.getBitmap(path, width, height, tag);
				handler.post(new Runnable() {
					public void run() {
						if (REQUESTS.get(iv) == request && bm != null) {
							iv.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}
}
