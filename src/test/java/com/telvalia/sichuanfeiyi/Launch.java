/*
 * Walks the app's launch flow under Robolectric, starting from the package launch intent. Each
 * activity is built from the intent the previous one started, until the walk reaches MainActivity
 * or a screen starts nothing. For each screen the main looper is pumped up to 100 turns while
 * waiting for the next start. On GuideActivity the walk jumps to the last pager page on the
 * twentieth turn and clicks enter. shoot lays out the decor view at 720x1280, the size of 360x640
 * dp at xhdpi, and writes it as a PNG under target/.
 */
package com.telvalia.sichuanfeiyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvalia.sichuanfeiyi.activity.GuideActivity;
import com.telvalia.sichuanfeiyi.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start example, not one of the tests (see README): starts the app as a phone does and
 * follows its screens to MainActivity; a PNG of each lands in target/. The backend is up
 * already (TestBackend, the surefire listener).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		TestSteps.locate(30.66, 104.07);// 手机在成都，在 tab 的距离由此算
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// n numbers the screens for the log and the PNG names.
		for (int n = 1; next != null; n++) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("screen " + n + ": " + screen.getClass().getName());
			next = null;
			for (int i = 0; i < 100 && next == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				if (screen instanceof GuideActivity && i == 20) {// 用户翻到最后一页，点进入
					ViewPager pager = screen.findViewById(R.id.viewpager);
					pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
					shadowOf(Looper.getMainLooper()).idle();
					shoot(screen, n);
					screen.findViewById(R.id.enter_btn).performClick();
				}
				// MainActivity ends the walk, so anything it starts is not followed.
				next = screen instanceof MainActivity ? null : shadowOf(screen).getNextStartedActivity();
			}
			// GuideActivity was already shot on its last page before the click, so it is not shot
			// again.
			if (!(screen instanceof GuideActivity))
				shoot(screen, n);
		}
	}

	private static void shoot(Activity screen, int n) throws Exception {
		View v = screen.getWindow().getDecorView();
		// EXACTLY specs force the full 720x1280 size whatever the window measured to.
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 720, 1280);
		Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		String file = "target/screen" + n + "-" + screen.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file);
	}
}
