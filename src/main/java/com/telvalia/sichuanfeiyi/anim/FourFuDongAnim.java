/*
 * Drives a menu in which tapping the jia button fans four buttons out along a quarter circle, and
 * tapping it again pulls them back. createView must run first. It stores the buttons, computes
 * four arc points from a scaled radius and sets each button's margins. It also builds eight
 * translate animations, four opening and four closing, each tagged with an id and listened to by
 * this object. onClick alternates between openAnim and closeAnim using a static flag, and
 * onAnimationEnd uses the finished animation's id to show or hide the matching button.
 */
package com.telvalia.sichuanfeiyi.anim;

import android.graphics.Point;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;

public class FourFuDongAnim implements View.OnClickListener, Animation.AnimationListener {

	private Button jiaButton;
	private Button wenziButton;
	private Button tupianButton;
	private Button yuyinButton;
	private Button shipinButton;
	// 第一象限的圆形
	private int radius = 150;
	/**
	 * Static, so every instance of this class shares one open/closed flag; openAnim sets it true,
	 * and closeAnim and destory set it false.
	 */
	private static Boolean isClick = false;
	// 标记动画中控制的按钮id
	private static final int zw = 21;
	private static final int zt = 22;
	private static final int zy = 23;
	private static final int zs = 24;
	private static final int sw = 11;
	private static final int st = 12;
	private static final int sy = 13;
	private static final int ss = 14;
	/**
	 * Offsets at 90, 45, 0 and -45 degrees on the arc, filled in by createView.
	 */
	private Point[] point = new Point[4];

	private Animation ztupianAnimation;
	private Animation zyuyinAnimation;
	private Animation zshipinAnimation;
	private Animation swenziAnimation;
	private Animation stupianAnimation;
	private Animation syuyinAnimation;
	private Animation sshipinAnimation;
	private Animation zwenziAnimation;

	public void createView(Button jia, Button wenzi, Button tupianButton, Button yuyinButton, Button shipinButton) {
		this.jiaButton = jia;
		this.wenziButton = wenzi;
		this.tupianButton = tupianButton;
		this.yuyinButton = yuyinButton;
		this.shipinButton = shipinButton;

		radius = LayoutUtils.getRate4px(radius);

		for (int i = 0; i < point.length; i++) {
			point[i] = new Point();
		}
		// If the scaled radius is 150, height and weight both truncate to 106, giving points
		// (0,150), (106,106), (150,0) and (106,-106).
		int height = (int) (radius * Math.sin(Math.PI / 4));
		int weight = (int) (radius * Math.cos(Math.PI / 4));
		point[0].x = 0;
		point[0].y = radius;
		point[1].x = weight;
		point[1].y = height;
		point[2].x = radius;
		point[2].y = 0;
		point[3].x = weight;
		point[3].y = -height;

		// Each button's margins shifted by its point equal the jia margins (top radius, right 0);
		// with radius 150, tupian at top 44, right 106 moved by (106,106) lands at top 150, right
		// 0.
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) tupianButton.getLayoutParams();
		layout.topMargin = radius - height;
		layout.rightMargin = weight;
		tupianButton.setLayoutParams(layout);

		layout = (RelativeLayout.LayoutParams) yuyinButton.getLayoutParams();
		layout.topMargin = radius;
		layout.rightMargin = radius;
		yuyinButton.setLayoutParams(layout);

		layout = (RelativeLayout.LayoutParams) shipinButton.getLayoutParams();
		layout.topMargin = radius + height;
		layout.rightMargin = weight;
		shipinButton.setLayoutParams(layout);
		
		layout = (RelativeLayout.LayoutParams) jia.getLayoutParams();
		layout.topMargin = radius;
		layout.rightMargin = 0;
		jia.setLayoutParams(layout);

		int time = 400;
		// The z animations run from the point offset back to the laid-out spot, so the buttons
		// travel out from the jia position; the s animations reverse this. All take 400 ms, the
		// same as the rotation in AnimUtils.animRotate.
		zwenziAnimation = AnimUtils.getTranslateAnimation(point[0].x, 0, point[0].y, 0, time, zw);
		ztupianAnimation = AnimUtils.getTranslateAnimation(point[1].x, 0, point[1].y, 0, time, zt);
		zyuyinAnimation = AnimUtils.getTranslateAnimation(point[2].x, 0, point[2].y, 0, time, zy);
		zshipinAnimation = AnimUtils.getTranslateAnimation(point[3].x, 0, point[3].y, 0, time, zs);
		swenziAnimation = AnimUtils.getTranslateAnimation(0, point[0].x, 0, point[0].y, time, sw);
		stupianAnimation = AnimUtils.getTranslateAnimation(0, point[1].x, 0, point[1].y, time, st);
		syuyinAnimation = AnimUtils.getTranslateAnimation(0, point[2].x, 0, point[2].y, time, sy);
		sshipinAnimation = AnimUtils.getTranslateAnimation(0, point[3].x, 0, point[3].y, time, ss);

		zwenziAnimation.setAnimationListener(this);
		ztupianAnimation.setAnimationListener(this);
		zyuyinAnimation.setAnimationListener(this);
		zshipinAnimation.setAnimationListener(this);
		swenziAnimation.setAnimationListener(this);
		stupianAnimation.setAnimationListener(this);
		syuyinAnimation.setAnimationListener(this);
		sshipinAnimation.setAnimationListener(this);
		// Only jia gets this click listener, so the single case in onClick covers every click it
		// receives.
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
		// The rotation holds its -45 degree end state, which closeAnim then rotates back to 0.
		jiaButton.startAnimation(AnimUtils.animRotate(0, -45, 0.5f, 0.5f));
		wenziButton.startAnimation(zwenziAnimation);
		tupianButton.startAnimation(ztupianAnimation);
		yuyinButton.startAnimation(zyuyinAnimation);
		shipinButton.startAnimation(zshipinAnimation);
	}

	// 关闭动画
	private void closeAnim() {
		isClick = false;
		jiaButton.startAnimation(AnimUtils.animRotate(-45, 0, 0.5f, 0.5f));
		wenziButton.startAnimation(swenziAnimation);
		tupianButton.startAnimation(stupianAnimation);
		yuyinButton.startAnimation(syuyinAnimation);
		shipinButton.startAnimation(sshipinAnimation);
	}

	// 退出时的处理
	public void destory() {
		isClick = false;
		// Stops any running animations; button visibility is not changed here.
		jiaButton.clearAnimation();
		wenziButton.clearAnimation();
		tupianButton.clearAnimation();
		yuyinButton.clearAnimation();
		shipinButton.clearAnimation();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the eight translate animations built in createView have this listener, so the id
		// read through MyAnim identifies the button and the direction that just finished.
		if (animation instanceof Animation) {
			MyAnim myAnim = (MyAnim) animation;
			switch (myAnim.getId()) {
			case zw:
				wenziButton.setVisibility(View.VISIBLE);
				break;
			case zt:
				tupianButton.setVisibility(View.VISIBLE);
				break;
			case zy:
				yuyinButton.setVisibility(View.VISIBLE);
				break;
			case zs:
				shipinButton.setVisibility(View.VISIBLE);
				break;
			case sw:
				wenziButton.setVisibility(View.INVISIBLE);
				break;
			case st:
				tupianButton.setVisibility(View.INVISIBLE);
				break;
			case sy:
				yuyinButton.setVisibility(View.INVISIBLE);
				break;
			case ss:
				shipinButton.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
