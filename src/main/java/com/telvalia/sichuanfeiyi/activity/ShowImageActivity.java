/*
 * Has no layout of its own: it shows an ImageDialog for the int "img" extra (0 if absent) and,
 * because the dismiss listener is set before showing, any dismissal also finishes the activity.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.telvalia.sichuanfeiyi.dialog.ImageDialog;

/**
 * 显示 "img" 给出的图片（联系我们的二维码），关掉图片即返回
 */
public class ShowImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageDialog imageDialog = new ImageDialog(this);
		imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		imageDialog.showDialog(getIntent().getIntExtra("img", 0));
	}
}
