/*
 * Drives a SwipeBackActivity with synthetic edge drags under Robolectric and checks whether the
 * activity finishes. Screen gives it a plain FrameLayout as content. swipe dispatches a down, two
 * moves and an up to the decor view. It then advances the main looper by one second so any settle
 * animation completes before isFinishing is read.
 */
package com.cd.libs.back;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackActivityTest {
	public static class Screen extends SwipeBackActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new FrameLayout(this));
		}
	}

	// 从左边缘拖到宽度的 rate 处松手
	private static Screen swipe(boolean enable, float rate) {
		Screen a = Robolectric.buildActivity(Screen.class).setup().get();
		a.getSwipeBackLayout().setEnableGesture(enable);
		View decor = a.getWindow().getDecorView();
		// e.g. a decor 1080 px wide and a rate of 0.6 give a release at x=648, with the halfway
		// move at 324.
		float x = decor.getWidth() * rate;
		long t = SystemClock.uptimeMillis();
		// Starting at x=2 puts the touch on the left edge.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x / 2, 300, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 300, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a;
	}

	@Test
	public void dragFromLeftEdgeFinishes() {
		assertTrue(swipe(true, 0.6f).isFinishing());
	}

	@Test
	public void shortOrDisabledDragKeepsActivity() {
		assertFalse(swipe(true, 0.2f).isFinishing());
		assertFalse(swipe(false, 0.6f).isFinishing());
	}
}
