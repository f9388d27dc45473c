// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework.PlatformDb): the signed-in account
// of one Platform.
package cn.sharesdk.framework;

/**
 * Kept only in memory, unlike ShareSDK's PlatformDb, which saves the account across runs.
 */
public class PlatformDb {
	private String id, name, icon, gender;

	synchronized void set(String id, String name, String icon, String gender) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.gender = gender;
	}

	public synchronized String getUserId() {
		return id;
	}

	public synchronized String getUserName() {
		return name;
	}

	public synchronized String getUserIcon() {
		return icon;
	}

	public synchronized String getUserGender() {
		return gender;
	}
}
