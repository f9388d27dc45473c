/*
 * Tests the inheritor list tab: paging four rows at a time, retrying a page that failed, filtering
 * through the top spinner, following with the star, the owner's edit button, and the admin's
 * module switch and per-row hide switch. Each test attaches the view to a bare host activity and
 * polls with until() for asynchronous loads. Tests that break the network with down() or blank()
 * restore the saved ProxySelector in a finally block.
 */
package com.telvalia.sichuanfeiyi.tabview;

import static com.telvalia.sichuanfeiyi.TestSession.get;
import static com.telvalia.sichuanfeiyi.TestSession.login;
import static com.telvalia.sichuanfeiyi.TestSteps.blank;
import static com.telvalia.sichuanfeiyi.TestSteps.down;
import static com.telvalia.sichuanfeiyi.TestSteps.tap;
import static com.telvalia.sichuanfeiyi.TestSteps.toast;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static com.telvalia.sichuanfeiyi.tabview.RenTab.row;
import static com.telvalia.sichuanfeiyi.tabview.RenTab.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.activity.EditRoomActivity;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChuanRenViewTest {
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private static ListView list(ChuanRenView v) {
		return (ListView) v.findViewById(R.id.listView);
	}

	/** Scrolls to the footer so the next page loads. */
	private static void loadMore(ListView l) {
		int n = l.getAdapter().getCount();
		// With four rows and a footer, n is 5 and the selection goes to row 3.
		l.setSelection(n - 2); // the last row; the footer takes no selection
		// Waits until the list has grown past n, so the next page has arrived.
		until(() -> l.getAdapter().getCount() > n);
	}

	@Test
	public void browsesFourAtATimeAndLoadsMore() throws Exception {
		ChuanRenView v = new ChuanRenView(host);
		host.setContentView(v.getCurrentView());
		// The guide overlay shows at first, and ok_btn dismisses it.
		assertEquals(View.VISIBLE, v.findViewById(R.id.heidi).getVisibility());
		v.findViewById(R.id.ok_btn).performClick();
		assertEquals(View.GONE, v.findViewById(R.id.heidi).getVisibility());
		ListView l = list(v);
		until(() -> texts(l, R.id.name_txt).size() == 4);
		assertFalse(l.getAdapter().isEnabled(4)); // the footer is no item
		loadMore(l);
		assertTrue(texts(l, R.id.name_txt).size() > 4);
		// the guide shows on first use only
		assertEquals(View.GONE, new ChuanRenView(host).findViewById(R.id.heidi).getVisibility());
	}

	@Test
	public void aPageThatFailedLoadsOnTheNextScroll() throws Exception {
		ListView l = list(RenTab.tab(host));
		until(() -> texts(l, R.id.name_txt).size() == 4);
		ProxySelector up = ProxySelector.getDefault();
		AtomicInteger refused = down();
		try {
			// Selecting row 3, the last of four, asks for page 2 while the network is down.
			l.setSelection(3);
			// Waiting for a refused connection ensures the page-2 request really failed before the
			// network returns.
			until(() -> refused.get() > 0);
		} finally {
			ProxySelector.setDefault(up);
		}
		// Scrolling back to the top, then down again, retries the failed page.
		l.setSelection(0);
		loadMore(l);
		List<String> t = texts(l, R.id.name_txt);
		// The rows after the first four must equal page 2 on the server, so the failed page was
		// neither skipped nor loaded twice.
		assertEquals(t.subList(4, t.size()), names(get("Inheritor/select?page=2&requestcount=4&token=0")));
	}

	private static List<String> names(String json) {
		// Collects the name of each object in the reply's data array, in order.
		List<String> n = new ArrayList<String>();
		for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("data"))
			n.add(e.getAsJsonObject().get("name").getAsString());
		return n;
	}

	private static void choose(ChuanRenView v, int tab, int item) {
		((ViewGroup) v.findViewById(R.id.top_spinner)).getChildAt(tab).performClick();
		ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		pop.performItemClick(null, item, item);
	}

	@Test
	public void filtersByLevelAndCategory() throws Exception {
		ChuanRenView v = RenTab.tab(host);
		ListView l = list(v);
		until(() -> texts(l, R.id.name_txt).size() == 4);
		choose(v, 0, 1);
		until(() -> texts(l, R.id.name_txt).containsAll(Arrays.asList("张蜀绣", "李老师", "陈阿姨"))
				&& !texts(l, R.id.name_txt).contains("王师傅"));
		choose(v, 1, 6);
		until(() -> texts(l, R.id.name_txt).contains("李老师") && !texts(l, R.id.name_txt).contains("张蜀绣"));
		assertEquals("传统音乐", ((TextView) ((ViewGroup) v.findViewById(R.id.top_spinner)).getChildAt(1)
				.findViewById(R.id.button)).getText().toString());
	}

	@Test
	public void starFollowsAndUnfollowsWithTheCount() throws Exception {
		login(host, "13800000003", "123456");
		Boolean before = null;
		for (int k = 0; k < 2; k++) {
			// Building a new tab on each pass shows the follow state stored on the server.
			ListView l = list(RenTab.tab(host)); // a fresh tab reloads what the server kept
			until(() -> row(l, R.id.name_txt, "王师傅") != null);
			if (before != null) {
				boolean b = before;
				// From the second pass on, the star must show the opposite of the first pass's
				// starting state before the test reads it.
				until(() -> star(l).isChecked() != b);
			}
			boolean was = star(l).isChecked();
			before = was;
			// The expected count goes down when following stops and up when it starts. For
			// example, a checked star with 10 expects 9.
			String n = String.valueOf(Integer.parseInt(count(l)) + (was ? -1 : 1));
			star(l).performClick();
			until(() -> count(l).equals(n));
			assertEquals(!was, star(l).isChecked());
		}
	}

	private static String count(ListView l) {
		return ((TextView) row(l, R.id.name_txt, "王师傅").findViewById(R.id.start_txt)).getText().toString();
	}

	private static CheckBox star(ListView l) {
		return (CheckBox) row(l, R.id.name_txt, "王师傅").findViewById(R.id.start);
	}

	@Test
	public void ownerOpensTheirSpaceToEdit() throws Exception {
		login(host, "13800000003", "123456");
		View edit = RenTab.tab(host).findViewById(R.id.bianji_btn);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(EditRoomActivity.class.getName(), i.getComponent().getClassName());
		// The edit screen is opened for space id 3, the logged-in owner's space.
		assertEquals(3, i.getIntExtra("id", 0));
	}

	@Test
	public void adminClosesAndOpensTheModuleAndHidesAnInheritor() throws Exception {
		login(host, "13800000000", "admin123");
		ChuanRenView v = RenTab.tab(host);
		v.reFresh(); // MainActivity, on showing the tab
		ListView l = list(v);
		until(() -> texts(l, R.id.name_txt).size() == 4);
		// Only the admin sees the module switch.
		assertEquals(View.VISIBLE, v.radioSlipButtonView.getVisibility());
		tap(v.radioSlipButtonView);
		until(() -> texts(l, R.id.name_txt).isEmpty());
		// After the switch is turned off, the server reports flag 0 for the list.
		assertTrue(get("Inheritor/select?page=1&requestcount=4&token=0").contains("\"flag\":0"));
		tap(v.radioSlipButtonView);
		until(() -> texts(l, R.id.name_txt).size() == 4);

		// The row for 孙师傅 is not among the first four, so a second page is loaded before its hide
		// switch is tapped.
		loadMore(l);
		tap(row(l, R.id.name_txt, "孙师傅").findViewById(R.id.splitbutton));
		until(() -> !texts(l, R.id.name_txt).contains("孙师傅"));
		assertFalse(get("Inheritor/select?page=2&requestcount=4&token=0").contains("孙师傅"));

		// after logout the row switches go
		new LoginUtils(host).logout();
		// After logout a refresh rebuilds the rows without their per-row switches.
		v.onRefresh();
		until(() -> row(l, R.id.name_txt, "张蜀绣").findViewById(R.id.splitbutton).getVisibility() == View.GONE);
	}

	@Test
	public void emptyRepliesKeepTheListAndTheSwitches() throws Exception {
		login(host, "13800000000", "admin123");
		ChuanRenView v = RenTab.tab(host);
		v.reFresh();
		ListView l = list(v);
		until(() -> texts(l, R.id.name_txt).size() == 4);
		ProxySelector up = ProxySelector.getDefault();
		try {
			// blank returns a counter of the empty replies it has served.
			AtomicInteger n = blank("Inheritor/select");
			v.onRefresh();
			until(() -> n.get() == 1 && !v.isOnTop());
			// After the empty reply, the four rows from before must still be there.
			assertEquals(4, texts(l, R.id.name_txt).size());

			blank("type=inher&");
			tap(v.radioSlipButtonView);
			toast("关闭失败");
			// The module switch did not change, so once the network is back the same tap still
			// means close.
			ProxySelector.setDefault(up);
			tap(v.radioSlipButtonView); // still on: closes
			until(() -> texts(l, R.id.name_txt).isEmpty());
			blank("type=inher&");
			tap(v.radioSlipButtonView);
			toast("打开失败");
			ProxySelector.setDefault(up);
			tap(v.radioSlipButtonView); // still off: opens
			until(() -> texts(l, R.id.name_txt).size() == 4);

			blank("type=inher_list");
			// An empty reply to the hide request must leave the row in the list.
			tap(row(l, R.id.name_txt, "张蜀绣").findViewById(R.id.splitbutton));
			toast("删除失败，请重新操作");
			assertTrue(texts(l, R.id.name_txt).contains("张蜀绣"));
		} finally {
			ProxySelector.setDefault(up);
		}
	}
}
