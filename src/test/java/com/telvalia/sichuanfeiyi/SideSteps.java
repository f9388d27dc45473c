package com.telvalia.sichuanfeiyi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.telvalia.sichuanfeiyi.bean.TokenBean;
import com.telvalia.sichuanfeiyi.bean.Userbean;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Steps the side-post tests share: device location, login, waiting for replies. */
public final class SideSteps {

	/** Gives the device a location; the Baidu stand-in reads LocationManager. */
	public static void locate(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Logs in as LoginView stores it; returns the token. */
	public static String login(String phone, String pwd) throws Exception {
		Userbean t = new Gson().fromJson(get("/LXYSYS/index.php/App/Public/login?u=" + phone + "&p=" + pwd), Userbean.class);
		LoginUtils lu = new LoginUtils(RuntimeEnvironment.getApplication());
		lu.save(t.getData().toUserBeanDb());
		TokenBean tb = new TokenBean();
		tb.setToken(t.getData().getToken());
		lu.saveToken(tb.tokenBeandb());
		return tb.getToken();
	}

	public static String get(String path) throws Exception {
		try (InputStream in = new URL(TestBackend.ensure() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Idles the main looper until ok holds (FinalHttp answers from other threads). */
	public static void until(BooleanSupplier ok) throws InterruptedException {
		for (int i = 0; i < 400 && !ok.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(ok.getAsBoolean());
	}
}
