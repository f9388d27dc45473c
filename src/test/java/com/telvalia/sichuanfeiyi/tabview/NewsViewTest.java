/*
 * Robolectric tests for the news tab, NewsView, run either in a bare activity or inside
 * MainActivity. They cover page-by-page loading on scroll, category filtering, pull-to-refresh,
 * and what the tab does when replies come back empty or the server cannot be reached. open()
 * builds the view and sets the shared list field that titles(), the swipe helpers and the count
 * checks read, so it, or the direct lookup in the MainActivity test, must run first. Asynchronous
 * loads are awaited by polling with until(), and swipes are sent as full down-move-up touch
 * streams. Tests that replace the default ProxySelector put the saved one back in a finally block.
 */
package com.telvalia.sichuanfeiyi.tabview;

import static com.telvalia.sichuanfeiyi.TestSteps.blank;
import static com.telvalia.sichuanfeiyi.TestSteps.down;
import static com.telvalia.sichuanfeiyi.TestSteps.idle;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import com.cd.libs.layout.ScreenConfig;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.activity.MainActivity;
import com.telvalia.sichuanfeiyi.adapter.NewsAdapter;
import com.telvalia.sichuanfeiyi.bean.NewsData;

import java.net.ProxySelector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsViewTest {

	{
		// Instance initializers run in source order, so this runs before the activity field below
		// is built, and the views are then created in touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);// 触屏
	}

	/**
	 * JUnit makes a new test instance for each method, so each test gets its own plain activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Set by open() or by the MainActivity test; titles(), the swipe helpers and the
	 * list.getCount() checks all read it.
	 */
	private ListView list;

	// 如 MainActivity: new NewsView(this)
	private NewsView open() {
		NewsView v = new NewsView(activity);
		// Setting the content view attaches and lays out the tab, which the scrolling and
		// canScrollVertically checks need.
		activity.setContentView(v.getCurrentView());
		list = (ListView) activity.findViewById(R.id.listView);
		return v;
	}

	private List<String> titles() {
		List<String> t = new ArrayList<String>();
		// The adapter is a HeaderViewListAdapter because of the footer; unwrapping to NewsAdapter
		// counts only news rows, while list.getCount() also counts the footer, e.g. 2 titles and a
		// count of 3.
		for (NewsData d : ((NewsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData()) {
			t.add(d.getTitle());
		}
		return t;
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
	}

	private void pageTwo() throws Exception {
		open();
		until(() -> titles().size() == 5);
		assertEquals("蜀绣精品亮相成都非遗节", titles().get(0));
		// With 5 rows, showing position 4 starts the page-two request, and the list then holds 5 +
		// 5 = 10.
		list.setSelection(4);// 滑到底
		until(() -> titles().size() == 10);
	}

	// 手指从列表底部划到顶部，直到列表划不动
	private void swipeToTheEnd() {
		// The i == 0 term makes the first swipe unconditional, so a list already at its end still
		// gets the swipe that asks for the next page; after that it swipes again, up to 10 times,
		// only while content remains below.
		for (int i = 0; i == 0 || i < 10 && list.canScrollVertically(1); i++) {
			long t = SystemClock.uptimeMillis();
			int h = list.getHeight();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, h - 5, 0));
			for (int k = 1; k <= 10; k++)
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, 5, h - 5 - k * (h - 10) / 10, 0));
			// The last step was at t + 200, so a move 200 ms later at the same y leaves no
			// velocity and the list stops where the finger lifts.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 5, 5, 0));// 停住再抬手，不甩
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 5, 5, 0));
			// Runs the pending scroll, layout and load callbacks before the next swipe or
			// canScrollVertically check.
			idle();
		}
	}

	// 一次次划到底，一页页加载，直到提示已全部加载完成；之后再划不再请求
	private void swipeUntilAllLoaded(int size) {
		// Baseline toast count; the poll keeps swiping until one new toast appears, which must be
		// the all-loaded message.
		int toasts = ShadowToast.shownToastCount();
		until(() -> {
			swipeToTheEnd();
			return ShadowToast.shownToastCount() > toasts;
		});
		assertEquals("已全部加载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(size, titles().size());
		// One more swipe past the end must leave the count at baseline plus one: no further page
		// is asked for.
		swipeToTheEnd();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(size, list.getCount());// 底部已去掉
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")// 启动时的手机
	public void swipingToTheEndInMainLoadsEachPageThenSaysAllIsLoaded() throws Exception {
		ScreenConfig.INIT = false;// 新进程：按这台手机的屏幕求比例
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		((ViewGroup) m.findViewById(R.id.hsv_content)).getChildAt(2).performClick();// 看
		// R.id.listView is also used by PersonView and the 人 tab, so the lookup is scoped to the
		// news tab's refreshable container.
		list = (ListView) m.findViewById(R.id.refreshableview_news).findViewById(R.id.listView);
		until(() -> titles().size() == 5 && list.canScrollVertically(1));// 第 1 页比一屏长
		assertEquals("蜀绣精品亮相成都非遗节", titles().get(0));
		// At 5 rows a page, 16 rows are 5 + 5 + 5 + 1.
		swipeUntilAllLoaded(16);// 4 页
		assertEquals("蜀锦织造技艺传承", titles().get(9));
		m.findViewById(R.id.img_filter).performClick();
		((ListView) m.findViewById(R.id.listview_filter)).performItemClick(null, 0, 0);// 非遗聚焦
		// The category change reloads from page one, and the footer, removed when everything had
		// loaded, is counted again as one extra row.
		until(() -> titles().size() < 16 && list.getCount() == titles().size() + 1);// 底部又回来了
		// 11 rows are three pages: 5 + 5 + 1.
		swipeUntilAllLoaded(11);
		ScreenConfig.INIT = false;
	}

	@Test
	public void filtersByCategoryThenBackToAll() throws Exception {
		open();
		until(() -> titles().size() == 5);
		View filter = activity.findViewById(R.id.img_filter);
		ListView menu = (ListView) activity.findViewById(R.id.listview_filter);
		filter.performClick();
		// The menu has five entries; positions 1 and 4 are used below.
		assertEquals(5, menu.getAdapter().getCount());
		menu.performItemClick(null, 1, 1);// 政策法规
		assertEquals(View.GONE, menu.getVisibility());
		until(() -> titles().equals(Arrays.asList("四川非遗保护条例实施", "传承人补助办法公布")));
		// Advances the main looper clock by one second so delayed posts run before the rows are
		// counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(3, list.getCount());// 一屏放得下：不算到底，底部还在
		filter.performClick();// A37: one tap opens it again
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.performItemClick(null, 4, 4);// 全部
		until(() -> titles().size() == 5 && titles().get(0).equals("蜀绣精品亮相成都非遗节"));
	}

	@Test
	public void pullToRefreshReloadsPageOneAndEnds() throws Exception {
		// Two pages are loaded first so a refresh that goes back to 5 rows shows.
		pageTwo();
		// Back to the first row so the 400 px drag below pulls the header instead of scrolling the
		// list.
		list.setSelection(0);
		idle();
		// The header is the first child of the RefreshableView that wraps the list.
		View header = ((ViewGroup) activity.findViewById(R.id.refreshableview_news)).getChildAt(0);
		touch(list, MotionEvent.ACTION_DOWN, 5);
		touch(list, MotionEvent.ACTION_MOVE, 405);
		touch(list, MotionEvent.ACTION_UP, 405);
		// The refresh has ended once page one has replaced both pages (10 back to 5) and the
		// header sits its own height above the top.
		until(() -> titles().size() == 5 && header.getTop() == -header.getHeight());
	}

	@Test
	public void anEmptyReplyEndsThePullAndTheSamePageLoadsNextTime() throws Exception {
		NewsView v = open();
		until(() -> titles().size() == 5);
		list.setSelection(0);
		idle();
		View header = ((ViewGroup) activity.findViewById(R.id.refreshableview_news)).getChildAt(0);
		ProxySelector up = ProxySelector.getDefault();
		// Counter of replies blanked for requests matching "News/select".
		AtomicInteger empty = blank("News/select");
		try {
			touch(list, MotionEvent.ACTION_DOWN, 5);
			touch(list, MotionEvent.ACTION_MOVE, 405);
			touch(list, MotionEvent.ACTION_UP, 405);
			// The empty reply still ends the pull: isOnTop() turns false and the header is hidden
			// again.
			until(() -> empty.get() == 1 && !v.isOnTop() && header.getTop() == -header.getHeight());
			list.setSelection(0);
			idle();
			// The page-two request is blanked as well, so the counter passes 1.
			list.setSelection(4);// 第 2 页没取到
			until(() -> empty.get() > 1);
		} finally {
			ProxySelector.setDefault(up);
		}
		// With replies back to normal, the same page two loads, ending in its last title.
		list.setSelection(0);
		idle();
		list.setSelection(4);
		until(() -> titles().size() == 10);
		assertEquals("蜀锦织造技艺传承", titles().get(9));
	}

	@Test
	public void withTheServerDownTheFooterIsNoRowAndTheTabShowsTheCachedPageOne() throws Exception {
		open();
		until(() -> titles().size() == 5);
		// Kept to compare with what a new tab shows while the server is down.
		List<String> page1 = titles();
		ProxySelector up = ProxySelector.getDefault();
		AtomicInteger refused = down();// 服务器不可达
		try {
			list.setSelection(4);// 第 2 页加载不到，"加载中" 一直显示
			until(() -> refused.get() > 0);
			// The last child on screen is the footer, still showing while page two cannot load.
			View foot = list.getChildAt(list.getChildCount() - 1);
			// Its adapter position is 5, right after rows 0 to 4.
			assertEquals(5, list.getPositionForView(foot));
			touch(list, MotionEvent.ACTION_DOWN, foot.getTop() + 5);// A39
			touch(list, MotionEvent.ACTION_UP, foot.getTop() + 5);
			// Gives delayed click handling one second to run before checking that the tap started
			// nothing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(null, shadowOf(activity).getNextStartedActivity());
			// A second NewsView in the same activity, replacing list; its request is refused too,
			// yet it shows the same page one as before.
			open();
			until(() -> refused.get() > 1);
			assertEquals(page1, titles());
		} finally {
			ProxySelector.setDefault(up);
		}
	}
}
