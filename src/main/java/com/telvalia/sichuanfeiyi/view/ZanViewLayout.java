/*
 * Shows a row of avatar images in a caller-supplied horizontal LinearLayout. configSize and
 * setImgs only store values, and notifyDataChanged rebuilds the row from them, so it must be
 * called after each change. The size has to be set before the rebuild, since every cell uses it.
 */
package com.telvalia.sichuanfeiyi.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cd.libs.imageloader.ImageLoader;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.config.SDConfig;

import java.util.List;

/**
 * 点赞头像栏：在给定的横向 LinearLayout 里每个头像一格。保留传入的列表，notifyDataChanged 按它重画
 */
public class ZanViewLayout {

	private LinearLayout layout;
	private Context context;
	private List<String> imgs;
	private int size;
	private ImageLoader imageLoader;

	public ZanViewLayout(LinearLayout layout, Context context) {
		this.layout = layout;
		this.context = context;
		imageLoader = new ImageLoader(SDConfig.USERS);
	}

	public ZanViewLayout configSize(int size) {
		this.size = size;
		return this;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public void notifyDataChanged() {
		// Clearing first keeps a rebuild from stacking new cells after the old ones; a null list
		// leaves the row empty.
		layout.removeAllViews();
		if (imgs == null) {
			return;
		}
		// 放不下的头像被布局裁掉
		for (String url : imgs) {
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 5;
			layout.addView(img, lp);
			imageLoader.displayImage(url, img, size, size, R.drawable.touxiang);
		}
	}
}
