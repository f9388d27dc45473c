/*
 * Works on one int array copied from the bitmap and written back at the end; the source itself is
 * changed and returned only when reuse is allowed and it is mutable, otherwise a mutable ARGB_8888
 * copy is.
 */
package com.cd.libs.utils;

import android.graphics.Bitmap;

/**
 * 模糊：横竖两个方向的盒式模糊各做两遍，近似高斯模糊
 */
public class FastBlur {
	public static Bitmap doBlur(Bitmap src, int radius, boolean canReuseInBitmap) {
		Bitmap bm = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
		int w = bm.getWidth(), h = bm.getHeight();
		int[] pix = new int[w * h];
		bm.getPixels(pix, 0, w, 0, 0, w, h);
		for (int i = 0; i < 2; i++) {
			// Rows first (neighbours 1 apart, rows w apart), then columns (neighbours w apart,
			// columns 1 apart).
			box(pix, h, w, 1, w, radius);
			box(pix, w, h, w, 1, radius);
		}
		bm.setPixels(pix, 0, w, 0, 0, w, h);
		return bm;
	}

	// lines 条线，每条 len 个点；点距 step，线距 stride；窗口 [i-r, i+r]，边缘取端点
	private static void box(int[] p, int lines, int len, int step, int stride, int r) {
		int[] out = new int[len];
		int d = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * stride;
			int[] sum = new int[4];
			for (int i = -r; i <= r; i++)
				add(sum, p[base + clamp(i, len) * step], 1);
			for (int i = 0; i < len; i++) {
				// Integer division truncates each channel: with r=1, red values 10, 20, 31 give
				// 61/3 = 20.
				out[i] = (sum[0] / d) << 24 | (sum[1] / d) << 16 | (sum[2] / d) << 8 | sum[3] / d;
				add(sum, p[base + clamp(i + r + 1, len) * step], 1);
				add(sum, p[base + clamp(i - r, len) * step], -1);
			}
			for (int i = 0; i < len; i++)
				p[base + i * step] = out[i];
		}
	}

	private static void add(int[] sum, int c, int sign) {
		sum[0] += sign * (c >>> 24);
		sum[1] += sign * (c >> 16 & 0xff);
		sum[2] += sign * (c >> 8 & 0xff);
		sum[3] += sign * (c & 0xff);
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : i >= len ? len - 1 : i;
	}
}
