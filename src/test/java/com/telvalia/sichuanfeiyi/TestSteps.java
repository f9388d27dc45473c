package com.telvalia.sichuanfeiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

/** Steps the tests share: the device's location, the camera, the server down, waiting for replies. */
public final class TestSteps {

	/** Gives the device a location; the Baidu stand-in reads LocationManager. */
	public static void locate(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		// Permissions are granted before the fix is set, so location readers are allowed to see
		// it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Stamped now so it counts as the current fix.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until ok holds (at most 20 s): FinalHttp answers from other threads, and
	 * the looper's clock moves on 100 ms a turn for animations and delayed posts.
	 */
	public static void until(BooleanSupplier ok) {
		// Real time bounds the wait, while the looper's clock moves 100ms a turn.
		long end = System.currentTimeMillis() + 20000;
		while (!ok.getAsBoolean() && System.currentTimeMillis() < end) {
			LockSupport.parkNanos(20000000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Checks one last time, so a condition that never held fails the test here.
		assertTrue(ok.getAsBoolean());
	}

	public static void toast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void tap(View v) {
		// Real down and up events at (5,5), so the view's touch handling runs, not just its click
		// listener.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps row in a, then item i of the list it pops up. */
	public static void pick(Activity a, int row, int i) {
		a.findViewById(row).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, i, i);
	}

	/** The activity that from started last, built as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails on the wrong activity before building it.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** A black w×h PNG at f. */
	public static File png(File f, int w, int h) throws IOException {
		// Creates missing directories first, since ImageIO does not.
		f.getParentFile().mkdirs();
		// A new TYPE_INT_RGB image is all zeros, so black.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** The camera (or the crop) that a started last: a w×h photo in its EXTRA_OUTPUT file, then RESULT_OK. */
	public static void camera(Activity a, int w, int h) throws IOException {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The photo is written before the result arrives, so the activity finds the file when it
		// reads it.
		png(new File(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h);
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		idle();
	}

	private static HttpServer blank;
	private static AtomicInteger blanked;

	/**
	 * The server answers an empty body (200) to each request whose URL holds part, and serves the
	 * rest, until ProxySelector.setDefault(up); counts the empty answers.
	 */
	public static synchronized AtomicInteger blank(String part) throws IOException {
		// One server serves every call; only the counter is renewed.
		if (blank == null) {
			blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			blank.createContext("/", x -> {
				blanked.incrementAndGet();
				// -1 sends no body at all.
				x.sendResponseHeaders(200, -1);
				x.close();
			});
			blank.start();
		}
		// A new counter per call, so earlier counters stop counting. The handler reads the field
		// at request time.
		AtomicInteger n = blanked = new AtomicInteger();
		route(part, blank);
		return n;
	}

	/** Sends each request whose URL holds part through server (as an HTTP proxy), the rest straight on, until ProxySelector.setDefault(up). */
	public static void route(String part, HttpServer server) {
		Proxy to = new Proxy(Proxy.Type.HTTP, server.getAddress());
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Matches part anywhere in the full URI. The setting holds for the whole JVM.
				return Arrays.asList(uri.toString().contains(part) ? to : Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	/** The server unreachable: this JVM's HTTP goes through a closed port until ProxySelector.setDefault(up); counts the refusals. */
	public static AtomicInteger down() {
		AtomicInteger refused = new AtomicInteger();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Every request goes to port 1, where nothing listens.
				return Arrays.asList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				// Each failed connect counts one refusal.
				refused.incrementAndGet();
			}
		});
		return refused;
	}
}
