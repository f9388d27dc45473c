/*
 * Lists AttentionChild rows and shows a letter header above the first row of each group that
 * shares a first sort letter. getView asks getSectionForPosition for the row's letter as a char
 * code, then asks getPositionForSection for the first row with that letter. The header is shown
 * only when that first row is the row being drawn. Because the search starts from the top, rows
 * with the same letter must sit next to each other for each group to get one header.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.AttentionChild;

import java.util.List;

/**
 * 按拼音首字母分组的民族列表，每组第一行显示字母
 */
public class NationSortAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Used only to inflate the row layout.
	 */
	private Context context;
	/**
	 * Held as given, not copied, so changes to the caller's list show after notifyDataSetChanged.
	 */
	private List<AttentionChild> datas;

	public NationSortAdapter(Context context, List<AttentionChild> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is passed in. A recycled row keeps its old
		// header visibility, so both branches below must set it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.nationsort_item, parent, false);
		}
		AttentionChild child = datas.get(position);
		View catalogLayout = convertView.findViewById(R.id.cataloglayout);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		// 该组第一行显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalogLayout.setVisibility(View.VISIBLE);
			catalog.setText(child.getSortLetters());
		} else {
			// GONE rather than INVISIBLE, so later rows of a group leave no empty space where the
			// header would be.
			catalogLayout.setVisibility(View.GONE);
		}
		title.setText(child.getName());
		return convertView;
	}

	/** 该行首字母的 char 值 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the first char of sortLetters unchanged, so "A" gives 65. A null or empty
		// sortLetters throws here.
		return datas.get(position).getSortLetters().charAt(0);
	}

	/** 首字母为 section 的第一行，没有则 -1 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < datas.size(); i++) {
			// Upper-cases the letter before comparing, so section 65 matches a row whose
			// sortLetters is "A".
			if (datas.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		// -1 never equals a row position, so getView hides the header when no row matches.
		return -1;
	}

	@Override
	public Object[] getSections() {
		// Gives no section labels; the letter headers come only from getView.
		return null;
	}
}
