/*
 * Builds a filter bar from a tab adapter and shows a drop-down list below the bar's parent for the
 * tapped tab. Tab i uses the i-th list given to addData, so lists must be added in tab order, and
 * a tab without a list does nothing. Opening and closing report the open tab, or -1, through
 * OnCheckSpinner and then rebind every tab so the adapter can redraw its state.
 */
package com.telvalia.sichuanfeiyi.utils;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.MyBaseSpinnerAdapter;

/**
 * 筛选栏：container 里每个 tab 是 adapter 的一项；点 tab i 在栏下弹出 addData 的第 i 个列表，
 * 选中第 p 项后 tab 改名为该项，并回调 onItemClick(container, 项, p, i)
 */
public class SpinnerControl {
	private LinearLayout container;
	private Activity activity;
	private BaseAdapter adapter;
	private List<List<String>> datas = new ArrayList<List<String>>();
	private TabOnItemClickListener onItemClickListener;
	private OnCheckSpinner onCheckSpinner;
	private PopupWindow popup;

	public interface TabOnItemClickListener {
		void onItemClick(View parent, View v, int position, int where);
	}

	/** 展开的 tab 序号，-1 表示收起 */
	public interface OnCheckSpinner {
		void onSpinner(int position);
	}

	public SpinnerControl(LinearLayout container, Activity activity) {
		this.container = container;
		this.activity = activity;
	}

	/**
	 * The intersection bound guarantees the adapter implements MyBaseSpinnerAdapter, which the
	 * item click relies on when it casts. Existing tabs are discarded and one is created per
	 * adapter item, each keeping its own index.
	 */
	public <T extends BaseAdapter & MyBaseSpinnerAdapter> void setAdapter(T adapter) {
		this.adapter = adapter;
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = adapter.getView(i, null, container);
			final int where = i;
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					show(where);
				}
			});
			container.addView(tab);
		}
	}

	/** 每个 tab 一个列表，按 tab 顺序加 */
	public void addData(List<String> data) {
		datas.add(data);
	}

	public void setOnItemClickListener(TabOnItemClickListener l) {
		this.onItemClickListener = l;
	}

	public void setOnCheckSpinner(OnCheckSpinner l) {
		this.onCheckSpinner = l;
	}

	// 用已有的 tab 重新绑定
	private void refresh() {
		// Passes each existing tab as the convert view, so the adapter updates it in place instead
		// of making a new view.
		for (int i = 0; i < container.getChildCount(); i++) {
			adapter.getView(i, container.getChildAt(i), container);
		}
	}

	private void check(int where) {
		if (onCheckSpinner != null) {
			onCheckSpinner.onSpinner(where);
		}
		refresh();
	}

	private void show(final int where) {
		if (where >= datas.size()) {
			return;
		}
		check(where);
		final List<String> data = datas.get(where);
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.my_spinner_item, R.id.title, data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				((MyBaseSpinnerAdapter) adapter).setIndex(where, data.get(position));
				// setIndex runs before dismiss because dismissing calls check(-1), whose refresh
				// then redraws the tab with the chosen text.
				popup.dismiss();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(container, v, position, where);
				}
			}
		});
		// Focusable popup; the transparent background together with outside-touchable lets a touch
		// outside close it, which leads to check(-1).
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				check(-1);
			}
		});
		// Anchored below the container's parent, so the list opens under the whole bar rather than
		// under one tab.
		popup.showAsDropDown((View) container.getParent());
	}
}
