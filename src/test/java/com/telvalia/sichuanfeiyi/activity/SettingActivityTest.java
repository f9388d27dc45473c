/*
 * Exercises the settings screen: open() builds SettingActivity from an explicit intent and idles,
 * and the helpers address list rows by list id and index. Rows are child views of the ListView, so
 * indexes count from the first visible row after layout. Tests flip the push switch and check the
 * state on a new screen, run the update check both ways, open the WeChat QR image and log out.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSteps.idle;
import static com.telvalia.sichuanfeiyi.TestSteps.toast;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestBackend;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.TestSteps;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	// 我 → 设置，如 PersonView
	private ActivityController<SettingActivity> open() {
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class,
				new Intent(app, SettingActivity.class)).setup();
		idle();
		return c;
	}

	/**
	 * getChildAt indexes visible children, so i equals the adapter position only while the list is
	 * unscrolled.
	 */
	private static View row(SettingActivity a, int list, int i) {
		return ((ListView) a.findViewById(list)).getChildAt(i);
	}

	private static void click(SettingActivity a, int list, int i) {
		((ListView) a.findViewById(list)).performItemClick(row(a, list, i), i, i);
	}

	// 点一下推送开关
	private static void tap(SettingActivity a) {
		// Row 0 of guanyulistview holds the push switch.
		TestSteps.tap(row(a, R.id.guanyulistview, 0).findViewById(R.id.splitbutton));
		idle();
	}

	@Test
	public void pushSwitchTurnsPushOffAndOnAndTheStateSurvivesARestart() {
		ActivityController<SettingActivity> c = open();
		tap(c.get());// 开 → 关
		assertTrue(JPushInterface.isPushStopped(app));
		// The first screen is destroyed before a second is opened, so the second can only learn
		// that push is off from the stored JPush state.
		c.pause().stop().destroy();
		tap(open().get());// 新的设置页显示“关”，点一下即开（A1）
		assertFalse(JPushInterface.isPushStopped(app));
	}

	@Test
	public void updateCheckSaysCurrentOrOpensTheUpdateUrl() throws Exception {
		SettingActivity a = open().get();
		// Row 2 runs the update check; with the installed versionCode the reply says the app is
		// current.
		click(a, R.id.guanyulistview, 2);
		toast("当前已经是最新版本!");
		// A versionCode of 0 makes any server version newer, so the second check must open the
		// download link.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		click(a, R.id.guanyulistview, 2);
		// The intent appears only after the version reply is handled, so the test polls for it.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(TestBackend.ensure() + "/media/sichuanfeiyi.apk", view.getDataString());
	}

	@Test
	public void weixinRowShowsItsQrImage() {
		SettingActivity a = open().get();
		click(a, R.id.lianxilistview, 0);
		// The row starts ShowImageActivity; building it shows a dialog whose image background
		// comes from R.drawable.erweixin.
		Robolectric.buildActivity(ShowImageActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		ImageView img = ShadowDialog.getLatestDialog().findViewById(R.id.img);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.erweixin, shadowOf(img.getBackground()).getCreatedFromResId());
	}

	@Test
	public void logOutClearsTheSessionAndMarksTheTabsForRefresh() throws Exception {
		TestSession.login(app, "13800000002", "123456");// 传承人用户
		// Cleared first so the assert after logout proves logout set it.
		MyApplication.PERSON_INFO_HAS_CHANGE = false;
		LoginUtils lu = new LoginUtils(app);
		// Precondition: the logged-in account has inheritor data to clear.
		assertTrue(lu.getInheritor() != null);
		SettingActivity a = open().get();
		// Row 3 is log out; its confirmation dialog's positive button does the logout.
		click(a, R.id.guanyulistview, 3);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(lu.getUser());
		assertNull(lu.getToken());
		assertNull(lu.getInheritor());
		MyApplication m = MyApplication.getInstance();
		assertTrue(m.isPERSON_CHANGE() && m.isSIDEFEIYI_CHANGE() && m.isCHUANREN_CHANGE());
		assertTrue(MyApplication.PERSON_INFO_HAS_CHANGE);// 志愿者列表的点赞状态随用户（C7）
		// After logout the same row offers logging in.
		assertEquals("登录", ((TextView) row(a, R.id.guanyulistview, 3).findViewById(R.id.item_title)).getText());
	}
}
