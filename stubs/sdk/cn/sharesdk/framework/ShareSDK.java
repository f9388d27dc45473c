// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK): hands out one Platform
// per name. Sign-in and sharing services are not rebuilt; see Platform and OnekeyShare.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		// 无需配置文件
	}

	public static void setConnTimeout(int timeout) {
		// 不联网
	}

	public static void setReadTimeout(int timeout) {
		// 不联网
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name);
			platforms.put(name, p);
		}
		return p;
	}
}
