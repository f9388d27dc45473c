/*
 * Draws the Config.INITIAL letters as a vertical index strip, each in an equal slice of the view's
 * height, and maps the y of each touch to a slice index. While a finger is down the strip has a
 * translucent background and the listener hears each new letter once; lifting or cancelling clears
 * the highlight. choose is the state shared by touch handling and drawing, and the invalidate
 * after every event makes onDraw repaint it.
 */
package com.telvalia.sichuanfeiyi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvalia.sichuanfeiyi.config.Config;

/**
 * 右侧字母索引条，竖排 Config.INITIAL 的字母，触摸时通知所指的字母
 */
public class SideBar extends View {

	private OnTouchingLetterChangedListener listener;
	/**
	 * Index of the highlighted letter; -1 means none, so no letter is drawn bold.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] letters = Config.INITIAL;
		// Slice height per letter; e.g. a 540 px tall view with 27 letters gives 20 px each.
		float single = (float) getHeight() / letters.length;
		// The smaller of 80% of the slice and 80% of the width, so a glyph fits both ways.
		paint.setTextSize(Math.min(single * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			// 选中的字母蓝色加粗
			paint.setColor(i == choose ? Color.rgb(33, 150, 243) : Color.DKGRAY);
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = (getWidth() - paint.measureText(letters[i])) / 2;
			// The baseline sits 80% down the slice, leaving the descent room below it.
			canvas.drawText(letters[i], x, single * i + single * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// e.g. y=250 in a 500 px view of 20 letters gives 10; a y beyond the bottom gives an index
		// that the range check below drops.
		int index = (int) (event.getY() / getHeight() * Config.INITIAL.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
		} else {
			setBackgroundColor(0x40000000);
			// Only a change of index fires the listener, so a drag within one letter reports it
			// once.
			if (index != choose && index >= 0 && index < Config.INITIAL.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(Config.INITIAL[index]);
				}
				choose = index;
			}
		}
		invalidate();
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		listener = l;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
