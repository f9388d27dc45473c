/*
 * Drives LoginorRegistActivity, whose ViewPager holds a login page and a register page, and
 * ForgetPasswordActivity by typing into fields and clicking buttons. Each test then checks toasts,
 * whether the screen finished, and what the server or LoginUtils now holds. Helpers find the right
 * page by a button it contains, fill fields, click and let the main looper run, and request an SMS
 * code. Tests that blank a server path save and restore the default ProxySelector, and any QZone
 * account property, in finally.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSteps.blank;
import static com.telvalia.sichuanfeiyi.TestSteps.idle;
import static com.telvalia.sichuanfeiyi.TestSteps.toast;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.tencent.qzone.QZone;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.bean.Userdatadb;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;

import java.net.ProxySelector;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginorRegistActivityTest {

	/**
	 * A new activity is built and set up before each test, so page state never carries over.
	 */
	private LoginorRegistActivity a;

	@Before
	public void open() {
		a = Robolectric.buildActivity(LoginorRegistActivity.class).setup().get();
	}

	/** 两页的 id 相同，按页查找：含 btn 的那一页 */
	static View page(Activity a, int btn) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.bg_viewpage);
		// The loop has no upper bound: btn must exist on one of the pages, or getChildAt goes past
		// the last child, returns null and the call throws.
		for (int i = 0;; i++) {
			if (pager.getChildAt(i).findViewById(btn) != null) {
				return pager.getChildAt(i);
			}
		}
	}

	static void type(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}

	static void click(View v, int id) {
		v.findViewById(id).performClick();
		// idle runs pending main-looper work, so toasts and page changes from the click are
		// visible to the next line.
		idle();
	}

	/** 点“获取”，等短信替身发出验证码、倒计时开始 */
	static String askCode(View v, String phone) {
		type(v, R.id.phone_edit, phone);
		click(v, R.id.yanzheng_btn);
		TextView btn = (TextView) v.findViewById(R.id.yanzheng_btn);
		// Button text ending in 秒 shows the countdown has started; only then is the code read back
		// from TestSession.smsCode.
		until(() -> btn.getText().toString().endsWith("秒"));
		return TestSession.smsCode(phone);
	}

	@Test
	public void registersWithTheSmsCodeAndRefusesAWrongOne() throws Exception {
		click(a.getWindow().getDecorView(), R.id.regist_txt);
		ViewPager pager = (ViewPager) a.findViewById(R.id.bg_viewpage);
		// Page 1 is the register page; after a successful registration the pager is expected back
		// on page 0, the login page.
		assertEquals(1, pager.getCurrentItem());
		View r = page(a, R.id.registbtn);
		// Builds an 11-digit number from 137 plus the last eight digits of nanoTime, zero-padded;
		// for example nanoTime 12345678901234 gives 13778901234, so reruns rarely collide.
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
		String code = askCode(r, phone);
		// The space and the plus must survive encoding: the login check below sends them as %20
		// and %2B.
		type(r, R.id.mima_edit, "pw 1+2");
		// Picks a code sure to differ from the real one: 1001 when the real code is 1000, else
		// 1000.
		type(r, R.id.yanzheng_edit, code.equals("1000") ? "1001" : "1000");
		click(r, R.id.registbtn);
		toast("验证码错误");
		type(r, R.id.yanzheng_edit, code);
		click(r, R.id.registbtn);
		toast("注册成功，请登录！");
		assertEquals(0, pager.getCurrentItem());
		assertTrue(TestSession.get(UrlConfig.LOGIN + "u=" + phone + "&p=pw%201%2B2").contains("\"status\":1"));
	}

	@Test
	public void registerStopsBadInputBeforeAnyRequest() {
		// Each row is phone, password, code and expected toast; each breaks one rule while the
		// other fields are filled, such as a five-digit phone or an empty code.
		String[][] cases = { { "12345", "x", "1", "请输入正确的手机号" }, { "", "x", "1", "请输入你的帐号" },
				{ "13712345678", "", "1", "请输入密码" }, { "13712345678", "x", "", "请输入验证码" } };
		View r = page(a, R.id.registbtn);
		for (String[] c : cases) {
			type(r, R.id.phone_edit, c[0]);
			type(r, R.id.mima_edit, c[1]);
			type(r, R.id.yanzheng_edit, c[2]);
			click(r, R.id.registbtn);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertNull(ShadowDialog.getLatestDialog());// 没有“加载中”，即没有请求
	}

	@Test
	public void logsInWithPhoneAndPassword() throws Exception {
		View l = page(a, R.id.loginbtn);
		type(l, R.id.yong_edit, "13800000002");
		type(l, R.id.mima_edit, "wrong");
		click(l, R.id.loginbtn);
		toast("用户名或密码错误");
		assertFalse(a.isFinishing());
		type(l, R.id.mima_edit, "123456");
		click(l, R.id.loginbtn);
		// A successful login finishes the screen; the checks below then use what LoginUtils
		// stored.
		until(a::isFinishing);
		LoginUtils lu = new LoginUtils(a);
		String uid = lu.getUser().getUid();
		// After login the push tags are exactly the set holding the user's uid.
		assertEquals(Collections.singleton(uid), JPushInterface.getTags());
		assertTrue(TestSession.get(UrlConfig.PERSONMSG + "token=" + lu.getToken().getToken()).contains("\"uid\":\"" + uid + "\""));
	}

	/** 回复为空：登录、第三方登录、注册都提示失败，界面留着 */
	@Test
	public void anEmptyReplySaysLogInOrRegisterFailed() throws Exception {
		ProxySelector up = ProxySelector.getDefault();
		// Sets a QZone account for the QQ button; the nanoTime in its first field makes it new on
		// each run.
		System.setProperty("sharesdk.account." + QZone.NAME, "qq" + System.nanoTime() + "|小蜀|http://x/q.png|f");
		try {
			blank("Public/login");// 也含 login_third
			View l = page(a, R.id.loginbtn);
			type(l, R.id.yong_edit, "13800000002");
			type(l, R.id.mima_edit, "123456");
			for (int btn : new int[] { R.id.loginbtn, R.id.qqbtn }) {
				// The toast count is taken before each click, so the wait needs a fresh toast and
				// not the 登录失败 left by the previous button.
				int n = ShadowToast.shownToastCount();
				click(l, btn);
				until(() -> ShadowToast.shownToastCount() > n && "登录失败".equals(ShadowToast.getTextOfLatestToast()));
			}
			blank("Public/register");
			View r = page(a, R.id.registbtn);
			// A real SMS code is used, so the empty register reply, not a bad code, is what makes
			// registering fail.
			type(r, R.id.yanzheng_edit, askCode(r, "136" + String.format("%08d", System.nanoTime() % 100000000)));
			type(r, R.id.mima_edit, "123456");
			click(r, R.id.registbtn);
			toast("注册失败");
			assertFalse(a.isFinishing());
		} finally {
			System.clearProperty("sharesdk.account." + QZone.NAME);
			ProxySelector.setDefault(up);
		}
	}

	@Test
	public void logsInWithAThirdPartyAccountOrShowsCancel() throws Exception {
		View l = page(a, R.id.loginbtn);
		// With no WeChat account set, the auth_cancel string is the expected outcome.
		click(l, R.id.weixinbtn);// 没有微信替身帐号
		until(() -> a.getString(R.string.auth_cancel).equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("sharesdk.account." + QZone.NAME, "qq" + System.nanoTime() + "|小蜀|http://x/q.png|f");
		try {
			click(l, R.id.qqbtn);
			until(a::isFinishing);
		} finally {
			System.clearProperty("sharesdk.account." + QZone.NAME);
		}
		Userdatadb u = new LoginUtils(a).getUser();
		// The nick and sex come from the QZone account set above.
		assertEquals(Arrays.asList("小蜀", "1"), Arrays.asList(u.getNick(), u.getSex()));
		assertEquals(Collections.singleton(u.getUid()), JPushInterface.getTags());
	}

	/** 忘记密码：从登录页打开，用短信验证码重设，再用新密码登录 */
	@Test
	public void resetsAForgottenPasswordThenLogsInWithIt() throws Exception {
		// Registers a number with password old123 through TestSession and returns that number.
		String phone = TestSession.register("old123");
		View l = page(a, R.id.loginbtn);
		click(l, R.id.fopassword);
		// The forget-password screen is built from the intent the login page started.
		Activity f = Robolectric.buildActivity(ForgetPasswordActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		View v = f.getWindow().getDecorView();
		type(v, R.id.yanzheng_edit, askCode(v, phone));
		// The characters &, + and # all need URL encoding; logging in with them afterwards shows
		// they reached the server intact.
		type(v, R.id.newpass_edit, "n&w+1#");// A23
		type(v, R.id.renewpass_edit, "n&w+1#");
		click(v, R.id.surebtn);
		until(f::isFinishing);
		// The login page l is still open under the finished reset screen, so the new password is
		// typed there.
		type(l, R.id.yong_edit, phone);
		type(l, R.id.mima_edit, "n&w+1#");
		click(l, R.id.loginbtn);
		until(a::isFinishing);
		assertEquals(phone, new LoginUtils(a).getUser().getTel());
	}

	/** 忘记密码：回复为空时关掉“加载中”，留在本页 */
	@Test
	public void anEmptyResetReplyLeavesTheScreenOpen() throws Exception {
		Activity f = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		View v = f.getWindow().getDecorView();
		type(v, R.id.phone_edit, "13700000074");
		type(v, R.id.yanzheng_edit, "1000");
		type(v, R.id.newpass_edit, "n1");
		type(v, R.id.renewpass_edit, "n1");
		ProxySelector up = ProxySelector.getDefault();
		try {
			blank("Public/retrieve");
			click(v, R.id.surebtn);
			// The latest dialog is the loading dialog the click showed; waiting for it to hide
			// means the empty reply was handled.
			until(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ProxySelector.setDefault(up);
		}
		assertFalse(f.isFinishing());
	}
}
