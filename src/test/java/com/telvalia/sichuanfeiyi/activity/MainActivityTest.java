/*
 * Exercises start-up and the main screen. The splash leads to the guide on first start and
 * straight to MainActivity after that. Tab taps and swipes move both the ViewPager and the tab
 * indicator, back must be pressed twice within two seconds to leave, and resuming clears the
 * change flags kept in MyApplication. Helpers read the indicator's position from its animation and
 * feed raw touch and key events.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSteps.next;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.telvalia.sichuanfeiyi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// 启动页的动画走完后跳到的界面
	private static <T extends BaseActivity> T afterSplash(Class<T> c) {
		SplashActivity s = Robolectric.setupActivity(SplashActivity.class);
		// The wait covers the splash's run; next is handed the finished splash and the class
		// expected after it.
		until(s::isFinishing);
		return next(s, c);
	}

	@Test
	public void firstStartShowsTheGuideThenLaterStartsGoStraightToMain() {
		GuideActivity g = afterSplash(GuideActivity.class);
		View enter = g.findViewById(R.id.enter_btn);
		ViewPager pager = g.findViewById(R.id.viewpager);
		// The enter button stays hidden until the last guide page, index 2.
		assertEquals(View.GONE, enter.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		next(g, MainActivity.class);
		// A second start skips the guide, so the first pass through it was remembered.
		afterSplash(MainActivity.class);
	}

	// 指示条当前的横向位置
	private static float indicatorX(MainActivity m) {
		Animation a = m.findViewById(R.id.hsv_view).findViewById(R.id.img).getAnimation();// 在的页里也有个 img
		Transformation t = new Transformation();
		a.initialize(1, 1, 1, 1);
		// Samples the animation one second past now, so a move that started recently and lasts no
		// longer than that is read at its end position.
		a.getTransformation(SystemClock.uptimeMillis() + 1000, t);
		float[] v = new float[9];
		t.getMatrix().getValues(v);
		// MTRANS_X of the 3x3 matrix is the horizontal offset, which is compared with the tab's
		// left edge.
		return v[Matrix.MTRANS_X];
	}

	private static void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// All events use y = 300 and the same down and event time; only x and the action change.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 300, 0));
		// 10 ms of looper time between events lets the pager process each event before the next
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	@Test
	public void tabTapAndSwipeSwitchPagesAndMoveTheIndicator() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = m.findViewById(R.id.viewpage);
		ViewGroup tabs = m.findViewById(R.id.hsv_content);
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(tabs.getChildAt(2).getLeft(), indicatorX(m), 0);
		float w = pager.getWidth();
		touch(pager, MotionEvent.ACTION_DOWN, w * 0.9f);
		// Moves left in steps of 0.1 width from 0.9 to about 0.1, a drag across most of the page
		// that takes the pager from page 2 to page 3.
		for (float x = 0.8f; x > 0.1f; x -= 0.1f)
			touch(pager, MotionEvent.ACTION_MOVE, w * x);
		touch(pager, MotionEvent.ACTION_UP, w * 0.1f);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(tabs.getChildAt(3).getLeft(), indicatorX(m), 0);
	}

	private static void back(MainActivity m) {
		// Both key down and key up are sent, as a real back press does.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		back(m);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100);// 它看的是 System.currentTimeMillis
		// The first toast's two seconds have passed, so this press only shows the toast again.
		back(m);// 隔了两秒多：再问一次
		assertFalse(m.isFinishing());
		// This press comes right after the previous one, within two seconds, so the activity
		// finishes.
		back(m);
		assertTrue(m.isFinishing());
	}

	@Test
	public void aRefreshOnResumeClearsTheFlagThatAskedForIt() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MyApplication app = MyApplication.getInstance();
		app.setPERSON_CHANGE(true);// 登录后 LoginView 设的那些
		app.setSIDEFEIYI_CHANGE(true);
		app.setCHUANREN_CHANGE(true);
		MyApplication.PERSON_INFO_HAS_CHANGE = true;
		// Pause then resume runs onResume again, where all four flags set above must be cleared.
		c.pause().resume();
		assertFalse(app.isPERSON_CHANGE() || app.isSIDEFEIYI_CHANGE() || app.isCHUANREN_CHANGE()
				|| MyApplication.PERSON_INFO_HAS_CHANGE);
	}
}
