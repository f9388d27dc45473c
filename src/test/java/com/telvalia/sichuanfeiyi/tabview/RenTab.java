package com.telvalia.sichuanfeiyi.tabview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestBackend;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.activity.ChuanRenMsgActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helper for the 人 tab: backend calls, the tab as MainActivity builds it, waiting for FinalHttp. */
public class RenTab {

	/** GET App/<path> on the backend; the reply body. */
	public static String get(String path) {
		try {
			return TestSession.get(TestBackend.ensure() + "/LXYSYS/index.php/App/" + path);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** Logs in through TestSession (stored as LoginView stores it); the token. */
	public static String login(Context c, String phone, String pass) throws Exception {
		return TestSession.login(c, phone, pass).getData().getToken();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for ok, letting FinalHttp's replies run on the main looper. */
	public static void until(BooleanSupplier ok) {
		for (int i = 0; i < 1000 && !ok.getAsBoolean(); i++) {
			LockSupport.parkNanos(20000000);
			idle();
		}
		assertTrue(ok.getAsBoolean());
	}

	public static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** The 人 tab as MainActivity builds it, shown in host, guide dismissed. */
	public static ChuanRenView tab(Activity host) {
		ChuanRenView v = new ChuanRenView(host);
		host.setContentView(v.getCurrentView());
		v.findViewById(R.id.ok_btn).performClick();
		idle();
		return v;
	}

	/** The activity that from started last, built as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The texts of text view id in l's rows, in order. */
	public static List<String> texts(ListView l, int id) {
		List<String> out = new ArrayList<String>();
		for (int p = 0; p < l.getAdapter().getCount(); p++) {
			TextView t = l.getAdapter().getView(p, null, l).findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/** The row of l whose text view id reads text, scrolled into view; null if none. */
	public static View row(ListView l, int id, String text) {
		for (int p = 0; p < l.getAdapter().getCount(); p++) {
			TextView t = l.getAdapter().getView(p, null, l).findViewById(id);
			if (t != null && text.equals(t.getText().toString())) {
				l.setSelection(p);
				idle();
				return l.getChildAt(p - l.getFirstVisiblePosition());
			}
		}
		return null;
	}

	/** Taps the inheritor named name in the 人 tab and opens the page it starts. */
	public static ChuanRenMsgActivity open(Activity host, String name) {
		ListView l = (ListView) tab(host).findViewById(R.id.listView);
		until(() -> texts(l, R.id.name_txt).contains(name));
		View r = row(l, R.id.name_txt, name);
		l.performItemClick(r, l.getPositionForView(r), 0);
		return next(host, ChuanRenMsgActivity.class);
	}
}
