/*
 * Builds the folder paths the app uses on external storage. A static block sets ROOT once, when
 * the class loads, and each constant below adds a subfolder to ROOT.
 */
package com.telvalia.sichuanfeiyi.config;

import android.os.Environment;

public class SDConfig {

	public static String ROOT;

	static {
		// ROOT is set only when external storage reports MEDIA_MOUNTED. Otherwise it stays null,
		// and string concatenation turns every path below into text starting with "null", so NEWS
		// becomes "null/news".
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/SCFeiYi";

		} 
	}

	/**
	 * These fields come after the static block in the source, so they are set after it runs and
	 * see the ROOT it assigned.
	 */
	public static final String NEWS = ROOT + "/news";

	public static final String VOLOUNTEER = ROOT + "/wish";
	
	public static final String CHUANREN = ROOT + "/chuanren";
	public static final String CACHE_IMAGE_ROOT = ROOT + "/CACHE_IMG";

	public static final String USERS = ROOT + "/user";

	public static final String MAP = ROOT + "/map";

	public static final String ADDDT = ROOT + "/adddt";
	public static final String IMAGE = ROOT + "/images";
	public static final String VIDEO = ROOT + "/video";
	public static final String VOICE = ROOT + "/voice";
	public static final String CHUANREN_SIDE = ROOT + "/chuanrenside";

}
