/*
 * Launches the system camera or image picker from the given activity with a caller-chosen request
 * code; the photo file or picked image must be handled in that activity's onActivityResult by
 * matching the code.
 */
package com.cd.libs.utils;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照或从相册选图，结果回到 activity 的 onActivityResult
 */
public class ImageSelect {
	private Activity activity;

	public ImageSelect(Activity activity) {
		this.activity = activity;
	}

	/** 拍照存到 saveFile，返回的 data 为 null */
	public void openCamera(File saveFile, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the photo to this file uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
		activity.startActivityForResult(intent, requestCode);
	}

	/** 从相册选图，data.getData() 是图片的 uri */
	public void openPhotoAlbum(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
