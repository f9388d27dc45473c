/*
 * Robolectric tests for the personal tab, PersonView, shown in a plain activity as MainActivity
 * would show it. Logged out it shows the default head, a login prompt and 4 rows, and both name
 * and head open the login screen; logged in it shows the nickname, avatar, blurred background and
 * counters fetched from the server, with 6 rows. open() sets the list and head fields that the
 * other helpers read, so it runs before them. Login state comes from TestSession and the token
 * LoginUtils stores.
 */
package com.telvalia.sichuanfeiyi.tabview;

import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.activity.EditRoomActivity;
import com.telvalia.sichuanfeiyi.activity.LoginorRegistActivity;
import com.telvalia.sichuanfeiyi.adapter.MyListAdapter;
import com.telvalia.sichuanfeiyi.bean.Userdatadb;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonViewTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private ListView list;
	private ImageView head;

	// 如 MainActivity: new PersonView(this)
	private void open() {
		activity.setContentView(new PersonView(activity).getCurrentView());
		list = activity.findViewById(R.id.listView);
		head = activity.findViewById(R.id.imageview_head);
	}

	private String value(int row) {
		// Values come straight from MyListAdapter: null in row 0 when logged out, "1" after one
		// news item is collected.
		return ((MyListAdapter) list.getAdapter()).getDataAt(row).getValue();
	}

	private String started() {
		// getNextStartedActivity consumes the recorded intent, so the two calls below each check a
		// separate start.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutShowsTheDefaultHeadAndLogin() {
		open();
		TextView name = activity.findViewById(R.id.nametxt);
		assertEquals("点击登录", name.getText().toString());
		// getCreatedFromResId tells the built-in touxiang drawable apart from a downloaded avatar.
		assertEquals(R.drawable.touxiang, shadowOf(head.getDrawable()).getCreatedFromResId());
		assertEquals(4, list.getCount());
		assertNull(value(0));
		name.performClick();
		assertEquals(LoginorRegistActivity.class.getName(), started());
		head.performClick();
		assertEquals(LoginorRegistActivity.class.getName(), started());
	}

	@Test
	public void loggedInShowsNickAvatarAndCountersFromTheServer() throws Exception {
		String phone = TestSession.register("123456");
		TestSession.login(activity, phone, "123456");
		// The stored token as a query parameter for the server calls below.
		String token = "&token=" + new LoginUtils(activity).getToken().tokenBean().getToken();
		// 登录后在别处改了昵称、收藏了一条新闻
		TestSession.get(UrlConfig.PERSONMSG_UPDATE + "?nickName=" + TestSession.enc("蜀绣迷") + token);
		// The collection is made after login, so row 0 reads "1" only if the tab fetches fresh
		// counters when it opens.
		TestSession.get(UrlConfig.NEWS_COLLECTION + "1&status=1" + token);
		open();
		until(() -> "1".equals(value(0)));
		assertEquals("0", value(1));// 关注
		assertEquals("蜀绣迷", ((TextView) activity.findViewById(R.id.nametxt)).getText().toString());
		until(() -> head.getDrawable() instanceof BitmapDrawable
				&& shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.touxiang);
		ImageView bg = activity.findViewById(R.id.moimageview);
		// An exact class check, not instanceof.
		assertEquals(BitmapDrawable.class, bg.getDrawable().getClass());// 模糊背景
		assertEquals(6, list.getCount());
	}

	@Test
	public void aTapOpensTheRowShown() throws Exception {
		TestSession.login(activity, TestSession.ADMIN, TestSession.ADMIN_PASSWORD);// 志愿者、传承人
		open();
		Object shown = ((MyListAdapter) list.getAdapter()).getDataAt(0);
		// Identity test: the first row object is replaced, not edited, when that reply is applied.
		until(() -> ((MyListAdapter) list.getAdapter()).getDataAt(0) != shown);// User/sec 已刷新
		LoginUtils lu = new LoginUtils(activity);
		Userdatadb u = lu.getUser();
		u.setVolunteerID(-1);// 存的用户变了，列表尚未刷新
		lu.update(u);
		// Row 4 still opens EditRoomActivity, so the tap follows the row on screen, not the stored
		// user just changed.
		list.performItemClick(null, 4, 4);// 非遗传承
		assertEquals(EditRoomActivity.class.getName(), started());
	}
}
