package com.cd.libs.layout;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 对话框等非 Activity 界面的缩放，activity 可以为 null
 */
public class AdaptiveScreen {
	private Activity activity;

	public AdaptiveScreen(Activity activity) {
		this.activity = activity;
	}

	public View getRateView(View parent, int id, boolean isMin) {
		View v = parent.findViewById(id);
		LayoutUtils.rateScale(parent.getContext(), v, isMin);
		if (!ScreenConfig.INITBAR && activity != null)
			ScreenConfig.initBar(activity, v);
		return v;
	}

	public View getTextView(View parent, int id, boolean isMin, float textSize) {
		View v = getRateView(parent, id, isMin);
		if (v instanceof TextView)
			LayoutUtils.setTextSize((TextView) v, textSize);
		return v;
	}
}
