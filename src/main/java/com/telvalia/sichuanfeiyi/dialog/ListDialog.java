/*
 * A full-width picker dialog that lists strings and writes the one the user taps into a given
 * TextView, then closes. The list view and adapter are built in the constructor. setData supplies
 * both the strings and the target TextView, so it must be called before the dialog is shown.
 */
package com.telvalia.sichuanfeiyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.libs.layout.AdaptiveScreen;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.ListAdapter;

public class ListDialog extends Dialog implements AdapterView.OnItemClickListener {

	private Context context;
	private AdaptiveScreen as;
	private ListView listView;
	private ListAdapter adapter;
	private TextView textView;
	private String[] list;

	public ListDialog(Context context) {
		super(context, R.style.mydialog);
		this.context = context;
		init();
	}

	private void init() {
		setContentView(initView());
		WindowManager.LayoutParams lay = getWindow().getAttributes();
		lay.width = WindowManager.LayoutParams.MATCH_PARENT;
		lay.height = lay.width;
	}

	private View initView() {
		as = new AdaptiveScreen((Activity) context);
		View view = LayoutInflater.from(context)
				.inflate(R.layout.listdialog, null);
		listView = (ListView) as.getRateView(view, R.id.listview, true);
		// This runs from the constructor, before setData, so the adapter starts with a null list;
		// setData later passes the real array to it.
		adapter = new ListAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	/**
	 * Replaces the items and the target on each call, so one dialog can serve several fields. The
	 * list array must match what the adapter shows, because onItemClick indexes it by position.
	 */
	public void setData(TextView textView, String[] list) {
		this.textView = textView;
		this.list = list;
		adapter.setData(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position comes from the adapter's rows and indexes the array from the last setData call.
		// If that call was never made, list and textView are null and this line throws.
		textView.setText(list[position]);
		cancel();
	}
}
