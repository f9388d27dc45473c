/*
 * Tests the comment screen of a side-heritage post, opened from the detail screen's comment
 * button. talk(intent) builds SideFeiyiTalkActivity, stores its list and unwrapped CRTalkAdapter
 * in fields, and waits for the first load; calling it again with the same intent points the fields
 * at the new screen, so later waits watch that one. Tests post and delete one's own comment,
 * delete another user's comment as admin, and check that failed or blank server replies leave the
 * screen working.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.TestSteps;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.adapter.CRTalkAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ProxySelector;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SideFeiyiTalkActivityTest {
	private ListView list;
	private CRTalkAdapter adapter;

	private SideFeiyiTalkActivity talk(Intent intent) throws Exception {
		SideFeiyiTalkActivity t = Robolectric.buildActivity(SideFeiyiTalkActivity.class, intent).setup().get();
		list = t.findViewById(R.id.listview);
		adapter = (CRTalkAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Data stays null until the first comment list has arrived.
		until(() -> adapter.getData() != null);
		return t;
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void commentsDeletesOwnCommentAndAnAdminDeletesAnothers() throws Exception {
		TestSession.login(app(), "13800000003", "123456");
		SideFeiyiDetailActivity d = SideFeiyiDetailActivityTest.open("2");
		d.findViewById(R.id.pinglun_btn).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		SideFeiyiTalkActivity t = talk(intent);
		// Tapping talk_txt opens the input bar before text is typed.
		t.findViewById(R.id.talk_txt).performClick();
		((EditText) t.findViewById(R.id.edittext)).setText("羌绣真美");
		t.findViewById(R.id.btn_send).performClick();
		until(() -> adapter.getCount() == 1 && adapter.getData().get(0).getId() != null);// 服务器的那条
		assertEquals("羌绣真美", adapter.getData().get(0).getContent());
		// Tapping one's own row asks for confirmation before deleting.
		adapter.getView(0, null, list).findViewById(R.id.mainlayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> adapter.getCount() == 0);

		String other = TestSession.login(app(), "13800000002", "123456").getToken();
		// The second user comments straight through the server, so the screen sees only what it
		// loads.
		TestSession.get(UrlConfig.SIDEFEIYI_COMMENT + "id=2&content=abc&token=" + other);
		TestSession.login(app(), TestSession.ADMIN, TestSession.ADMIN_PASSWORD);
		// The new screen, built as admin, reloads the list and shows a delete button on the other
		// user's row.
		talk(intent);
		until(() -> adapter.getCount() == 1);
		adapter.getView(0, null, list).findViewById(R.id.delete_btn).performClick();
		until(() -> adapter.getCount() == 0);
	}

	@Test
	public void aFailedSendTakesItsCommentBackAndEmptyRepliesLeaveTheScreenWorking() throws Exception {
		String token = TestSession.login(app(), TestSession.ADMIN, TestSession.ADMIN_PASSWORD).getToken();
		// The admin seeds a comment so row 0 exists for the delete attempt at the end.
		TestSession.get(UrlConfig.SIDEFEIYI_COMMENT + "id=5&content=abc&token=" + token);
		SideFeiyiDetailActivity d = SideFeiyiDetailActivityTest.open("5");
		d.findViewById(R.id.pinglun_btn).performClick();
		SideFeiyiTalkActivity t = talk(shadowOf(d).getNextStartedActivity());
		// Baseline row count; a failed or blank send must leave the list at this size.
		int n = adapter.getCount();
		EditText e = t.findViewById(R.id.edittext);
		t.findViewById(R.id.talk_txt).performClick();
		ProxySelector up = ProxySelector.getDefault();
		try {
			TestSteps.down();
			e.setText("断网时说");
			t.findViewById(R.id.btn_send).performClick();
			until(() -> adapter.getCount() == n);// 发送失败：先显示的那条撤下
			// After TestSteps.blank is given the publish path, the returned counter is awaited to
			// reach 1, showing the send went out.
			AtomicInteger sent = TestSteps.blank("Side/publish");
			e.setText("没有回音");
			t.findViewById(R.id.btn_send).performClick();
			until(() -> sent.get() == 1 && adapter.getCount() == n);// 仍能发送；空回复后重新加载
			// The same is done for the delete path, after which deleting row 0 must show the
			// failure toast.
			TestSteps.blank("superoperate");
			adapter.getView(0, null, list).findViewById(R.id.delete_btn).performClick();
			TestSteps.toast("删除失败");
		} finally {
			// Restores the original proxy selector so later tests reach the network.
			ProxySelector.setDefault(up);
		}
	}
}
