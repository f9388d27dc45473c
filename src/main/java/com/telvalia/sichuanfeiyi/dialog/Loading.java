/*
 * A loading dialog that shows a frame-by-frame spinner animation and can display a message. The
 * layout is inflated and its animation started while the constructor runs. The single-argument
 * constructor sets the loaddialog style, and the other one lets the caller choose a theme.
 */
package com.telvalia.sichuanfeiyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.libs.layout.AdaptiveScreen;
import com.telvalia.sichuanfeiyi.R;

public class Loading extends Dialog {
	private TextView textview;
	private AdaptiveScreen as;

	public Loading(Activity activity) {
		this(activity, R.style.loaddialog);
		this.activity = activity;
		init();
	}

	private Activity activity;

	/**
	 * Builds the view with whatever theme is passed in. On this path, the activity field is still
	 * unset when init runs.
	 */
	public Loading(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		setContentView(initView());
	}

	public void setText(String msg) {
		if (textview != null) {
			textview.setText(msg);
		}
	}

	private View initView() {
		as = new AdaptiveScreen(activity);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.load,
				null);
		as.getRateView(view, R.id.layout, true);
		ImageView imageview = (ImageView) as.getRateView(view, R.id.load_icon, true);

		// The load_icon background in the layout must be an AnimationDrawable, or this cast
		// throws. The animation starts here, at construction, so it is already running when the
		// dialog appears.
		AnimationDrawable ad = (AnimationDrawable) imageview.getBackground();
		ad.start();
		return view;
	}
}
