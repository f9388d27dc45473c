/*
 * One watcher copies the edit box's full text into whichever bean is bound, so setBean switches
 * the target without re-registering; with no bean bound, edits are not stored.
 */
package com.telvalia.sichuanfeiyi.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.telvalia.sichuanfeiyi.bean.GrablgBean;

/**
 * 把输入框的文字存进当前绑定的 GrablgBean
 */
public class MyTextWatcher implements TextWatcher {
	private GrablgBean bean;

	public void setBean(GrablgBean bean) {
		this.bean = bean;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (bean != null) {
			bean.setTXT(s.toString());
		}
	}
}
