/*
 * Feeds a spinner of text options shown as RadioButtons, with at most one of them checked. The
 * constructor registers the adapter with a SpinnerControl, whose onSpinner call records the chosen
 * position. Each getView then checks the button only at that position.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.utils.SpinnerControl;

import java.util.List;

public class TabSpinnerAdapter extends BaseAdapter implements MyBaseSpinnerAdapter, SpinnerControl.OnCheckSpinner {
	private Context context;
	private List<String> datas;
	/**
	 * -1 means no option is selected, so at first every button is unchecked.
	 */
	private int selectedPosition=-1;
	public TabSpinnerAdapter(Context context,List<String> datas,SpinnerControl sc){
		this.context=context;
		this.datas=datas;
		sc.setOnCheckSpinner(this);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public void setIndex(int position, String msg) {
		datas.set(position, msg);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioButton radioButton;
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
			radioButton = (RadioButton) view.findViewById(R.id.button);
			LayoutUtils.setTextSize(radioButton, 25);
		} else {
			view = convertView;
			radioButton = (RadioButton) view.findViewById(R.id.button);
		}
		radioButton.setText(datas.get(position));
		// Only the first two positions get the left and right background drawables; any later
		// position keeps the background its view already has.
		if (position == 0) {
			radioButton.setBackgroundResource(R.drawable.spinner_left);
		} else if (position == 1) {
			radioButton.setBackgroundResource(R.drawable.spinner_right);
		}
		
		if (selectedPosition==position) {
			radioButton.setChecked(true);
		}else {
			radioButton.setChecked(false);
		}
		return view;
	}

	@Override
	public void onSpinner(int position) {
		this.selectedPosition=position;
	}

}
