/*
 * Builds a two-column grid of Config.MAPIMAGES with their Config.MAPCITYNAMES captions inside the
 * given layout, all in the constructor. Each item goes into the column whose running height is
 * smaller, with ties going left. That column's height then grows by the image's height-to-width
 * ratio. Every item shares the one click listener, which tells items apart by their Integer tag.
 */
package com.telvalia.sichuanfeiyi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.config.Config;

/**
 * 地图页的瀑布流：两列城市图片，每项放进较矮的一列。每项的 tag 是城市下标
 */
public class waterfallView {

	private LinearLayout linearLeft;
	private LinearLayout linearRight;
	// 两列已放内容的高度（以列宽为单位）
	private float LeftHeight = 0;
	private float RightHeight = 0;

	public waterfallView(Context context, LinearLayout layout, View.OnClickListener listener) {
		layout.setOrientation(LinearLayout.HORIZONTAL);
		linearLeft = addColumn(context, layout);
		linearRight = addColumn(context, layout);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < Config.MAPIMAGES.length; i++) {
			boolean left = LeftHeight <= RightHeight;
			LinearLayout column = left ? linearLeft : linearRight;
			View item = inflater.inflate(R.layout.item_waterfall, column, false);
			ImageView img = (ImageView) item.findViewById(R.id.img_top_waterfall);
			img.setImageResource(Config.MAPIMAGES[i]);
			((TextView) item.findViewById(R.id.txt_location_waterfall)).setText(Config.MAPCITYNAMES[i]);
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(listener);
			column.addView(item);
			Drawable d = img.getDrawable();
			// A missing drawable or a zero width counts as a square (1); e.g. a 400x600 image adds
			// 1.5.
			float h = d == null || d.getIntrinsicWidth() <= 0 ? 1 : (float) d.getIntrinsicHeight() / d.getIntrinsicWidth();
			if (left) {
				LeftHeight += h;
			} else {
				RightHeight += h;
			}
		}
	}

	private LinearLayout addColumn(Context context, LinearLayout layout) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 splits the parent's width evenly between the two columns.
		layout.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return column;
	}
}
