package com.cd.libs.afinal;

import android.content.Context;
import android.view.View;

import com.cd.libs.imageloader.ImageLoader;

/**
 * 每个实例有自己的缓存目录和占位图，加载交给 ImageLoader
 */
public class FinalBitmap {
	private ImageLoader loader;
	private int loadingResId;
	private int failResId;

	private FinalBitmap(Context context) {
		loader = new ImageLoader(context.getCacheDir().getPath());
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context.getApplicationContext());
	}

	public FinalBitmap configDiskCachePath(String path) {
		loader = new ImageLoader(path);
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingResId = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		failResId = resId;
		return this;
	}

	/**
	 * ImageView 显示为图片，其它 view 显示为背景
	 */
	public void display(View view, String uri, int width, int height) {
		loader.display(view, uri, width, height, loadingResId, failResId);
	}
}
