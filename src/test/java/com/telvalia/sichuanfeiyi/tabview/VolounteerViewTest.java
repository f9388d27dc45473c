/*
 * Robolectric tests for the volunteer events tab, VolounteerView: four events listed, narrowed by
 * the distance and time filters, opened by a tap, and praised with the praise kept by the server.
 * adapter() and data() look the list up and unwrap it on every call, so they see the adapter's
 * current data after each reload. choose() taps one tab of the filter bar and picks a row in the
 * popup that opens.
 */
package com.telvalia.sichuanfeiyi.tabview;

import static com.telvalia.sichuanfeiyi.TestSession.newUser;
import static com.telvalia.sichuanfeiyi.TestSteps.locate;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.VolounteerAdapter;
import com.telvalia.sichuanfeiyi.bean.VolounTeerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolounteerViewTest {
	private final Activity host = Robolectric.setupActivity(Activity.class);
	private VolounteerView view;

	private VolounteerAdapter adapter() {
		ListView l = (ListView) view.findViewById(R.id.listView_volounteer);
		return (VolounteerAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	private List<VolounTeerData> data() {
		return adapter().getData();
	}

	// 点筛选栏的第 tab 个，在弹出的列表里选第 item 项
	private void choose(int tab, int item) {
		((LinearLayout) view.findViewById(R.id.top_spinner)).getChildAt(tab).performClick();
		// The filter choices appear in a PopupWindow, found as the latest one the application has
		// shown.
		ListView l = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		l.performItemClick(null, item, item);
	}

	@Test
	public void listsEventsAndFiltersThemByDistanceAndTime() {
		locate(30.67, 104.05);
		view = new VolounteerView(host);
		// data() is null until the first reply arrives.
		until(() -> data() != null && data().size() == 4);
		choose(1, 1);// 5km：成都的两个
		until(() -> data().size() == 2);
		choose(0, 1);// 当天：只剩进行中的
		until(() -> data().size() == 1);
		assertEquals("非遗节讲解志愿服务", data().get(0).getTitle());
		((ListView) view.findViewById(R.id.listView_volounteer)).performItemClick(null, 0, 0);
		// Tapping row 0 starts a detail activity carrying the event id "1".
		assertEquals("1", shadowOf(host).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void praisesAnEvent() throws Exception {
		newUser();
		view = new VolounteerView(host);
		until(() -> data() != null && data().size() == 4);
		int before = Integer.parseInt(data().get(2).getPraiseCount());
		// Taps the praise button on a freshly built row for event 2.
		adapter().getView(2, null, (ListView) view.findViewById(R.id.listView_volounteer)).findViewById(R.id.imgbtn_favour_volounteer_list)
				.performClick();
		until(() -> data().get(2).getTagid() == 1);
		// Kept so the reload below can be detected by identity.
		List<VolounTeerData> shown = data();
		view.reFresh();// 重新加载：服务器记下了
		until(() -> data() != shown);
		assertEquals(1, data().get(2).getTagid());
		// The server count rose by exactly one.
		assertEquals(before + 1 + "", data().get(2).getPraiseCount());
	}
}
