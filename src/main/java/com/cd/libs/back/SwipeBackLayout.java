package com.cd.libs.back;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住 Activity 的内容：从左边缘向右拖过宽度的 1/3 松手即关闭 Activity
 */
public class SwipeBackLayout extends FrameLayout {
	private static final float FINISH_RATE = 1 / 3f;

	private Activity activity;
	private View content;
	private boolean enable = true;
	private boolean tracking, dragging;
	private float downX, downY;
	private final int edgeSize, touchSlop;
	private final GradientDrawable shadow = new GradientDrawable(
			GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x00000000, 0x55000000 });

	public SwipeBackLayout(Context context) {
		super(context);
		edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setEnableGesture(boolean enable) {
		this.enable = enable;
	}

	/**
	 * 把 decor 的内容移到本布局里
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this, 0);
	}

	/**
	 * 把内容滑出屏幕后关闭
	 */
	public void scrollToFinishActivity() {
		content.animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
			public void run() {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || tracking;
	}

	// 返回是否正在拖动
	private boolean track(MotionEvent ev) {
		if (!enable || content == null)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			tracking = downX <= edgeSize;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (tracking && !dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY))
				dragging = true;
			if (dragging) {
				content.setTranslationX(Math.max(0, dx));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean wasDragging = dragging;
			if (dragging) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& content.getTranslationX() > getWidth() * FINISH_RATE)
					scrollToFinishActivity();
				else
					content.animate().translationX(0).setDuration(200);
			}
			tracking = dragging = false;
			return wasDragging;
		}
		return dragging;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean ret = super.drawChild(canvas, child, drawingTime);
		int left = (int) (child.getLeft() + child.getTranslationX());
		if (child == content && left > 0) {
			// 内容左侧的阴影
			shadow.setBounds(left - edgeSize, child.getTop(), left, child.getBottom());
			shadow.draw(canvas);
		}
		return ret;
	}
}
