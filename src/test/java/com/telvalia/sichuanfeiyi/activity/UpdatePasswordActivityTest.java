/*
 * Drives the password-change screen end to end under Robolectric. The first test registers and
 * logs in a user, opens the change screen from a row of the profile list, requests a verification
 * code, then submits a wrong old password and afterwards the right one. It checks that the refusal
 * keeps the screen open, and that acceptance finishes both screens, clears the stored user and
 * lets the new password log in on the server. The second test checks that a destroyed screen's
 * code button keeps its label when another instance requests a code.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSteps.toast;
import static com.telvalia.sichuanfeiyi.activity.LoginorRegistActivityTest.askCode;
import static com.telvalia.sichuanfeiyi.activity.LoginorRegistActivityTest.click;
import static com.telvalia.sichuanfeiyi.activity.LoginorRegistActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {

	/** 资料页“修改密码”一行打开本界面；旧密码错时拒绝，对时退出登录并关闭资料页 */
	@Test
	public void changesThePasswordThenLogsOutAndClosesTheProfile() throws Exception {
		String phone = TestSession.register("old123");
		TestSession.login(RuntimeEnvironment.getApplication(), phone, "old123");
		PersonMsgActivity p = Robolectric.buildActivity(PersonMsgActivity.class).setup().get();
		((ListView) p.findViewById(R.id.personlistview)).performItemClick(null, 7, 7);
		UpdatePasswordActivity u = Robolectric
				.buildActivity(UpdatePasswordActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
		View v = u.getWindow().getDecorView();
		// This first request only starts the button's countdown, and its returned code is not
		// used.
		askCode(v, phone);
		// Advancing the main looper by 100 seconds of virtual time lets the countdown run out.
		// Only then is the second askCode on the next line accepted, and the code it returns is
		// the one typed in.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));// A22: 倒计时完可再要验证码
		type(v, R.id.yanzheng_edit, askCode(v, phone));
		type(v, R.id.oldpass_edit, "wrong");
		type(v, R.id.newpass_edit, "new456");
		click(v, R.id.surebtn);
		toast("原密码错误");
		assertFalse(u.isFinishing());
		type(v, R.id.oldpass_edit, "old123");
		click(v, R.id.surebtn);
		toast("修改成功，请重新登录");
		// Both screens must be finishing, so a success also closes the profile screen beneath the
		// change screen.
		assertTrue(u.isFinishing() && p.isFinishing());
		assertNull(new LoginUtils(u).getUser());
		// A server login with the new password must reply status 1. This shows the change reached
		// the server and not only the local session.
		assertTrue(TestSession.get(UrlConfig.LOGIN + "u=" + phone + "&p=new456").contains("\"status\":1"));
	}

	/** 关掉的本界面不再收短信回调：再开一个要验证码，旧的按钮不开始倒计时 */
	@Test
	public void aClosedScreenNoLongerHearsCodeRequests() throws Exception {
		ActivityController<UpdatePasswordActivity> closed = Robolectric.buildActivity(UpdatePasswordActivity.class).setup();
		TextView btn = (TextView) closed.get().findViewById(R.id.yanzheng_btn);
		// The label is read before destruction. If the destroyed instance still received the code
		// callback, its countdown would rewrite this text.
		String before = btn.getText().toString();
		// The activity goes through pause, stop and destroy in lifecycle order, so it leaves the
		// screen the way a real one does.
		closed.pause().stop().destroy();
		askCode(Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get().getWindow().getDecorView(), "13700000053");
		assertEquals(before, btn.getText().toString());
	}
}
