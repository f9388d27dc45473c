/*
 * Reads the image size in a bounds-only pass, picks a power-of-two sample size, then decodes again
 * with it; any IOException yields null.
 */
package com.cd.libs.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Tools {
	/**
	 * 按目标宽高取样解码本地图片，宽或高为 0 时该方向不限
	 */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(path, opts);
		int sample = 1;
		// Doubles while one more halving still meets each positive target: 4000x3000 with width
		// 1000, height 0 tries 2000, then 1000, then 500 fails, so sample is 4.
		while ((width > 0 || height > 0) && (width <= 0 || opts.outWidth / (sample * 2) >= width)
				&& (height <= 0 || opts.outHeight / (sample * 2) >= height))
			sample *= 2;
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return decode(path, opts);
	}

	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
