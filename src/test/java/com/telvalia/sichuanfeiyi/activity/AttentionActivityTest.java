/*
 * Robolectric tests of the followed-inheritors list against the test server. A fresh user follows
 * inheritors through the CR_GUANZHU URL, the activity loads them, and rows are read back from the
 * ListView's laid-out child views. One test checks pinyin order with catalog letters, and
 * unfollowing by long-press followed by the row's delete button. The other test blanks the
 * server's replies and checks that the list keeps its row. Each test sets field list before rows
 * reads it.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSteps.idle;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.TestSteps;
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
public class AttentionActivityTest {

	private ListView list;

	/**
	 * Reads one view from each laid-out child and returns its text, or "" when that view is not
	 * VISIBLE. Only children on screen count, not every adapter item.
	 */
	private List<String> rows(int id) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			l.add(v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "");
		}
		return l;
	}

	@Test
	public void listsFollowedInheritorsByPinyinAndUnfollowsOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String token = TestSession.newUser().getToken();
		// The follow order is 1, 3, 5, 4, so the order checked below can only come from the
		// screen's sorting.
		for (String id : new String[] { "1", "3", "5", "4" }) {// 张蜀绣 李老师 陈阿姨 赵大爷（人 tab 的关注）
			TestSession.get(UrlConfig.CR_GUANZHU + "id=" + id + "&status=1&token=" + token);
		}
		AttentionActivity a = Robolectric.buildActivity(AttentionActivity.class, new Intent(app, AttentionActivity.class))
				.setup().get();
		list = a.findViewById(R.id.listview);
		until(() -> list.getChildCount() == 4);
		assertEquals("[陈阿姨, 李老师, 张蜀绣, 赵大爷]", rows(R.id.title).toString());
		// Zhang and Zhao share the letter Z. Only the first row of each letter shows its catalog,
		// so the fourth entry is blank.
		assertEquals("[C, L, Z, ]", rows(R.id.catalog).toString());
		// The long-press on row 1 shows that row's delete button. idle lets the layout update
		// before the click.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		idle();
		list.getChildAt(1).findViewById(R.id.delet).performClick();
		until(() -> list.getChildCount() == 3);
		assertEquals("[陈阿姨, 张蜀绣, 赵大爷]", rows(R.id.title).toString());
		// The server's list is checked as well, so the unfollow must really have been sent and not
		// just removed from the screen.
		assertFalse(TestSession.get(UrlConfig.ATTENTION_LIST + "&token=" + token).contains("李老师"));
	}

	/** 取关与重新载入都收到空回复：不崩溃，列表不变 */
	@Test
	public void emptyRepliesLeaveTheListAsItIs() throws Exception {
		String token = TestSession.newUser().getToken();
		TestSession.get(UrlConfig.CR_GUANZHU + "id=1&status=1&token=" + token);
		AttentionActivity a = Robolectric.buildActivity(AttentionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class)).setup().get();
		list = a.findViewById(R.id.listview);
		until(() -> list.getChildCount() == 1);
		// blank changes the default ProxySelector, so the original is saved here and restored in
		// finally. Without this, later tests would get blank replies too.
		ProxySelector up = ProxySelector.getDefault();
		try {
			TestSteps.blank("App/Inheritor/");
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
			idle();
			list.getChildAt(0).findViewById(R.id.delet).performClick();
			a.reFreshPage();
			// Requests run on threads named FinalHttp. Once none is left, both the unfollow and
			// the reload have been answered.
			until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FinalHttp")));
			idle();// 两个空回复交到主线程
		} finally {
			ProxySelector.setDefault(up);
		}
		// The adapter count is checked rather than the child count, so the test sees the data even
		// if the view has not laid out again.
		assertEquals(1, list.getAdapter().getCount());
	}
}
