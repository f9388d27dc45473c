// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare.OnekeyShare). Sharing services are
// not rebuilt: show() keeps the share as its platform's last share, readable through
// OnekeyShare.getLastShare(platformName) (keys title, titleUrl, url, text, imageUrl, imagePath;
// only those set), then reports onComplete(platform, Platform.ACTION_SHARE, ...) off the main
// thread.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare implements PlatformActionListener {
	private static final HashMap<String, HashMap<String, String>> lastShares = new HashMap<String, HashMap<String, String>>();

	private final HashMap<String, String> share = new HashMap<String, String>();
	private PlatformActionListener callback;
	private String platform;

	/** 某平台最后一次分享的内容，没有则为 null */
	public static synchronized HashMap<String, String> getLastShare(String platformName) {
		return lastShares.get(platformName);
	}

	public void setSilent(boolean silent) {
		// 无编辑界面
	}

	public void setTitle(String title) {
		share.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		share.put("titleUrl", titleUrl);
	}

	public void setUrl(String url) {
		share.put("url", url);
	}

	public void setText(String text) {
		share.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		share.put("imageUrl", imageUrl);
	}

	public void setImagePath(String imagePath) {
		share.put("imagePath", imagePath);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(Context context) {
		synchronized (OnekeyShare.class) {
			lastShares.put(platform, new HashMap<String, String>(share));
		}
		final Platform p = ShareSDK.getPlatform(platform);
		final PlatformActionListener l = callback;
		// Every share is reported complete; onError and onCancel never come, unlike a real share
		// that can fail.
		new Thread(new Runnable() {
			public void run() {
				l.onComplete(p, Platform.ACTION_SHARE, new HashMap<String, Object>());
			}
		}).start();
	}

	// 回调转回来时无界面可更新
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
	}

	public void onError(Platform platform, int action, Throwable t) {
	}

	public void onCancel(Platform platform, int action) {
	}
}
