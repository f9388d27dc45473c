/*
 * Opens or hides the soft keyboard for an EditText from a runnable posted on the view with a 300
 * ms delay.
 */
package com.cd.libs.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputTools {
	/**
	 * 稍后打开（"open"）或关闭软键盘，等刚显示的输入框拿到焦点
	 */
	public static void KeyBoard(final EditText et, final String status) {
		et.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Any other status, null included, hides it.
				if ("open".equals(status))
					imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
				else
					imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
		}, 300);
	}
}
