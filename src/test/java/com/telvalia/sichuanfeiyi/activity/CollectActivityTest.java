/*
 * Robolectric tests of the collection list against the test server. A lazily created user collects
 * news, map and side items through the server, and sometimes through the news detail button. The
 * list is opened the way the profile screen opens it and read back from the adapter's data as type
 * plus colid. The tests check paging past the first ten rows, which screen each row opens, and
 * that deleting reloads from page one so paging neither repeats nor skips rows. Fields a and list
 * are set by open; token is set by the first collect call.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSession.get;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.adapter.CollectAdapter;
import com.telvalia.sichuanfeiyi.bean.CollectChild;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by every collect call in one test, so all collections belong to the same new user.
	 */
	private String token;
	private CollectActivity a;
	private ListView list;

	// 新用户经后台收藏（列表新的在前）
	private void collect(String type, int from, int to) {
		if (token == null) {
			token = TestSession.newUser().getToken();
		}
		// Both bounds are inclusive: collect("News", 4, 12) adds nine items.
		for (int id = from; id <= to; id++) {
			get(type + "/collection?id=" + id + "&status=1&token=" + token);
		}
	}

	// 我 → 收藏，如 PersonView；onCreate 与 onResume 各载一次第一页，两次都等到（否则迟到的一次与翻页、删除相争）
	private void open() {
		ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class,
				new Intent(app, CollectActivity.class)).create();
		a = c.get();
		list = a.findViewById(R.id.listview);
		// The first page, loaded by create, has to arrive before start and resume ask for it
		// again.
		until(() -> rows().size() >= 10);
		// This list reference is kept so the wait below can tell when the second load has replaced
		// it.
		List<CollectChild> first = data();
		c.start().resume().visible();
		// Reference inequality means the second load's list has landed. Paging or deleting before
		// that would race with it.
		until(() -> data() != first && rows().size() >= 10);
	}

	private List<CollectChild> data() {
		return ((CollectAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData();
	}

	private List<String> rows() {
		List<String> l = new ArrayList<String>();
		List<CollectChild> d = data();
		// Returns an empty list while the adapter has no data yet, so the waits can poll safely.
		for (int i = 0; d != null && i < d.size(); i++) {
			l.add(d.get(i).getType() + d.get(i).getColid());
		}
		return l;
	}

	private Intent tap(int row) {
		// A null view is enough here, because only the position and id decide which screen the
		// click opens.
		list.performItemClick(null, row, row);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void listsCollectionsPastOnePageAndOpensEachType() throws Exception {
		// 9 news, 1 map and 1 side item, plus news 3 from the detail screen, give 12 rows. The
		// most recent, news 3, comes first.
		collect("News", 4, 12);
		collect("Map", 2, 2);
		collect("Side", 1, 1);
		NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", "3")).setup().get();
		until(() -> ((TextView) d.findViewById(R.id.txt_title_news_detail)).length() > 0);
		d.findViewById(R.id.imgbtn_collection).performClick();// 新闻详情的收藏
		until(() -> get(UrlConfig.COLLECT_LIST + "token=" + token).contains("\"colid\":\"3\""));
		open();
		// Position 9 is the last row of a ten-row first page, so selecting it loads page 2.
		list.setSelection(9);// 滑到底，载入第 2 页
		until(() -> rows().size() == 12);
		// The map collection comes back with type "ich", so its row reads ich2.
		assertEquals("[news3, side1, ich2, news12, news11]", rows().subList(0, 5).toString());
		Class<?>[] screens = { NewsDetailActivity.class, SideFeiyiDetailActivity.class, MapDetailActivity.class };
		for (int i = 0; i < 3; i++) {
			Intent next = tap(i);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// "312".substring(i, i + 1) gives "3", "1" and "2", the colids of news3, side1 and
			// ich2 in rows 0 to 2.
			assertEquals("312".substring(i, i + 1), next.getStringExtra("id"));
		}
	}

	@Test
	public void deletesTheMarkedRowsThenShowsTheRestFromPageOne() throws Exception {
		collect("News", 1, 12);
		open();
		// The long-press starts marking mode and marks row 0. The clicks then mark rows 1 to 9, so
		// news12 down to news3 are all marked.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);// 长按标记第一行
		for (int i = 1; i < 10; i++) {
			list.performItemClick(null, i, i);
		}
		a.findViewById(R.id.del).performClick();
		until(() -> rows().equals(Arrays.asList("news2", "news1")));// A15
		// Splitting on "colid" gives one more part than there are matches, hence the minus one:
		// two items are left.
		assertEquals(2, get(UrlConfig.COLLECT_LIST + "token=" + token).split("\"colid\"").length - 1);
	}

	@Test
	public void deletingARowReloadsPageOneSoPagingSkipsNothing() throws Exception {
		collect("News", 1, 12);
		open();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		a.findViewById(R.id.del).performClick();
		// After news12 is deleted, page one is reloaded and shows news11 down to news2. Keeping
		// the old page would leave news2 unread when the next page shifts.
		until(() -> !rows().contains("news12") && rows().size() == 10);// 服务端各页前移，从第 1 页重载
		list.setSelection(9);
		until(() -> rows().size() == 11);
		// i = 0 expects news11 and i = 10 expects news1. A repeat or a skip would break this
		// sequence.
		for (int i = 0; i < 11; i++) {// 没有重复，也没有跳过 news2
			assertEquals("news" + (11 - i), rows().get(i));
		}
	}
}
