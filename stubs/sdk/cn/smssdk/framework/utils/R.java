// Stand-in for Mob's resource lookup (cn.smssdk.framework.utils.R): finds an app resource by
// name at run time; 0 when there is none.
package cn.smssdk.framework.utils;

import android.content.Context;

public class R {
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
