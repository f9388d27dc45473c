/*
 * Shows each string of the given list as one text row and reuses recycled row views.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;

import java.util.List;

/**
 * 一行一个字符串（新闻分类筛选）
 */
public class SimpleStringAdapter extends BaseAdapter {

	private Context context;
	private List<String> datas;

	public SimpleStringAdapter(Context context, List<String> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public String getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates item_simple_string only when no recycled view is given. attachToRoot is false
		// because the list adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_simple_string, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textview);
		textView.setText(datas.get(position));
		return convertView;
	}
}
