/*
 * Robolectric tests for custom views: RefreshableView's pull threshold and refresh callback,
 * RadioSlipButtonView's silent setCheck against a toggling tap, waterfallView's tile tags and
 * clicks, and SideBar's letter under the finger. Touches are single events at x = 5 sent with the
 * current time; idle() advances the main looper by one second so posted animations and callbacks
 * finish; pull() is down, one move by dy, up, then idle().
 */
package com.telvalia.sichuanfeiyi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.config.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void pull(View v, float dy) {
		touch(v, MotionEvent.ACTION_DOWN, 5);
		touch(v, MotionEvent.ACTION_MOVE, 5 + dy);
		touch(v, MotionEvent.ACTION_UP, 5 + dy);
		idle();
	}

	@Test
	public void pullPastHeaderRefreshesOnceOnMainThreadUntilFinished() {
		RefreshableView rv = new RefreshableView(activity, null);
		ListView list = new ListView(activity);
		// -1 is MATCH_PARENT for both sizes.
		rv.addView(list, new LinearLayout.LayoutParams(-1, -1));
		activity.setContentView(rv);
		// Layout must run before the header's height is known.
		idle();
		List<Thread> calls = new ArrayList<Thread>();
		// Each call records its thread, to check where the callback runs.
		rv.setOnRefreshListener(() -> calls.add(Thread.currentThread()), R.id.refreshableview_news);
		View header = rv.getChildAt(0);
		// At rest the header is hidden exactly its own height above the top.
		assertEquals(-header.getHeight(), header.getTop());

		// A 20 px pull stays under the threshold: no callback, header back in hiding.
		pull(list, 20);
		assertEquals(0, calls.size());
		assertEquals(-header.getHeight(), header.getTop());

		pull(list, 400);
		// A 400 px pull calls the listener exactly once, on the main thread.
		assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), calls);
		// The header stays fully shown until the refresh is finished.
		assertEquals(0, header.getTop());

		rv.finishRefreshing();
		idle();
		// finishRefreshing hides it again without a second callback.
		assertEquals(-header.getHeight(), header.getTop());
		assertEquals(1, calls.size());
	}

	@Test
	public void setCheckIsSilentWhileTapToggles() {
		RadioSlipButtonView button = new RadioSlipButtonView(activity, null);
		List<Boolean> got = new ArrayList<Boolean>();
		button.SetOnChangedListener(got::add);
		// setCheck changes state without calling the listener.
		button.setCheck(true);
		assertEquals(0, got.size());
		touch(button, MotionEvent.ACTION_DOWN, 5);
		touch(button, MotionEvent.ACTION_UP, 5);
		// A tap toggles from the set true to false and reports it once.
		assertEquals(Arrays.asList(false), got);
	}

	@Test
	public void waterfallTagsEachTileWithItsCityIndex() {
		LinearLayout container = new LinearLayout(activity);
		List<View> clicked = new ArrayList<View>();
		// The view fills container with columns of tiles; only that effect is needed.
		new waterfallView(activity, container, clicked::add);
		List<Integer> tags = new ArrayList<Integer>();
		for (int c = 0; c < container.getChildCount(); c++) {
			ViewGroup column = (ViewGroup) container.getChildAt(c);
			for (int i = 0; i < column.getChildCount(); i++) {
				View tile = column.getChildAt(i);
				// Each tile's tag is its index into the Config city arrays.
				int index = (Integer) tile.getTag();
				tags.add(index);
				TextView name = (TextView) tile.findViewById(R.id.txt_location_waterfall);
				assertEquals(Config.MAPCITYNAMES[index], name.getText().toString());
				tile.performClick();
				assertSame(tile, clicked.get(clicked.size() - 1));
			}
		}
		// Sorted tags must run 0 to MAPIMAGES.length - 1, and with the size check each image
		// appears exactly once.
		tags.sort(null);
		for (int i = 0; i < Config.MAPIMAGES.length; i++) {
			assertEquals(i, (int) tags.get(i));
		}
		assertEquals(Config.MAPIMAGES.length, tags.size());
	}

	@Test
	public void sideBarReportsTheLetterUnderTheTouchInAlphabeticalOrder() {
		SideBar bar = new SideBar(activity);
		// A fixed 20 × 260 px layout gives the bar its size without a parent.
		bar.layout(0, 0, 20, 260);
		List<String> got = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(got::add);
		// Each move 10 px lower passes onto the next letter; the test expects one report per
		// letter and none for the UP at the same y.
		touch(bar, MotionEvent.ACTION_DOWN, 115);
		touch(bar, MotionEvent.ACTION_MOVE, 125);
		touch(bar, MotionEvent.ACTION_MOVE, 135);
		touch(bar, MotionEvent.ACTION_UP, 135);
		assertEquals(Arrays.asList("L", "M", "N"), got);
	}
}
