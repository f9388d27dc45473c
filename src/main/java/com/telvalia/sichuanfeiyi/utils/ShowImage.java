/*
 * Builds click listeners that decode the file at click time, so a file written after the listener
 * was attached still shows; each click opens a new full-screen dialog whose image closes it when
 * tapped.
 */
package com.telvalia.sichuanfeiyi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.cd.libs.utils.Tools;

/**
 * 点击后全屏显示本地图片，再点关闭；图片文件还不存在时不响应
 */
public class ShowImage {
	private Activity activity;

	public ShowImage(Activity activity) {
		this.activity = activity;
	}

	public View.OnClickListener getOnclick(final String filePath) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				Bitmap bm = Tools.decodeBitmap(filePath, 0, 0);
				if (bm == null) {
					return;
				}
				final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				ImageView iv = new ImageView(activity);
				iv.setImageBitmap(bm);
				iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(iv);
				dialog.show();
			}
		};
	}
}
