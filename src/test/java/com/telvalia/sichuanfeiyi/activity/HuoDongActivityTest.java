/*
 * Checks the volunteer "my events" screen against the live server. Each test makes a fresh user,
 * files a volunteer application and approves it, and joins events over HTTP through
 * TestSession.get. It then opens HuoDongActivity and reads its HuoDongAdapter through the
 * ListView's header wrapper. The first test pages past ten rows and cancels one; the second
 * cancels while the reply is blanked and expects the row to stay.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSession.get;
import static com.telvalia.sichuanfeiyi.TestSteps.toast;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.TestSteps;
import com.telvalia.sichuanfeiyi.adapter.HuoDongAdapter;
import com.telvalia.sichuanfeiyi.bean.Userdata;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HuoDongActivityTest {

	@Test
	public void listsMyEventsPastOnePageAndCancelsOne() throws Exception {
		Userdata me = TestSession.newUser();
		get(UrlConfig.VOLOUNTEER_SAVE_APPLY + "?name=x&token=" + me.getToken());
		TestSession.approve("volunteer", me.getUid());
		String events = "Admin/vactivity?token=" + TestSession.user(TestSession.ADMIN, TestSession.ADMIN_PASSWORD).getToken();
		List<String> ids = new ArrayList<String>();
		try {// 11 个活动（后台添加），一一参加
			for (int i = 1; i <= 11; i++) {
				// The regex keeps only the digits of the "id":"…" field in the admin reply, so
				// ids[i-1] holds the id of event e i, and events are joined in creation order from
				// e1 to e11.
				ids.add(get(events + "&title=e" + i).replaceAll(".*\"id\":\"(\\d+)\".*", "$1"));
				get(UrlConfig.VOLOUNTEER_ATTEND + "id=" + ids.get(i - 1) + "&token=" + me.getToken());
			}
			HuoDongActivity h = Robolectric.buildActivity(HuoDongActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), HuoDongActivity.class)).setup().get();// 我 → 活动
			ListView l = h.findViewById(R.id.listview);
			HuoDongAdapter ad = (HuoDongAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
			// Waits for the first page: 11 joined events fill at least 10 rows, and only after
			// scrolling does the list reach 11.
			until(() -> ad.getData() != null && ad.getData().size() >= 10);
			l.setSelection(9);// 滑到底：第 2 页接在后面（A16）
			until(() -> ad.getData().size() == 11);
			// Rows come newest first, so e11 is row 0 and e1, the oldest, lands at index 10 as the
			// only row of page two.
			assertEquals("e1", ad.getData().get(10).getTitle());
			// Cancels row 0, which is e11; e10 then moves to the top, which is why the next checks
			// expect e10 and ids.get(9).
			ad.getView(0, null, l).findViewById(R.id.cancel).performClick();
			until(() -> ad.getData().size() == 10);
			assertEquals("e10", ad.getData().get(0).getTitle());
			assertEquals(ids.get(9), ad.getData().get(0).getVaid());
			// Counts "vaid" keys in the server's list: n keys split the reply into n+1 pieces, so
			// 10 keys give 11 pieces and the result 10.
			assertEquals(10, get(UrlConfig.HUODONG + "token=" + me.getToken()).split("\"vaid\"").length - 1);
		} finally {// 别的测试看到的活动列表不变
			// Runs even when an assertion fails, and sends back status=0 for each id collected so
			// far.
			for (String id : ids) {
				get(events + "&status=0&id=" + id);
			}
		}
	}

	@Test
	public void anEmptyCancelReplyKeepsTheEvent() throws Exception {
		Userdata me = TestSession.newUser();
		get(UrlConfig.VOLOUNTEER_SAVE_APPLY + "?name=x&token=" + me.getToken());
		TestSession.approve("volunteer", me.getUid());
		get(UrlConfig.VOLOUNTEER_ATTEND + "id=1&token=" + me.getToken());
		HuoDongActivity h = Robolectric.buildActivity(HuoDongActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HuoDongActivity.class)).setup().get();
		ListView l = h.findViewById(R.id.listview);
		HuoDongAdapter ad = (HuoDongAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		until(() -> ad.getData() != null && ad.getData().size() == 1);
		ProxySelector up = ProxySelector.getDefault();
		try {
			// The saved selector is put back in finally, so later tests do not inherit what blank
			// set up for joindel.
			TestSteps.blank("joindel");
			ad.getView(0, null, l).findViewById(R.id.cancel).performClick();
			toast("取消失败");// 空回复按失败处理，不崩溃
		} finally {
			ProxySelector.setDefault(up);
		}
		// The failed cancel left the adapter untouched: the one joined event is still listed.
		assertEquals(1, ad.getData().size());
	}
}
