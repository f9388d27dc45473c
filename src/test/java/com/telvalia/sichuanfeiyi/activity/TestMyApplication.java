package com.telvalia.sichuanfeiyi.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The app as the tests run it (Robolectric takes Test + the manifest's application class): a phone
 * with an SD card mounted before anything reads it, and a media store for the camera's photo.
 */
public class TestMyApplication extends MyApplication {

	/**
	 * This runs in the constructor, before onCreate, so nothing reads the storage state before it
	 * is set to mounted.
	 */
	public TestMyApplication() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// 有 SD 卡
	}

	@Override
	public void onCreate() {
		// The provider is registered before super.onCreate, so media store calls made during
		// startup find it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		super.onCreate();
	}

	/** 媒体库：相机 intent 离开进程前（targetSdk 19）要它扫描 EXTRA_OUTPUT 的文件，这里答回文件本身 */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Takes arg as a file path and returns its file Uri under EXTRA_STREAM. The other
		 * operations return null or 0.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
