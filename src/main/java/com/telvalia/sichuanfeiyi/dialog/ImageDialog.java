/*
 * A full-width dialog that shows one drawable resource as the background of a single ImageView. It
 * builds its view once in the constructor, and showDialog swaps the image and then shows the
 * dialog.
 */
package com.telvalia.sichuanfeiyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cd.libs.layout.AdaptiveScreen;
import com.telvalia.sichuanfeiyi.R;

public class ImageDialog extends Dialog {

	private AdaptiveScreen as;
	private Context context;
	private ImageView img;

	public ImageDialog(Context context) {
		super(context, R.style.mydialog);
		this.context = context;
		init();
	}

	private void init() {
		setContentView(initViews());
		WindowManager.LayoutParams lay = getWindow().getAttributes();
		lay.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Copies MATCH_PARENT into the height too, so both window dimensions are set to fill the
		// parent.
		lay.height = lay.width;
	}

	private View initViews() {
		as = new AdaptiveScreen((Activity) context);
		View v = LayoutInflater.from(context)
				.inflate(R.layout.imagedialog, null);
		img = (ImageView) as.getRateView(v, R.id.img, true);
		return v;
	}

	public void showDialog(int resId) {
		img.setBackgroundResource(resId);
		show();
	}
}
