/*
 * Shows each string of the array in the title view of a list_item row, recycling row views the
 * list hands back.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;

/**
 * ListDialog 的选项列表，数据可以先为 null，之后用 setData 给出
 */
public class ListAdapter extends BaseAdapter {

	private Context context;
	private String[] list;

	public ListAdapter(Context context, String[] list) {
		this.context = context;
		this.list = list;
	}

	public void setData(String[] list) {
		this.list = list;
		// Keeps the given array reference itself and redraws.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array gives count 0, so getItem and getView are never asked for a position while
		// it is null.
		return list == null ? 0 : list.length;
	}

	@Override
	public String getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(list[position]);
		return convertView;
	}
}
