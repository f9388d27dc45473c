package com.cd.libs.layout;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕参数：设计稿宽 720px、高 1280px，按屏幕求缩放比例
 */
public class ScreenConfig {
	private static final float DESIGN_W = 720f;
	private static final float DESIGN_H = 1280f;

	public static boolean INIT;
	public static boolean INITBAR;
	/** 屏幕宽（px） */
	public static int SCRREN_W;
	/** 宽度比例 */
	public static float ABS_RATEW;
	/** 高度比例（去掉状态栏） */
	public static float RATE_H;
	/** 宽高比例中较小的一个 */
	public static float MINRATE;

	private static List<View> views = new ArrayList<View>();

	/**
	 * 读取屏幕尺寸；context 为 null 时用系统的显示参数
	 */
	public static void init(Context context) {
		Resources res = context == null ? Resources.getSystem() : context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		int bar = 0;
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0)
			bar = res.getDimensionPixelSize(id);
		SCRREN_W = dm.widthPixels;
		ABS_RATEW = SCRREN_W / DESIGN_W;
		RATE_H = (dm.heightPixels - bar) / DESIGN_H;
		MINRATE = Math.min(ABS_RATEW, RATE_H);
		INIT = true;
	}

	/**
	 * 第一个界面的 view 到来时调用：比例就绪，缩放先前排队的 view
	 */
	public static void initBar(Activity activity, View v) {
		if (!INIT)
			init(activity);
		INITBAR = true;
		for (View view : views)
			LayoutUtils.rateScale(activity, view, false);
		views.clear();
	}

	/**
	 * 比例未就绪时先排队，initBar 时按宽高比例分别缩放
	 */
	public static void addView(View v) {
		views.add(v);
	}
}
