/*
 * Drives a menu in which tapping the jia button fans two buttons out along an arc, and tapping it
 * again pulls them back. createView must run first. It stores the three buttons, derives 60-degree
 * arc offsets from a scaled radius, sets the margins and builds two opening and two closing
 * translate animations, each with an id and this object as listener. onClick toggles between
 * openAnim and closeAnim through a static flag, and onAnimationEnd shows or hides a button based
 * on the id of the animation that finished.
 */
package com.telvalia.sichuanfeiyi.anim;

import android.graphics.Point;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;

public class TwoFuDongAnim implements View.OnClickListener, Animation.AnimationListener {

	private Button jiaButton;
	private Button wenziButton;
	private Button tupianButton;
	// 第一象限的圆形
	private int radius = 100;
	/**
	 * Static, so every instance of this class shares one open/closed flag; openAnim sets it true,
	 * and closeAnim and destory set it false.
	 */
	private static Boolean isClick = false;
	// 标记动画中控制的按钮id
	private static final int zt = 22;
	private static final int zy = 23;
	private static final int st = 12;
	private static final int sy = 13;
	private Point[] point = new Point[4];

	private Animation ztupianAnimation;
	private Animation stupianAnimation;
	private Animation swenziAnimation;
	private Animation zwenziAnimation;

	public void createView(Button jia, Button wenzi, Button tupianButton) {
		this.jiaButton = jia;
		this.wenziButton = wenzi;
		this.tupianButton = tupianButton;

		radius = LayoutUtils.getRate4px(radius);

		for (int i = 0; i < point.length; i++) {
			point[i] = new Point();
		}
		// If the scaled radius is 100, height is 86 and weight is 50, so point[1] is (86,50) and
		// point[2] is (86,-50).
		int height = (int) (radius * Math.sin(Math.PI / 3));
		int weight = (int) (radius * Math.cos(Math.PI / 3));
		point[0].x = 0;
		point[0].y = radius;
		point[1].x = height;
		point[1].y = weight;
		point[2].x = height;
		point[2].y = -weight;

		// Margins shifted by the matching point equal the jia margins (top radius, right 0); with
		// radius 100, wenzi at top 50, right 86 moved by (86,50) lands at top 100, right 0.
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) wenziButton.getLayoutParams();
		layout.topMargin = radius - weight;
		layout.rightMargin = height;
		wenziButton.setLayoutParams(layout);

		layout = (RelativeLayout.LayoutParams) tupianButton.getLayoutParams();
		layout.topMargin = radius + weight;
		layout.rightMargin = height;
		tupianButton.setLayoutParams(layout);

		layout = (RelativeLayout.LayoutParams) jia.getLayoutParams();
		layout.topMargin = radius;
		layout.rightMargin = 0;
		jia.setLayoutParams(layout);

		int time = 400;
		// Opening animations start at the point offset and end at the laid-out spot, and closing
		// ones do the reverse, all over 400 ms to match the jia rotation.
		zwenziAnimation = AnimUtils.getTranslateAnimation(point[1].x, 0, point[1].y, 0, time, zt);
		ztupianAnimation = AnimUtils.getTranslateAnimation(point[2].x, 0, point[2].y, 0, time, zy);
		swenziAnimation = AnimUtils.getTranslateAnimation(0, point[1].x, 0, point[1].y, time, st);
		stupianAnimation = AnimUtils.getTranslateAnimation(0, point[2].x, 0, point[2].y, time, sy);

		zwenziAnimation.setAnimationListener(this);
		ztupianAnimation.setAnimationListener(this);
		swenziAnimation.setAnimationListener(this);
		stupianAnimation.setAnimationListener(this);
		jia.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jia_btn:
			if (!isClick) {
				openAnim();
			} else {
				closeAnim();
			}
			break;
		}
	}

	// 打开动画
	public void openAnim() {
		isClick = true;
		// The jia rotation holds its -45 degree end state until closeAnim rotates it back to 0.
		jiaButton.startAnimation(AnimUtils.animRotate(0, -45, 0.5f, 0.5f));
		wenziButton.startAnimation(zwenziAnimation);
		tupianButton.startAnimation(ztupianAnimation);
	}

	// 关闭动画
	private void closeAnim() {
		isClick = false;
		jiaButton.startAnimation(AnimUtils.animRotate(-45, 0, 0.5f, 0.5f));
		wenziButton.startAnimation(swenziAnimation);
		tupianButton.startAnimation(stupianAnimation);
	}

	// 退出时的处理
	public void destory() {
		isClick = false;
		jiaButton.clearAnimation();
		wenziButton.clearAnimation();
		tupianButton.clearAnimation();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the four translate animations from createView have this listener, so the MyAnim id
		// tells which button reached which end state.
		if (animation instanceof Animation) {
			MyAnim myAnim = (MyAnim) animation;
			switch (myAnim.getId()) {
			case zt:
				wenziButton.setVisibility(View.VISIBLE);
				break;
			case zy:
				tupianButton.setVisibility(View.VISIBLE);
				break;
			case st:
				wenziButton.setVisibility(View.INVISIBLE);
				break;
			case sy:
				tupianButton.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
