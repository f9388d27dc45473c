/*
 * Exercises the volunteer features against the test server: applying to become a volunteer,
 * joining an event, commenting, route planning on the map, offline copies and offline praises.
 * Most tests begin with newUser, open an event through detail(), and poll with until() for data
 * that arrives asynchronously. Each test then checks the UI, the latest toast, the server's JSON
 * fetched with get(), or the local database. Tests that break the network with down() or blank()
 * save the default ProxySelector first and restore it in a finally block, so later requests reach
 * the server again.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSession.approve;
import static com.telvalia.sichuanfeiyi.TestSession.get;
import static com.telvalia.sichuanfeiyi.TestSession.login;
import static com.telvalia.sichuanfeiyi.TestSession.newUser;
import static com.telvalia.sichuanfeiyi.TestSteps.blank;
import static com.telvalia.sichuanfeiyi.TestSteps.down;
import static com.telvalia.sichuanfeiyi.TestSteps.idle;
import static com.telvalia.sichuanfeiyi.TestSteps.locate;
import static com.telvalia.sichuanfeiyi.TestSteps.next;
import static com.telvalia.sichuanfeiyi.TestSteps.pick;
import static com.telvalia.sichuanfeiyi.TestSteps.toast;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.adapter.VolounTeerTalkAdapter;
import com.telvalia.sichuanfeiyi.bean.Userdata;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ProxySelector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class VolounteerTest {

	/** 志愿活动列表点开一项，如 VolounteerView 所做 */
	static VolounteerEventDetailActivity detail(String id) {
		// The "id" extra carries the event id that the detail screen loads.
		VolounteerEventDetailActivity a = Robolectric.buildActivity(VolounteerEventDetailActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		TextView title = a.findViewById(R.id.txt_title_volounteer_detail);
		// The title is filled only after the detail reply arrives. Returning earlier would let
		// callers click buttons whose state has not been set yet.
		until(() -> title.getText().length() > 0);
		return a;
	}

	@Test
	public void appliesAsVolunteerAndIsApproved() throws Exception {
		Userdata me = newUser();
		VolounteerEventDetailActivity d = detail("1");
		d.findViewById(R.id.btn_attend_volounteer_detail).performClick();
		// The attend button starts the next activity asynchronously, so the test waits until one
		// is queued before next() takes it.
		until(() -> shadowOf(d).peekNextStartedActivity() != null);
		VolounteerApply f = next(d, VolounteerApply.class);// 还不是志愿者：去申请
		View submit = f.findViewById(R.id.btn_Apply);
		submit.performClick();
		assertNull(ShadowToast.getLatestToast());// 未勾选协议：什么也不做
		((CheckBox) f.findViewById(R.id.checkBox_protocol_title_apply)).setChecked(true);
		submit.performClick();
		// Once the protocol box is ticked, the name field is the first to fail validation, so its
		// toast is the one shown.
		assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
		// Every text field gets the same filler value. Submission later succeeds with it, so these
		// fields need only be non-empty.
		for (int id : new int[] { R.id.edit_name_apply, R.id.edit_idnum_apply, R.id.edit_politics_apply, R.id.edit_home_address_apply,
				R.id.edit_phone_apply, R.id.edit_experience_apply, R.id.edit_interval_apply }) {
			((TextView) f.findViewById(id)).setText("张三");
		}
		for (int row : new int[] { R.id.relative_nation_volounteer_apply, R.id.relative_idtype_volounteer_apply,
				R.id.relative_education_volounteer_apply, R.id.relative_intention_volounteer_apply,
				R.id.relative_speciality_volounteer_apply }) {
			// Each selection row is answered with the first entry of its choice list.
			pick(f, row, 0);
		}
		f.findViewById(R.id.relative_birthdate_volounteer_apply).performClick();
		// The date dialog is confirmed with its default date. idle() then runs the posted work
		// that writes the date back to the form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		submit.performClick();
		// The form finishing is the sign that the application was submitted.
		until(f::isFinishing);
		d.findViewById(R.id.btn_attend_volounteer_detail).performClick();
		// A second tap on attend now reports the pending review instead of opening the form again.
		toast("自愿者申请审核中");
		approve("volunteer", me.getUid());
		// The pattern [1-9] rejects a volunteerID of 0, so the approval must have assigned a real
		// id.
		assertTrue(get(UrlConfig.PERSONMSG + "token=" + me.getToken()).matches(".*\"volunteerID\":[1-9].*"));
	}

	@Test
	public void joinsAnEventThatThenShowsInMyActivities() throws Exception {
		Userdata me = newUser();
		get(UrlConfig.VOLOUNTEER_SAVE_APPLY + "?name=x&token=" + me.getToken());
		approve("volunteer", me.getUid());
		Button b = detail("2").findViewById(R.id.btn_attend_volounteer_detail);
		b.performClick();
		until(() -> b.getText().toString().equals("已参加"));
		// A newly built detail screen shows the same label. This proves the joined state came from
		// the server and not only from the first button's local change.
		assertEquals("已参加", ((Button) detail("2").findViewById(R.id.btn_attend_volounteer_detail)).getText().toString());
		HuoDongActivity h = Robolectric.setupActivity(HuoDongActivity.class);// 我的 → 活动
		ListView l = h.findViewById(R.id.listview);
		until(() -> l.getAdapter().getCount() == 1 && l.getFooterViewsCount() == 0);// 一行；全部载入后去掉页脚（A16）
		l.performItemClick(null, 0, 0);
		// Tapping row 0 must open the joined event, passing "2" as its id extra.
		assertEquals("2", shadowOf(h).getNextStartedActivity().getStringExtra("id"));
	}

	/**
	 * Fills the shared input box and presses send. Both the new-comment path and the reply path
	 * use this helper.
	 */
	private static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.edittext)).setText(text);
		a.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void commentsRepliesAndDeletesOwnComment() throws Exception {
		newUser();
		VolounteerEventDetailActivity d = detail("1");
		d.findViewById(R.id.more_talk).performClick();
		VolounTeerAllTalkActivity a = next(d, VolounTeerAllTalkActivity.class);
		ListView l = a.findViewById(R.id.listview);
		VolounTeerTalkAdapter ad = (VolounTeerTalkAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		// Builds a row through the adapter itself and returns its mainlayout view, so a click runs
		// the row's handler without the list being laid out.
		Function<Integer, View> row = i -> ad.getView(i, null, l).findViewById(R.id.mainlayout);
		// A top entry whose id is still null counts as empty text. Waiting on first() therefore
		// succeeds only once the server-backed entry is at the top.
		Supplier<String> first = () -> ad.getData().get(0).getId() == null ? "" : ad.getData().get(0).getContent();
		until(() -> !ad.getData().isEmpty());
		a.findViewById(R.id.talk_txt).performClick();
		send(a, "一起去");
		until(() -> first.get().equals("一起去"));
		int other = 0;
		// Finds the first comment written by uid "2". The loop assumes one exists; without one,
		// get() throws an index exception.
		while (!ad.getData().get(other).getUid().equals("2")) {
			other++;
		}
		row.apply(other).performClick();// 别人的评论：回复他
		send(a, "好");
		// The reply is stored with a prefix naming the user being answered, and it becomes the
		// newest comment.
		until(() -> first.get().equals("回复王师傅：好"));
		row.apply(0).performClick();// 自己的：删除
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once the reply is deleted, the earlier comment is back at the top.
		until(() -> first.get().equals("一起去"));
	}

	@Test
	public void showsTheEventOnTheMapAndPlansEachRoute() {
		// Fixing the device location keeps the route distances below predictable.
		locate(30.65, 104.08);
		VolounteerEventDetailActivity d = detail("1");
		d.findViewById(R.id.img_dingwei_volounteer_detail).performClick();
		BaiDuMapActivity m = next(d, BaiDuMapActivity.class);
		// The entries come in pairs: index 2*i is the layout clicked and 2*i+1 is the label read.
		// For example, i = 1 clicks transitlayout and expects names[1] in transit_txt.
		int[] modes = { R.id.drivelayout, R.id.drive_txt, R.id.transitlayout, R.id.transit_txt, R.id.walklayout, R.id.walk_txt };
		String[] names = { "驾车", "公交", "步行" };
		for (int i = 0; i < 3; i++) {
			m.findViewById(modes[2 * i]).performClick();
			idle();
			assertEquals(names[i] + " 3.6公里", ((TextView) m.findViewById(modes[2 * i + 1])).getText().toString());
		}
	}

	@Test
	public void showsTheLatestCopyOfAnEventOpenedBeforeWhenTheServerIsDown() throws Exception {
		Userdata me = newUser();
		// The first visit stores a local copy of event 4.
		detail("4");
		get(UrlConfig.VOLOUNTEER_SAVE_COMMEN + "id=4&content=hi&token=" + me.getToken());
		// The comment just added changes the count, so this second visit's copy differs from the
		// first. The offline screen must show this newer count.
		String count = ((TextView) detail("4").findViewById(R.id.pinglun_txt)).getText().toString();
		ProxySelector up = ProxySelector.getDefault();
		// From here connections fail, so the next detail() can only show the stored copy.
		down();
		try {
			VolounteerEventDetailActivity d = detail("4");
			assertEquals("灯会引导志愿者", ((TextView) d.findViewById(R.id.txt_title_volounteer_detail)).getText().toString());
			assertEquals(count, ((TextView) d.findViewById(R.id.pinglun_txt)).getText().toString());// 最新的副本（A4）
		} finally {
			ProxySelector.setDefault(up);
		}
	}

	@Test
	public void aPraiseMadeOfflineIsShownUntilTheServerHasIt() throws Exception {
		Userdata me = newUser();
		VolounteerEventDetailActivity d = detail("4");
		ProxySelector up = ProxySelector.getDefault();
		// refused counts the connections that were turned away while the network is down.
		AtomicInteger refused = down();
		try {
			d.findViewById(R.id.zan_img).performClick();
			// 图片加载也会被拒：等点赞请求本身失败（其线程结束）后才恢复网络
			until(() -> refused.get() > 0 && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FinalHttp")));
		} finally {
			ProxySelector.setDefault(up);
		}
		// Reads the server's praise count out of the raw JSON. replaceAll keeps only the captured
		// digits.
		int n = Integer.parseInt(get(UrlConfig.VOLOUNTEER_MSG + "4").replaceAll(".*\"praiseCount\":\"(\\d+)\".*", "$1"));
		// The offline praise never reached the server, yet the screen shows one more. For example,
		// a server count of 5 must display as 6.
		assertEquals(n + 1 + "", ((TextView) detail("4").findViewById(R.id.zan_txt)).getText().toString());// A18
		get(UrlConfig.VOLOUNTEER_PRAISE + "id=4&status=1&token=" + me.getToken());
		detail("4");
		assertNull(new DbUtils(RuntimeEnvironment.getApplication()).getPraiseData("4"));// A17
	}

	/** The comment rows of the detail screen's or the all-comments screen's list l. */
	private static VolounTeerTalkAdapter talks(ListView l) {
		return (VolounTeerTalkAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void anAdminsDeleteWithAnEmptyReplyFailsOnBothCommentLists() throws Exception {
		// Logging in as the admin gives every comment row a delete button.
		login(RuntimeEnvironment.getApplication(), TestSession.ADMIN, TestSession.ADMIN_PASSWORD);
		VolounteerEventDetailActivity d = detail("1");
		d.findViewById(R.id.more_talk).performClick();
		ListView all = next(d, VolounTeerAllTalkActivity.class).findViewById(R.id.listview);
		until(() -> !talks(all).getData().isEmpty());
		ProxySelector up = ProxySelector.getDefault();
		// From here requests whose URL contains superoperate get an empty reply.
		blank("superoperate");
		try {
			// The same failing delete is tried on the detail screen's list and then on the
			// all-comments list.
			for (ListView l : new ListView[] { d.findViewById(R.id.listview), all }) {
				// Resetting toasts means each check sees only the toast raised by that list.
				ShadowToast.reset();
				talks(l).getView(0, null, l).findViewById(R.id.delete_btn).performClick();
				toast("删除失败");
			}
		} finally {
			ProxySelector.setDefault(up);
		}
	}
}
