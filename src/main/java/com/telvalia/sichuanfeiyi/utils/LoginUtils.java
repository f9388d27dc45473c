/*
 * Keeps the login state as at most one saved row each of user, token and inheritor in a local
 * database, and replaces rows wholesale on every save. The static supervfy is refreshed from the
 * stored user by each getUser call, including the one in the constructor, so all instances share
 * it and it reflects the last read; logout sets it back to 0.
 */
package com.telvalia.sichuanfeiyi.utils;

import java.util.List;

import android.content.Context;

import com.cd.libs.afinal.FinalDb;
import com.telvalia.sichuanfeiyi.bean.Inheritorbeandb;
import com.telvalia.sichuanfeiyi.bean.TokenBeandb;
import com.telvalia.sichuanfeiyi.bean.Userdatadb;

/**
 * 登录状态：用户、token、传承人各一行，存在 sichuanfeiyi.db
 */
public class LoginUtils {
	/** 当前用户的管理员标志，大于 0 为超级管理员 */
	private static int supervfy;
	private FinalDb db;

	public LoginUtils(Context context) {
		db = FinalDb.create(context, "sichuanfeiyi.db");
		getUser();
	}

	public static int getSupervfy() {
		return supervfy;
	}

	/** 用户和 token 都已保存 */
	public boolean isLogin() {
		return getUser() != null && getToken() != null;
	}

	public Userdatadb getUser() {
		Userdatadb user = first(Userdatadb.class);
		supervfy = user == null ? 0 : user.getSupervfy();
		return user;
	}

	/** 登录后保存用户，连同其传承人 */
	public void save(Userdatadb user) {
		// Cleared first so that a user saved without an inheritor does not keep the previous one.
		db.deleteAll(Inheritorbeandb.class);
		update(user);
	}

	/** 以 user 替换已存的用户（保留行号）；user 带传承人时一并保存 */
	public void update(Userdatadb user) {
		// The new user takes over the old row's id, so the stored id stays the same across the
		// delete and re-save below.
		Userdatadb old = first(Userdatadb.class);
		if (old != null) {
			user.setId(old.getId());
		}
		db.deleteAll(Userdatadb.class);
		db.save(user);
		// Reads the row back to get the stored id for the inheritor link and to refresh supervfy.
		Userdatadb stored = getUser();
		if (user.getInheritor() != null) {
			Inheritorbeandb inheritor = user.getInheritor().toInheritorbeandb();
			inheritor.setChild(stored.getId());
			saveInheritor(inheritor);
		}
	}

	public void saveToken(TokenBeandb token) {
		db.deleteAll(TokenBeandb.class);
		db.save(token);
	}

	public TokenBeandb getToken() {
		return first(TokenBeandb.class);
	}

	public void saveInheritor(Inheritorbeandb inheritor) {
		db.deleteAll(Inheritorbeandb.class);
		db.save(inheritor);
	}

	public Inheritorbeandb getInheritor() {
		return first(Inheritorbeandb.class);
	}

	public void logout() {
		db.deleteAll(Userdatadb.class);
		db.deleteAll(TokenBeandb.class);
		db.deleteAll(Inheritorbeandb.class);
		supervfy = 0;
	}

	private <T> T first(Class<T> c) {
		List<T> list = db.findAll(c);
		return list.isEmpty() ? null : list.get(0);
	}
}
