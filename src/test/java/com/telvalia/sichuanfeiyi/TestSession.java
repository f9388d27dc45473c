package com.telvalia.sichuanfeiyi;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvalia.sichuanfeiyi.activity.MyApplication;
import com.telvalia.sichuanfeiyi.bean.TokenBean;
import com.telvalia.sichuanfeiyi.bean.Userbean;
import com.telvalia.sichuanfeiyi.bean.Userdata;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test sessions against the backend: a real login stored as LoginView stores it, new users, plain GETs. */
public final class TestSession {

	public static final String ADMIN = "13800000000", ADMIN_PASSWORD = "admin123";
	/**
	 * Seeded from the clock so repeated runs against one backend use new phones.
	 */
	private static int next = (int) (System.nanoTime() % 100000);

	/** Logs in over HTTP and keeps the user and token through LoginUtils, as LoginView does. */
	public static Userdata login(Context context, String phone, String password) {
		Userdata d = user(phone, password);
		LoginUtils lu = new LoginUtils(context);
		lu.save(d.toUserBeanDb());
		TokenBean tb = new TokenBean();
		tb.setToken(d.getToken());
		lu.saveToken(tb.tokenBeandb());
		return d;
	}

	/** Logs in over HTTP without keeping the session. */
	public static Userdata user(String phone, String password) {
		// UrlConfig.LOGIN is followed directly by the query.
		return new Gson().fromJson(get(UrlConfig.LOGIN + "u=" + enc(phone) + "&p=" + enc(password)), Userbean.class)
				.getData();
	}

	/** Registers a fresh user and logs in as it. */
	public static Userdata newUser() {
		// The same password is used to register and to log in.
		return login(RuntimeEnvironment.getApplication(), register("123456"), "123456");
	}

	/** Registers a fresh user with an SMS code from the backend's inbox; returns its phone. */
	public static synchronized String register(String password) {
		// Eight-digit padding keeps phones the same length, for example 4217 gives 13900004217.
		String phone = "139" + String.format("%08d", next++);
		get(TestBackend.ensure() + "/sms/send?zone=86&phone=" + phone + "&appkey=" + MyApplication.APPKEY);
		String code = smsCode(phone);
		get(UrlConfig.REGIST + "u=" + phone + "&p=" + enc(password) + "&verify=" + code + "&appkey="
				+ MyApplication.APPKEY);
		return phone;
	}

	/** The admin approves uid's application of kind (volunteer, inher). */
	public static void approve(String kind, String uid) {
		get("Admin/approve?kind=" + kind + "&uid=" + uid + "&token=" + user(ADMIN, ADMIN_PASSWORD).getToken());
	}

	public static String smsCode(String phone) {
		return new Gson().fromJson(get(TestBackend.ensure() + "/sms/inbox?phone=" + phone), JsonObject.class)
				.get("code").getAsString();
	}

	/** GET url, or App/url on the backend; the reply body. */
	public static String get(String url) {
		// URLs not starting with "http" are taken relative to the backend's App/ path.
		try (InputStream in = new URL(url.startsWith("http") ? url
				: TestBackend.ensure() + "/LXYSYS/index.php/App/" + url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String enc(String s) {
		// Form encoding, so a space becomes '+'.
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
