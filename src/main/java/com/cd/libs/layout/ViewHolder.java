/*
 * Caches a row's child views in a SparseArray kept as the row's tag, so each found child costs one
 * findViewById; the tag must hold nothing else.
 */
package com.cd.libs.layout;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的子 view 缓存，存在 convertView 的 tag 里
 */
public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
