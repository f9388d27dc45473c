/*
 * Wraps the JPush SDK: init runs the SDK setup once per process, guarded by the static init flag,
 * setTag sends a tag set and logs only on success, and stop and resume check the current stopped
 * state first so each acts only on a real change.
 */
package com.telvalia.sichuanfeiyi.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JPushUtils {
	public static boolean init = false;
	public static void init(Context context){
		// The flag is set before the SDK calls, so a later call returns at once even with a
		// different Context.
		if (!init) {
			init = true;
			JPushInterface.setDebugMode(true);
			JPushInterface.init(context);			
		}
	}
	
	public static void setTag(Context context ,Set<String> tags){
		JPushInterface.setTags(context, tags, new TagAliasCallback() {
			
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				// A response code of 0 is the only case logged; other codes pass silently.
				if (responseCode == 0) {
					System.out.println("tag - 添加成功 :" + tags);
				}
			}
		});
	}
	
	public static void stop(Context context){
		if (!JPushInterface.isPushStopped(context)) {
			JPushInterface.stopPush(context);
			System.out.println("推送关闭");			
		}
	}
	
	public static void resume(Context context){
		if (JPushInterface.isPushStopped(context)) {
			JPushInterface.resumePush(context);
			System.out.println("推送开启");
		}	
	}
}
