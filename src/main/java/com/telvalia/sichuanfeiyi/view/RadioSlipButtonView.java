/*
 * Draws a rounded switch with a white knob that toggles on a tap or a drag. A touch becomes a drag
 * once it moves farther than the touch slop; the knob then follows the finger, and on release the
 * half it ends in sets the state.
 */
package com.telvalia.sichuanfeiyi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关。setCheck 只改显示不通知；点按或拖动改变状态时通知一次
 */
public class RadioSlipButtonView extends View {

	private boolean nowChoose = false;
	private boolean onSlip = false;
	private float downX, nowX;
	private int touchSlop;
	private OnChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public RadioSlipButtonView(Context context) {
		this(context, null);
	}

	public RadioSlipButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Asks for 52×30 dp unless the parent's spec decides otherwise.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float r = h / 2f;
		// 底色：开为绿色，关为灰色
		paint.setColor(nowChoose ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		// 滑块
		float x = onSlip ? Math.max(r, Math.min(w - r, nowX)) : (nowChoose ? w - r : r);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(x, r, r - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = nowX = event.getX();
			onSlip = false;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			if (Math.abs(nowX - downX) > touchSlop) {
				onSlip = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// 拖动按松手位置决定，点按则切换
			boolean choose = onSlip ? event.getX() >= getWidth() / 2f : !nowChoose;
			onSlip = false;
			// The listener hears only real changes, so dragging a switch that is on and releasing
			// on the right half reports nothing.
			if (choose != nowChoose) {
				nowChoose = choose;
				if (listener != null) {
					listener.OnChanged(nowChoose);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onSlip = false;
			break;
		}
		invalidate();
		// Always consumed, so the view keeps getting the rest of the gesture.
		return true;
	}

	public void SetOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	public void setCheck(boolean isChecked) {
		nowChoose = isChecked;
		invalidate();
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
