/*
 * Has no layout of its own and only hosts a VideoDialog, which calls getFile with a recorded path.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.telvalia.sichuanfeiyi.dialog.VideoDialog;

/**
 * 摄像：VideoDialog 录好后把视频路径（video）返回给调用者
 */
public class VideoActivity extends Activity implements VideoDialog.OnVideo,
		DialogInterface.OnCancelListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoDialog dialog = new VideoDialog(this);
		dialog.setOnCancelListener(this);
		dialog.showDialog(this);
	}

	@Override
	public void getFile(String path) {
		// Only sets the result; the activity finishes when the dialog is cancelled, and without
		// getFile the caller gets RESULT_CANCELED.
		setResult(RESULT_OK, new Intent().putExtra("video", path));
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}
}
