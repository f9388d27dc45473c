package com.telvalia.sichuanfeiyi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照、选图之外还能选视频、播放视频、取视频缩略图
 */
public class ImageSelect extends com.cd.libs.utils.ImageSelect {
	private Activity activity;

	public ImageSelect(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/** 从相册选视频，data.getData() 是视频的 uri */
	public void openVideoAlbum(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
		activity.startActivityForResult(intent, requestCode);
	}

	public static void playVideo(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/*");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 视频缩略图，kind 为 MINI_KIND 或 MICRO_KIND；取不到时为 null */
	@SuppressWarnings("deprecation")
	public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
		Bitmap bm = ThumbnailUtils.createVideoThumbnail(path, kind);
		if (bm == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bm, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
