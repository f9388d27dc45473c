/*
 * Renders AttentionChild rows that the caller has already sorted by sortLetters, with a letter
 * header on the first row of each run. The delete button shows on the row chosen through the
 * callback from getOnAtten, and its click reports the row position to OnDelClick.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.activity.AttentionActivity;
import com.telvalia.sichuanfeiyi.bean.AttentionChild;

import java.util.List;

/**
 * 关注的传人，按拼音首字母分组；长按一行显示该行的"取消关注"
 */
public class AttentionSortAdapter extends BaseAdapter {

	private Context context;
	private List<AttentionChild> datas;
	private OnDelClick onDelClick;
	private int delPosition = -1;// 显示删除按钮的行

	public AttentionSortAdapter(Context context, List<AttentionChild> datas,
			OnDelClick onDelClick) {
		this.context = context;
		this.datas = datas;
		this.onDelClick = onDelClick;
	}

	public void setData(List<AttentionChild> datas) {
		this.datas = datas;
		// New data clears the chosen row so a stale position never shows a delete button.
		delPosition = -1;
		notifyDataSetChanged();
	}

	public List<AttentionChild> getData() {
		return datas;
	}

	public AttentionActivity.OnAtten getOnAtten() {
		return new AttentionActivity.OnAtten() {
			@Override
			public void onAtten(int position) {
				// One row at a time: a new position replaces the old one.
				delPosition = position;
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getCount() {
		// null data counts as empty, so getView is not called for it.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public AttentionChild getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sort_item, parent, false);
		}
		// Headers compare each row with the one before, so letters A, A, B show headers on rows 0
		// and 2; unsorted data would repeat a letter's header.
		AttentionChild child = datas.get(position);
		View catalogLayout = convertView.findViewById(R.id.cataloglayout);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		View delet = convertView.findViewById(R.id.delet);
		// 该组第一行显示字母
		if (position == 0
				|| !child.getSortLetters().equals(
						datas.get(position - 1).getSortLetters())) {
			catalogLayout.setVisibility(View.VISIBLE);
			catalog.setText(child.getSortLetters());
		} else {
			catalogLayout.setVisibility(View.GONE);
		}
		title.setText(child.getName());
		// Recycled rows carry old visibility and listener, so both are set on every call.
		delet.setVisibility(position == delPosition ? View.VISIBLE : View.GONE);
		delet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDelClick.onDelClick(position);
			}
		});
		return convertView;
	}

	public interface OnDelClick {
		void onDelClick(int position);
	}
}
