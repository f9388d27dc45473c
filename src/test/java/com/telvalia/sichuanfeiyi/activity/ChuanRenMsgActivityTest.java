package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSession.enc;
import static com.telvalia.sichuanfeiyi.TestSession.get;
import static com.telvalia.sichuanfeiyi.TestSession.login;
import static com.telvalia.sichuanfeiyi.TestSteps.next;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static com.telvalia.sichuanfeiyi.tabview.RenTab.open;
import static com.telvalia.sichuanfeiyi.tabview.RenTab.row;
import static com.telvalia.sichuanfeiyi.tabview.RenTab.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.CRTalkAdapter;
import com.telvalia.sichuanfeiyi.bean.CommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChuanRenMsgActivityTest {
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private static String comments(String id) {
		return get("Person/comment?id=" + id + "&page=1&requestcount=10&token=0");
	}

	/** The page shows text as a comment the server sent back. */
	static boolean saved(ListView l, String text) {
		for (CommentBean b : ((CRTalkAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter()).getData()) {
			if (text.equals(b.getContent()) && b.getId() != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void praiseThenTakeItBack() throws Exception {
		login(host, "13800000002", "123456");
		ChuanRenMsgActivity a = open(host, "赵大爷");
		TextView zan = a.findViewById(R.id.zan_txt);
		until(() -> "赵大爷".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
		int n = Integer.parseInt(zan.getText().toString());
		for (int d : new int[] { 1, 0 }) {
			a.findViewById(R.id.zan_img).performClick();
			assertEquals(String.valueOf(n + d), zan.getText().toString());
			until(() -> get("Inheritor/sec?id=4&token=0").contains("\"praisecount\":\"" + (n + d) + "\""));
		}
	}

	@Test
	public void commentReplyAndDeleteOwnButNoEmptyComment() throws Exception {
		String hi = "你好" + System.nanoTime(), mine = "我说" + System.nanoTime(), re = "同意" + System.nanoTime();
		get("Person/publish?id=4&content=" + enc(hi) + "&token=" + login(host, "13800000003", "123456").getToken());
		login(host, "13800000002", "123456");
		ChuanRenMsgActivity a = open(host, "赵大爷");
		ListView l = a.findViewById(R.id.listview);
		EditText e = a.findViewById(R.id.edittext);
		until(() -> texts(l, R.id.msg).contains(hi));
		a.findViewById(R.id.pinglun_img).performClick();
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		e.setText(mine);
		a.findViewById(R.id.btn_send).performClick();
		until(() -> saved(l, mine));

		row(l, R.id.msg, hi).findViewById(R.id.mainlayout).performClick();
		assertEquals("回复：李老师", e.getHint().toString());
		e.setText(re);
		a.findViewById(R.id.btn_send).performClick();
		until(() -> saved(l, "回复李老师：" + re));

		row(l, R.id.msg, mine).findViewById(R.id.mainlayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> !comments("4").contains(mine) && !texts(l, R.id.msg).contains(mine));
	}

	@Test
	public void allCommentsLoadTenAPage() throws Exception {
		String token = login(host, "13800000003", "123456").getToken();
		for (int i = 0; i < 11; i++) {
			get("Person/publish?id=1&content=p" + i + "&token=" + token);
		}
		ChuanRenMsgActivity a = open(host, "张蜀绣");
		until(() -> a.findViewById(R.id.talklayout).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.alltalk_btn).performClick();
		ListView l = next(a, AllChuanTalkActivity.class).findViewById(R.id.listview);
		until(() -> texts(l, R.id.msg).size() == 10);
		l.setSelection(l.getAdapter().getCount() - 1);
		until(() -> texts(l, R.id.msg).size() > 10);
	}

	@Test
	public void adminDeletesSomeonesComment() throws Exception {
		String c = "删我" + System.nanoTime();
		get("Person/publish?id=2&content=" + enc(c) + "&token=" + login(host, "13800000003", "123456").getToken());
		login(host, "13800000000", "admin123");
		ListView l = open(host, "王师傅").findViewById(R.id.listview);
		until(() -> texts(l, R.id.msg).contains(c));
		row(l, R.id.msg, c).findViewById(R.id.delete_btn).performClick();
		until(() -> !comments("2").contains(c) && !texts(l, R.id.msg).contains(c));
		assertFalse(comments("2").contains(c));
	}
}
