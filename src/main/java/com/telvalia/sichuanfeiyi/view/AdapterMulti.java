/*
 * ListView that sets a flag at the start of each measure pass and clears it at the next layout, so
 * an adapter's getView can check isOnMeasure and skip binding while rows are only measured. The
 * flag stays true from a measure until the following layout.
 */
package com.telvalia.sichuanfeiyi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that tells its adapter whether it is only measuring, so getView can skip binding then.
 */
public class AdapterMulti extends ListView {

	private boolean onMeasure = false;

	public AdapterMulti(Context context) {
		super(context);
	}

	public AdapterMulti(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdapterMulti(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isOnMeasure() {
		return onMeasure;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		onMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		onMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
