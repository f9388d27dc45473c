package com.telvalia.sichuanfeiyi;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvalia.sichuanfeiyi.activity.MyApplication;
import com.telvalia.sichuanfeiyi.bean.TokenBean;
import com.telvalia.sichuanfeiyi.bean.Userbean;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Test sessions against the backend: a real login stored as LoginView stores it, and new users. */
public final class TestSession {

	public static final String ADMIN = "13800000000", ADMIN_PASSWORD = "admin123";
	private static int next = (int) (System.nanoTime() % 100000);

	/** Logs in over HTTP and keeps the user and token through LoginUtils, as LoginView does. */
	public static Userbean login(Context context, String phone, String password) throws Exception {
		Userbean t = new Gson().fromJson(get(UrlConfig.LOGIN + "u=" + enc(phone) + "&p=" + enc(password)),
				Userbean.class);
		LoginUtils lu = new LoginUtils(context);
		lu.save(t.getData().toUserBeanDb());
		TokenBean tb = new TokenBean();
		tb.setToken(t.getData().getToken());
		lu.saveToken(tb.tokenBeandb());
		return t;
	}

	/** Registers a fresh user with an SMS code from the backend's inbox; returns its phone. */
	public static synchronized String register(String password) throws Exception {
		String phone = "139" + String.format("%08d", next++);
		get(TestBackend.ensure() + "/sms/send?zone=86&phone=" + phone + "&appkey=" + MyApplication.APPKEY);
		String code = smsCode(phone);
		get(UrlConfig.REGIST + "u=" + phone + "&p=" + enc(password) + "&verify=" + code + "&appkey="
				+ MyApplication.APPKEY);
		return phone;
	}

	public static String smsCode(String phone) throws Exception {
		return new Gson().fromJson(get(TestBackend.ensure() + "/sms/inbox?phone=" + phone), JsonObject.class)
				.get("code").getAsString();
	}

	public static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
