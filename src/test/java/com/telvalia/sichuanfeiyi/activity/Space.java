package com.telvalia.sichuanfeiyi.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.telvalia.sichuanfeiyi.TestBackend;
import com.telvalia.sichuanfeiyi.bean.TokenBean;
import com.telvalia.sichuanfeiyi.bean.Userbean;
import com.telvalia.sichuanfeiyi.bean.Userdata;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** 传承人空间测试的小工具：HTTP 登录并像 LoginView 那样存会话、等待、拍照结果 */
final class Space {
	static String get(String url) throws Exception {
		try (InputStream in = new URL(url.startsWith("http") ? url : TestBackend.ensure()
				+ "/LXYSYS/index.php/App/" + url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static Userdata login(String phone, String pw) throws Exception {
		Userdata d = new Gson().fromJson(get("Public/login?u=" + phone + "&p=" + pw), Userbean.class).getData();
		LoginUtils lu = new LoginUtils(RuntimeEnvironment.getApplication());
		lu.save(d.toUserBeanDb());
		TokenBean tb = new TokenBean();
		tb.setToken(d.getToken());
		lu.saveToken(tb.tokenBeandb());
		return d;
	}

	static void await(BooleanSupplier ok) throws Exception {
		for (int i = 0; i < 400 && !ok.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ok.getAsBoolean());
	}

	static File png(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** 相机拍到 w×h 的照片：写到 EXTRA_OUTPUT 所指的文件后交回结果 */
	static void camera(Activity a, int w, int h) throws Exception {
		Intent i = shadowOf(a).getNextStartedActivity();
		png(new File(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h);
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
