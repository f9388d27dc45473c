// Stand-in for JPush's JPushInterface (cn.jpush.android.api.JPushInterface). A push server is not
// rebuilt: init, statistics and notification reports do nothing; tags and the stopped state are
// kept in memory (getTags() reads the tags). The ACTION_* / EXTRA_* values are JPush's own, so a
// receiver gets the same broadcasts as from the real SDK.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

	private static Set<String> tags = new HashSet<String>();
	private static boolean stopped;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void reportNotificationOpened(Context context, String msgId) {
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			JPushInterface.tags = new HashSet<String>(tags);
		}
		// Reports code 0 at once on the caller's thread; JPush answers later, once its server
		// replies.
		callback.gotResult(0, null, tags);
	}

	/** 当前的标签（替身专有） */
	public static synchronized Set<String> getTags() {
		return new HashSet<String>(tags);
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
	}

	public static synchronized void resumePush(Context context) {
		stopped = false;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return stopped;
	}
}
