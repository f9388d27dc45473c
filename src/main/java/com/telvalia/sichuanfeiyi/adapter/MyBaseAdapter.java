/*
 * Packs children into horizontal LinearLayout rows of numColumns equal-weight cells; getView asks
 * the subclass for each cell via getChildView and wires its click to the stored listener.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 在 ListView 里按网格显示：每行放 numColumns 个子项，子类用 getChildCount/getChildView
 * 代替 getCount/getView。点击子项时 OnItemClickListener 收到的 position 是子项的序号。
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	private int numColumns = 1;
	private AdapterView.OnItemClickListener onItemClickListener;

	public abstract Context getContext();

	public abstract int getChildCount();

	public abstract View getChildView(int position, View convertView,
			ViewGroup parent);

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		// Rounds up: 7 children in 3 columns gives (7+2)/3 = 3 rows; numColumns must stay above 0.
		return (getChildCount() + numColumns - 1) / numColumns;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setWeightSum(numColumns);
		}
		for (int i = 0; i < numColumns; i++) {
			final int childPosition = position * numColumns + i;
			View old = row.getChildAt(i);
			// Cells past the last child are hidden but kept, so the row keeps its width split.
			if (childPosition >= getChildCount()) {
				// 最后一行不满时空出位置
				if (old != null) {
					old.setVisibility(View.INVISIBLE);
				}
				continue;
			}
			// The cell view at the same index is offered back as convertView; a different view
			// returned replaces it at that index.
			View child = getChildView(childPosition, old, row);
			child.setVisibility(View.VISIBLE);
			if (child != old) {
				if (old != null) {
					row.removeViewAt(i);
				}
				row.addView(child, i, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// The listener gets null as parent and the child index as both position
						// and id.
						onItemClickListener.onItemClick(null, v,
								childPosition, childPosition);
					}
				}
			});
		}
		return row;
	}
}
