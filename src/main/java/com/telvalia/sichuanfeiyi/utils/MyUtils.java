/*
 * Static helpers with no shared state: text and phone checks, a network check that also shows a
 * toast, uri and bitmap file handling, relative time labels, and size-driven bitmap downscaling.
 */
package com.telvalia.sichuanfeiyi.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cd.libs.utils.Tools;

public class MyUtils {

	/** null、空串或只有空白 */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 有可用网络；没有时提示 */
	public static boolean isNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, and a network that
		// exists but is not yet connected also fails.
		if (info != null && info.isConnected()) {
			return true;
		}
		ToastUtils.show(context, "网络不可用，请检查网络");
		return false;
	}

	/** 大陆手机号 */
	public static boolean isPhoneNumberValid(String phone) {
		// matches() must cover the whole string: a 1, one digit from 3 to 9, then nine digits, 11
		// in all.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public static boolean isSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** 相册返回的 uri 转成文件路径，uri 为 null 时返回 null */
	public static String uriToDir(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		// file uris already carry the path; other uris are looked up in the media store's DATA
		// column, giving null when no row comes back.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** 读本地图片，文件不存在时返回 null */
	public static Bitmap getLoacalBitmap(String path) {
		return Tools.decodeBitmap(path, 0, 0);
	}

	/** 读缓存的图片，不存在时返回 null */
	public static Bitmap decodeBitmap(String path) {
		return Tools.decodeBitmap(path, 0, 0);
	}

	/** 把图片存为 dir + name（name 以 "/" 开头），返回该路径 */
	public static String saveBitmap(String name, Bitmap bm, String dir) throws IOException {
		// Creates missing folders first; a name ending in .png in any case is written as PNG,
		// anything else as JPEG at quality 100.
		new File(dir).mkdirs();
		File file = new File(dir + name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bm.compress(name.toLowerCase(Locale.US).endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 发布时间显示为相对时间：刚刚、N分钟前、N小时前、N天前，更早的显示日期；
	 * 认不出的时间（如本地插入的"刚刚"）原样返回
	 */
	public static String replaceTime(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			// parse(String) ignores text after the matched part, so a value with trailing seconds
			// still parses.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return time;
		}
		// Whole minutes elapsed; a time in the future gives a negative count and shows as 刚刚. E.g.
		// 150 minutes gives 150 / 60 = 2小时前, 4320 minutes gives 3天前, and from 5760 minutes (4
		// days) on the date is shown.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 4 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** 图片按比例压缩到约 maxSize KB（JPEG 计），返回新图，不回收原图 */
	public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Size is measured as a quality-100 JPEG in memory, whatever format the bitmap came from.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		double size = baos.size() / 1024.0;
		if (size <= maxSize) {
			// Under the limit a mutable ARGB_8888 copy is returned, so callers get a new bitmap in
			// both branches.
			return bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		// Dividing each side by the square root cuts the pixel count by size / maxSize: 400 KB
		// with maxSize 100 gives scale 2, turning 1000×800 into 500×400; Math.max keeps each side
		// at least 1.
		double scale = Math.sqrt(size / maxSize);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() / scale)),
				Math.max(1, (int) (bitmap.getHeight() / scale)), true);
	}
}
