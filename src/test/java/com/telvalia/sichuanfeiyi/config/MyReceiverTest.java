/*
 * Fires a notification-opened broadcast for each push type and checks that the receiver starts the
 * matching detail screen. The screen must carry the pushed id as its "id" extra. The type and id
 * travel as JSON in JPush's extra field.
 */
package com.telvalia.sichuanfeiyi.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.telvalia.sichuanfeiyi.activity.NewsDetailActivity;
import com.telvalia.sichuanfeiyi.activity.SideFeiyiDetailActivity;
import com.telvalia.sichuanfeiyi.activity.VolounteerEventDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	@Test
	public void anOpenedPushOpensItsItemsDetail() {
		Application app = RuntimeEnvironment.getApplication();
		String[][] pushes = { { "side", "7", SideFeiyiDetailActivity.class.getName() },
				{ "news", "8", NewsDetailActivity.class.getName() },
				{ "volounteer", "9", VolounteerEventDetailActivity.class.getName() } };
		for (String[] p : pushes) {
			// Every push gets its own message id, built from its item id.
			app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
					.putExtra(JPushInterface.EXTRA_MSG_ID, "m" + p[1])
					.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + p[0] + "\",\"id\":\"" + p[1] + "\"}"));
			// Running the main looper delivers the broadcast before the started activity is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(p[2], opened.getComponent().getClassName());
			assertEquals(p[1], opened.getStringExtra("id"));
		}
	}
}
