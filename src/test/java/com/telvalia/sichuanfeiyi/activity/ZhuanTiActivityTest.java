/*
 * Tests the inheritor's dynamic screen, reached either from the horizontal row on an inheritor
 * page via first(), or from the all-topics grid. Each test logs in through the shared host
 * activity. It then checks praising, commenting, sharing and deleting both on screen and in the
 * server JSON fetched with dyn(). Tests that make the server reply empty with blank() restore the
 * saved ProxySelector in a finally block.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.activity.ChuanRenMsgActivityTest.badReplies;
import static com.telvalia.sichuanfeiyi.activity.ChuanRenMsgActivityTest.saved;
import static com.telvalia.sichuanfeiyi.TestSession.enc;
import static com.telvalia.sichuanfeiyi.TestSession.get;
import static com.telvalia.sichuanfeiyi.TestSession.login;
import static com.telvalia.sichuanfeiyi.TestSteps.blank;
import static com.telvalia.sichuanfeiyi.TestSteps.next;
import static com.telvalia.sichuanfeiyi.TestSteps.toast;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static com.telvalia.sichuanfeiyi.tabview.RenTab.open;
import static com.telvalia.sichuanfeiyi.tabview.RenTab.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.JsonParser;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ProxySelector;

@RunWith(RobolectricTestRunner.class)
public class ZhuanTiActivityTest {
	/**
	 * This bare activity only supplies a context for login and open. JUnit builds a new instance
	 * for every test, so each test gets its own host.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/** The inheritor's page, then its first dynamic from the row. */
	private ZhuanTiActivity first(String name) throws Exception {
		ChuanRenMsgActivity m = open(host, name);
		HorizontalListView h = m.findViewById(R.id.hlistview);
		until(() -> h.getAdapter().getCount() > 0);
		// Clicks the first item of the row, at position 0.
		h.performItemClick(h.getChildAt(0), 0, 0);
		ZhuanTiActivity z = next(m, ZhuanTiActivity.class);
		// The title is set only after the dynamic loads, so an empty title means still loading.
		until(() -> ((TextView) z.findViewById(R.id.title)).getText().length() > 0);
		return z;
	}

	private static String dyn(String id) {
		return get("Inheritor/dynamically?id=" + id);
	}

	@Test
	public void fromTheRowPraiseCommentAndShare() throws Exception {
		login(host, "13800000003", "123456");
		ZhuanTiActivity z = first("张蜀绣");
		// The "id" extra is the dynamic's id, used below to query the server.
		String id = z.getIntent().getStringExtra("id");
		TextView zan = z.findViewById(R.id.zan_txt);
		int n = Integer.parseInt(zan.getText().toString());
		// The first click adds a praise (d = 1) and the second removes it (d = 0). For example, a
		// count of 3 goes to 4 and back to 3. The label changes at once, and the server's count is
		// then awaited.
		for (int d : new int[] { 1, 0 }) {
			z.findViewById(R.id.zan_img).performClick();
			assertEquals(String.valueOf(n + d), zan.getText().toString());
			until(() -> dyn(id).contains("\"praisecount\":\"" + (n + d) + "\""));
		}

		// The nanoTime suffix makes the comment unique across runs, so saved() matches only this
		// one.
		String c = "好作品" + System.nanoTime();
		z.findViewById(R.id.pinglun_img).performClick();
		((EditText) z.findViewById(R.id.edittext)).setText(c);
		z.findViewById(R.id.btn_send).performClick();
		until(() -> saved((ListView) z.findViewById(R.id.listview), c));

		z.findViewById(R.id.share_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
		// The URL handed to the share must equal data.dynamically.url from the server's reply for
		// this dynamic.
		assertEquals(JsonParser.parseString(dyn(id)).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("dynamically")
				.get("url").getAsString(), OnekeyShare.getLastShare(WechatMoments.NAME).get("url"));
		toast("分享成功");// 回调来自分享替身的线程：等它在本测试里显示
	}

	/** The grid cell titled title. */
	private static View cell(ListView g, String title) {
		// Builds every adapter row and checks each child for a title view, since one row holds
		// several grid cells. It returns null when nothing matches, which until() treats as not
		// loaded yet.
		for (int p = 0; p < g.getAdapter().getCount(); p++) {
			View row = g.getAdapter().getView(p, null, g);
			for (int c = 0; row instanceof ViewGroup && c < ((ViewGroup) row).getChildCount(); c++) {
				TextView t = ((ViewGroup) row).getChildAt(c).findViewById(R.id.title);
				if (t != null && title.equals(t.getText().toString())) {
					return ((ViewGroup) row).getChildAt(c);
				}
			}
		}
		return null;
	}

	@Test
	public void fromAllTopicsThenAllItsCommentsReloadAfterPosting() throws Exception {
		login(host, "13800000002", "123456");
		ChuanRenMsgActivity m = open(host, "张蜀绣");
		// The topics section becomes visible once the inheritor's topics have loaded.
		until(() -> m.findViewById(R.id.zhuantilayout).getVisibility() == View.VISIBLE);
		m.findViewById(R.id.allzhuanti_btn).performClick();
		AllZhuanTiActivity all = next(m, AllZhuanTiActivity.class);
		ListView g = all.findViewById(R.id.listview);
		until(() -> cell(g, "新作《芙蓉鲤鱼》") != null); // the seed dynamic that has a comment
		cell(g, "新作《芙蓉鲤鱼》").performClick();
		ZhuanTiActivity z = next(all, ZhuanTiActivity.class);
		// The comment section is visible only after the dynamic's comments arrive, and alltalk_btn
		// sits inside it.
		until(() -> z.findViewById(R.id.talklayout).getVisibility() == View.VISIBLE);
		z.findViewById(R.id.alltalk_btn).performClick();
		AllZhuanTalkActivity t = next(z, AllZhuanTalkActivity.class);
		ListView l = t.findViewById(R.id.listview);
		String c = "全部评论里说" + System.nanoTime();
		// Waiting for the existing comments means saved() later looks at a list that has already
		// had its first load.
		until(() -> !texts(l, R.id.msg).isEmpty());
		t.findViewById(R.id.talk_txt).performClick();
		((EditText) t.findViewById(R.id.edittext)).setText(c);
		t.findViewById(R.id.btn_send).performClick();
		until(() -> saved(l, c));
	}

	@Test
	public void ownerDeletesTheirDynamic() throws Exception {
		String title = "新动态" + System.nanoTime();
		// Publishes a new dynamic through the API, with the login inside the call supplying the
		// token. The id is read from the reply.
		String id = JsonParser.parseString(get("Public/release?type=inher&title=" + enc(title) + "&token="
				+ login(host, "13800000002", "123456").getToken())).getAsJsonObject().get("id").getAsString();
		ZhuanTiActivity z = first("王师傅");
		// The newly released dynamic must be the first item in this inheritor's row.
		assertEquals(title, ((TextView) z.findViewById(R.id.title)).getText().toString());
		// The delete button appears only after the screen has decided that the logged-in user owns
		// the dynamic.
		until(() -> z.findViewById(R.id.del_btn).getVisibility() == View.VISIBLE);
		ProxySelector up = ProxySelector.getDefault();
		// From here the delete endpoint replies empty, so the first attempt must fail and leave
		// the screen open.
		blank("Inheritor/dyndel");
		try {
			z.findViewById(R.id.del_btn).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			toast("提交失败");// 空回复：动态还在
		} finally {
			ProxySelector.setDefault(up);
		}
		// With the network restored, the same delete succeeds: the screen finishes and the server
		// marks the dynamic with status 0.
		z.findViewById(R.id.del_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(z::isFinishing);
		assertTrue(dyn(id).contains("\"status\":0"));
	}

	@Test
	public void dynamicAndAllCommentsLiveThroughFailedAndEmptyReplies() throws Exception {
		String c = "坏回复" + System.nanoTime();
		get("Inheritor/publish?id=4&content=" + enc(c) + "&token=" + login(host, TestSession.ADMIN, TestSession.ADMIN_PASSWORD).getToken());
		ZhuanTiActivity z = first("李老师");// 唯一的动态 4
		until(() -> texts(z.findViewById(R.id.listview), R.id.msg).contains(c));
		// The all-comments screen below has no praise button, so its call passes 0 in that place.
		badReplies(z, R.id.pinglun_img, "Inheritor/p", R.id.zan_img, c);// 发表与点赞
		z.findViewById(R.id.alltalk_btn).performClick();
		AllZhuanTalkActivity all = next(z, AllZhuanTalkActivity.class);
		until(() -> texts(all.findViewById(R.id.listview), R.id.msg).contains(c));
		badReplies(all, R.id.talk_txt, "Inheritor/p", 0, c);
	}
}
