/*
 * Shows ListData items as title/value rows from my_list_item, scaling a row once when it is
 * inflated and binding its text on every getView call. Views are found through the library
 * ViewHolder helper rather than a tag set here. reFresh swaps in a new list and redraws.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ViewHolder;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.ListData;

import java.util.List;

public class MyListAdapter extends BaseAdapter {

	private Context context;
	private List<ListData> data;

	public MyListAdapter(Context context, List<ListData> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list shows as no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	/**
	 * Does the same lookup as getItem but is typed as ListData, so callers need no cast.
	 */
	public ListData getDataAt (int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title, value;
		// Only new rows are scaled and sized; recycled ones keep those settings.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_list_item, parent,
					false);
			title = (TextView) ViewHolder.getView(convertView, R.id.title);
			value = (TextView) ViewHolder.getView(convertView, R.id.value);
			/**
			 * 调整位置、大小
			 */
            LayoutUtils.rateScale(context, convertView.findViewById(R.id.line_layout),true);
            LayoutUtils.rateScale(context, convertView.findViewById(R.id.jiantou),true);

            LayoutUtils.setTextSize(title, 30);
            LayoutUtils.setTextSize(value, 25);
		} else {
			title = (TextView) ViewHolder.getView(convertView, R.id.title);
			value = (TextView) ViewHolder.getView(convertView, R.id.value);
			ViewHolder.getView(convertView, R.id.jiantou);
		}
		ListData ld = data.get(position);
		title.setText(ld.getTitle());
		// A null value hides the value view entirely with GONE. It is made VISIBLE again for
		// non-null values because a recycled row may have been hidden before.
		if (ld.getValue() != null) {
			value.setVisibility(View.VISIBLE);
			value.setText(ld.getValue());
		} else {
			value.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Replaces the list reference and redraws.
	 */
	public void reFresh(List<ListData> data){
		this.data = data;
		notifyDataSetChanged();
	}
}
