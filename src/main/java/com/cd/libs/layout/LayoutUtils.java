package com.cd.libs.layout;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 把设计稿（宽 720px）上的像素值换算成屏幕像素
 */
public class LayoutUtils {

	/** 设计稿像素 -> 屏幕像素（按宽度比例） */
	public static int getRate4px(float px) {
		if (!ScreenConfig.INIT)
			ScreenConfig.init(null);
		return Math.round(px * ScreenConfig.ABS_RATEW);
	}

	/** 横向距离的换算（左右边距） */
	public static int getRate4density(float value) {
		return getRate4px(value);
	}

	/**
	 * 调整位置、大小：按比例缩放 view 现有的宽高和边距，isMin 时两个方向都用较小的比例
	 */
	public static void rateScale(Context context, View v, boolean isMin) {
		if (!ScreenConfig.INIT)
			ScreenConfig.init(context);
		ViewGroup.LayoutParams lp = v == null ? null : v.getLayoutParams();
		if (lp == null)
			return;
		float rw = isMin ? ScreenConfig.MINRATE : ScreenConfig.ABS_RATEW;
		float rh = isMin ? ScreenConfig.MINRATE : ScreenConfig.RATE_H;
		if (lp.width > 0)
			lp.width = Math.round(lp.width * rw);
		if (lp.height > 0)
			lp.height = Math.round(lp.height * rh);
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
			mp.leftMargin = Math.round(mp.leftMargin * rw);
			mp.rightMargin = Math.round(mp.rightMargin * rw);
			mp.topMargin = Math.round(mp.topMargin * rh);
			mp.bottomMargin = Math.round(mp.bottomMargin * rh);
		}
		v.setLayoutParams(lp);
	}

	/** 设计稿字号（px）按宽度比例设置 */
	public static void setTextSize(TextView tv, float px) {
		if (!ScreenConfig.INIT)
			ScreenConfig.init(tv.getContext());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px * ScreenConfig.ABS_RATEW);
	}
}
