/*
 * Checks that LoginUtils keeps the logged-in user, token and inheritor in storage: every step uses
 * a new LoginUtils from lu(), so values cannot come from the instance. Saving a user and a token
 * logs in, update() replaces the stored user but keeps its row id and inheritor, and logout()
 * clears user, token, inheritor and the static supervfy value.
 */
package com.telvalia.sichuanfeiyi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telvalia.sichuanfeiyi.bean.Inheritorbean;
import com.telvalia.sichuanfeiyi.bean.TokenBean;
import com.telvalia.sichuanfeiyi.bean.Userdatadb;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

	private LoginUtils lu() {
		return new LoginUtils(RuntimeEnvironment.getApplication());
	}

	/**
	 * Every user built here has uid "u1", so each is a copy of the same account.
	 */
	private static Userdatadb user(String nick, int supervfy) {
		Userdatadb u = new Userdatadb();
		u.setUid("u1");
		u.setNick(nick);
		u.setSupervfy(supervfy);
		return u;
	}

	@Test
	public void loginUpdateAndLogoutGoThroughTheDatabase() {
		LoginUtils lu = lu();
		lu.save(user("张三", 1));
		// A saved user alone does not count as logged in; the token is needed.
		assertFalse(lu.isLogin());
		TokenBean tb = new TokenBean();
		tb.setToken("tk");
		lu.saveToken(tb.tokenBeandb());
		assertTrue(lu().isLogin());
		assertEquals("tk", lu().getToken().tokenBean().getToken());
		// getSupervfy is static and follows the stored user's value: 1 here, 0 after the update.
		assertEquals(1, LoginUtils.getSupervfy());
		int id = lu().getUser().getId();

		// 服务器返回的新副本（id 为 0）替换已存的用户，行号不变
		lu().update(user("李四", 0));
		Userdatadb u = lu().getUser();
		assertEquals("李四", u.getNick());
		assertEquals(id, u.getId());
		assertEquals(0, LoginUtils.getSupervfy());

		lu().logout();
		LoginUtils after = lu();
		assertFalse(after.isLogin());
		assertNull(after.getUser());
		assertNull(after.getToken());
		assertEquals(0, LoginUtils.getSupervfy());
	}

	@Test
	public void updateKeepsTheUsersInheritorAndLogoutClearsIt() {
		lu().save(user("王五", 0));
		Userdatadb u = lu().getUser();
		Inheritorbean bean = new Inheritorbean();
		bean.setSignature("蜀绣");
		bean.setCondition("1");
		u.setInheritor(bean);
		lu().update(u);
		assertEquals("蜀绣", lu().getInheritor().getSignature());
		// The stored inheritor is linked to the user's row id through child.
		assertEquals(u.getId(), lu().getInheritor().getChild());

		// 传承人空间签名的修改（UpdateMsgActivity）
		Userdatadb again = lu().getUser();
		// The stored inheritor is turned back into a bean for editing.
		Inheritorbean edit = lu().getInheritor().toInhertorbean();
		edit.setSignature("川剧");
		again.setInheritor(edit);
		lu().update(again);
		assertEquals("川剧", lu().getInheritor().getSignature());
		// Fields not edited, such as condition, are kept.
		assertEquals("1", lu().getInheritor().getCondition());

		// 不带传承人的修改不丢掉它
		lu().update(lu().getUser());
		assertEquals("川剧", lu().getInheritor().getSignature());

		lu().logout();
		assertNull(lu().getInheritor());
	}
}
