package com.cd.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 底部弹出的选项框，选择或取消后自动关闭
 */
public class ActionSheet extends Dialog implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	public interface OnitemclickListener {
		/** parent 的 id 是 setId 设置的 id */
		void onItemClick(AdapterView<?> parent, int position);

		void onCancel();
	}

	private ListView listView;
	private TextView cancelView;
	private OnitemclickListener listener;

	/**
	 * @param flag 调用方都传 0，未用
	 */
	public ActionSheet(Context context, int theme, int flag) {
		super(context, theme);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setOnItemClickListener(this);
		root.addView(listView);
		cancelView = item(context);
		cancelView.setBackgroundColor(Color.WHITE);
		cancelView.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = cancelView.getPaddingTop() / 2;
		root.addView(cancelView, lp);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(root);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static TextView item(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(18);
		tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		return tv;
	}

	public void setOnItemclickListener(OnitemclickListener listener) {
		this.listener = listener;
	}

	public void setData(String[] items, String cancel) {
		listView.setAdapter(new ArrayAdapter<String>(getContext(), 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView == null ? item(getContext()) : (TextView) convertView;
				tv.setText(getItem(position));
				return tv;
			}
		});
		cancelView.setText(cancel);
	}

	/**
	 * 回调里 AdapterView 的 id
	 */
	public void setId(int id) {
		listView.setId(id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		if (listener != null)
			listener.onItemClick(parent, position);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null)
			listener.onCancel();
	}
}
