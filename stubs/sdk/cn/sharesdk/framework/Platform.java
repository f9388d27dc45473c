// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform). showUser(null) signs in the
// local account named by the system property "sharesdk.account.<name>" (name as in NAME, e.g.
// sharesdk.account.QZone), written "id|nickname|iconUrl|gender" (gender "m" or "f"). It reports
// onComplete(this, ACTION_USER_INFOR, fields) off the main thread; no property -> onCancel;
// a value without the four fields -> onError.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void SSOSetting(boolean disable) {
		// 无客户端，总是本地帐号
	}

	/**
	 * The account argument is ignored; only the system property picks the account.
	 */
	public void showUser(String account) {
		final PlatformActionListener l = listener;
		new Thread(new Runnable() {
			public void run() {
				String value = System.getProperty("sharesdk.account." + name);
				if (value == null) {
					l.onCancel(Platform.this, ACTION_USER_INFOR);
					return;
				}
				String[] f = value.split("\\|", -1);
				if (f.length != 4) {
					l.onError(Platform.this, ACTION_USER_INFOR,
							new IllegalArgumentException("sharesdk.account." + name + ": " + value));
					return;
				}
				db.set(f[0], f[1], f[2], f[3]);
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", f[0]);
				res.put("nickname", f[1]);
				res.put("icon", f[2]);
				res.put("gender", f[3]);
				l.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		}).start();
	}
}
