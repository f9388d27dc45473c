package com.telvalia.sichuanfeiyi.anim;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 描述：移动与旋转动画工具<br>
 */
public class AnimUtils {

	/**
	 * 移动动画效果
	 * 
	 * @param startx
	 *            :初始的x位置
	 * @param endx
	 *            ：最终的x位置
	 * @param starty
	 *            :初始的y位置
	 * @param endy
	 *            ：最终的y位置
	 * @param duration
	 *            :动画时间
	 * @param id
	 *            ：要标识的id
	 * @return 带id的移动动画
	 */
	public static Animation getTranslateAnimation(float startx, float endx, float starty, float endy,
			final long duration, final int id) {

		// MyTranslateAnimation carries the id so onAnimationEnd can cast to MyAnim and tell which
		// button finished.
		MyTranslateAnimation temp = new MyTranslateAnimation(startx, endx, starty, endy);
		temp.setDuration(duration);
		temp.setId(id);
		return temp;
	}

	/**
	 * 以自身为参照的旋转动画，结束后保持状态
	 * 
	 * @param fromDegrees
	 *            :起始角度
	 * @param toDegrees
	 *            ：结束角度
	 * @param pivotXValue
	 *            :旋转中心x（相对自身）
	 * @param pivotYValue
	 *            ：旋转中心y（相对自身）
	 * @return 旋转动画
	 */
	public static Animation animRotate(float fromDegrees, float toDegrees, float pivotXValue, float pivotYValue) {
		RotateAnimation animationRotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, pivotXValue,
				Animation.RELATIVE_TO_SELF, pivotYValue);
		// Fill-after keeps the end angle, so the plus button stays rotated between open and close.
		animationRotate.setFillAfter(true);
		// Matches the 400 ms used for the translate animations so rotation and movement finish
		// together.
		animationRotate.setDuration(400);
		return animationRotate;
	}
}
