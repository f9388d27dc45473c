/*
 * Pairs a list position with the TextView shown for it, so both can be passed around together.
 */
package com.telvalia.sichuanfeiyi.bean;

import android.widget.TextView;

public class LineBean {
	private int position;
	private TextView view;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public TextView getView() {
		return view;
	}

	public void setView(TextView view) {
		this.view = view;
	}
}
