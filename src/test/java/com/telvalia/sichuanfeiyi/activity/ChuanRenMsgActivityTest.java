/*
 * Robolectric tests of an inheritor's page and its all-comments screen against the test server.
 * They log in as different accounts to praise and take praise back, comment, reply, delete their
 * own comments, let an admin delete someone else's comment, and page through comments ten at a
 * time. Other tests bend the network: down takes the server away, blank makes replies empty, and a
 * local HttpServer strips a key from the reply's data object. Each of these checks that the
 * screens keep working. A bare host Activity supplies the context for login and open. The static
 * helpers saved, replied and badReplies are package-visible so other tests can reuse them.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSession.enc;
import static com.telvalia.sichuanfeiyi.TestSession.get;
import static com.telvalia.sichuanfeiyi.TestSession.login;
import static com.telvalia.sichuanfeiyi.TestSteps.blank;
import static com.telvalia.sichuanfeiyi.TestSteps.down;
import static com.telvalia.sichuanfeiyi.TestSteps.idle;
import static com.telvalia.sichuanfeiyi.TestSteps.next;
import static com.telvalia.sichuanfeiyi.TestSteps.route;
import static com.telvalia.sichuanfeiyi.TestSteps.text;
import static com.telvalia.sichuanfeiyi.TestSteps.toast;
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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.adapter.CRTalkAdapter;
import com.telvalia.sichuanfeiyi.bean.CommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ChuanRenMsgActivityTest {
	/**
	 * JUnit builds a new test instance for each test, so each test gets its own host.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Reads page 1, at most 10 comments, for inheritor id, so the server side can be checked apart
	 * from the screen.
	 */
	private static String comments(String id) {
		return get("Person/comment?id=" + id + "&page=1&requestcount=10&token=0");
	}

	/** The page shows text as a comment the server sent back. */
	static boolean saved(ListView l, String text) {
		// Walks the adapter's data rather than its views, so rows off screen count too. A matching
		// text with a null id, which is a row not yet answered by the server, gives false.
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
		// n is read only after the name shows, so it is the loaded count and not the layout's
		// placeholder.
		int n = Integer.parseInt(zan.getText().toString());
		// d = 1 then d = 0: from n = 5 the first click shows 6 and the second shows 5 again. Each
		// time the test waits for the server's praisecount to agree.
		for (int d : new int[] { 1, 0 }) {
			a.findViewById(R.id.zan_img).performClick();
			assertEquals(String.valueOf(n + d), zan.getText().toString());
			until(() -> get("Inheritor/sec?id=4&token=0").contains("\"praisecount\":\"" + (n + d) + "\""));
		}
	}

	@Test
	public void commentReplyAndDeleteOwnButNoEmptyComment() throws Exception {
		// The nanoTime suffixes keep the texts unique on a shared server, so the contains checks
		// cannot match leftovers from earlier runs.
		String hi = "你好" + System.nanoTime(), mine = "我说" + System.nanoTime(), re = "同意" + System.nanoTime();
		get("Person/publish?id=4&content=" + enc(hi) + "&token=" + login(host, "13800000003", "123456").getToken());
		login(host, "13800000002", "123456");
		ChuanRenMsgActivity a = open(host, "赵大爷");
		ListView l = a.findViewById(R.id.listview);
		EditText e = a.findViewById(R.id.edittext);
		until(() -> texts(l, R.id.msg).contains(hi));
		// Sending with an empty box must stop at the toast without posting anything.
		a.findViewById(R.id.pinglun_img).performClick();
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		e.setText(mine);
		a.findViewById(R.id.btn_send).performClick();
		until(() -> saved(l, mine));

		// Tapping another user's comment turns the next send into a reply. The saved text gets the
		// reply prefix and the author's name.
		row(l, R.id.msg, hi).findViewById(R.id.mainlayout).performClick();
		assertEquals("回复：李老师", e.getHint().toString());
		e.setText(re);
		a.findViewById(R.id.btn_send).performClick();
		until(() -> saved(l, "回复李老师：" + re));

		// Tapping your own comment asks for confirmation instead. The positive button deletes it,
		// and the test waits until both the server and the list have lost it.
		row(l, R.id.msg, mine).findViewById(R.id.mainlayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> !comments("4").contains(mine) && !texts(l, R.id.msg).contains(mine));
	}

	@Test
	public void allCommentsLoadTenAPage() throws Exception {
		String token = login(host, "13800000003", "123456").getToken();
		// Eleven comments are posted, one more than a page, so the second page must add at least
		// one row.
		for (int i = 0; i < 11; i++) {
			get("Person/publish?id=1&content=p" + i + "&token=" + token);
		}
		ChuanRenMsgActivity a = open(host, "张蜀绣");
		until(() -> a.findViewById(R.id.talklayout).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.alltalk_btn).performClick();
		ListView l = next(a, AllChuanTalkActivity.class).findViewById(R.id.listview);
		until(() -> texts(l, R.id.msg).size() == 10);
		// Selecting the last item scrolls to the bottom, which triggers the next page.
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
		// The admin sees a delete button on a comment written by someone else.
		row(l, R.id.msg, c).findViewById(R.id.delete_btn).performClick();
		until(() -> !comments("2").contains(c) && !texts(l, R.id.msg).contains(c));
		assertFalse(comments("2").contains(c));
	}

	/** Runs the main looper until every request made so far has had its reply. */
	static void replied() {
		// Requests run on threads named FinalHttp. Waiting until none is left, then idling the
		// main looper, delivers every reply callback.
		until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FinalHttp")));
		idle();
	}

	/**
	 * Comment screen a (talk opens its input) lives through a send while the server is down, a send
	 * and (tap, unless 0) a praise whose replies are empty (their paths hold part), and an admin's
	 * delete of comment c whose reply is empty; the send after the failed one still goes out.
	 */
	static void badReplies(Activity a, int talk, String part, int tap, String c) throws Exception {
		EditText e = a.findViewById(R.id.edittext);
		ListView l = a.findViewById(R.id.listview);
		// The proxy changed by down and blank is restored in finally, so a failing step cannot
		// leave later tests on a broken network.
		ProxySelector up = ProxySelector.getDefault();
		try {
			a.findViewById(talk).performClick();
			// The first send goes out with the server down. replied waits for that failure to land
			// before the next step.
			down();
			e.setText("断网时说");
			a.findViewById(R.id.btn_send).performClick();
			replied();
			// n counts the blank replies given to URLs holding part. It must reach 1 for the send,
			// or 2 when the praise is also tapped.
			AtomicInteger n = blank(part);
			e.setText("没有回音");
			a.findViewById(R.id.btn_send).performClick();
			if (tap != 0) {
				a.findViewById(tap).performClick();
			}
			until(() -> n.get() == (tap == 0 ? 1 : 2) && !texts(l, R.id.msg).contains("没有回音"));// 重新加载了
			replied();
			// The delete reply is blanked too. Toasts are reset so that only a toast raised by
			// this delete can satisfy the check.
			blank("superoperate");
			ShadowToast.reset();
			row(l, R.id.msg, c).findViewById(R.id.delete_btn).performClick();
			toast("删除失败");
		} finally {
			ProxySelector.setDefault(up);
		}
	}

	@Test
	public void pageAndAllCommentsLiveThroughFailedAndEmptyReplies() throws Exception {
		String c = "坏回复" + System.nanoTime();
		get("Person/publish?id=2&content=" + enc(c) + "&token=" + login(host, TestSession.ADMIN, TestSession.ADMIN_PASSWORD).getToken());
		ChuanRenMsgActivity a = open(host, "王师傅");
		until(() -> texts(a.findViewById(R.id.listview), R.id.msg).contains(c));
		badReplies(a, R.id.pinglun_img, "Person/p", R.id.zan_img, c);// 发表与点赞
		a.findViewById(R.id.alltalk_btn).performClick();
		AllChuanTalkActivity all = next(a, AllChuanTalkActivity.class);
		until(() -> texts(all.findViewById(R.id.listview), R.id.msg).contains(c));
		// The all-comments screen opens its input through talk_txt and has no praise button, so
		// tap is 0.
		badReplies(all, R.id.talk_txt, "Person/p", 0, c);
	}

	/** Until ProxySelector.setDefault(up), the server's replies to the URLs holding part come without data's key. */
	private static HttpServer without(String part, String key) throws IOException {
		// Port 0 lets the system pick a free port.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", x -> {
			// The real URL is fetched with NO_PROXY, so this stub's own request goes straight to
			// the server instead of back through the stub.
			try (InputStream in = x.getRequestURI().toURL().openConnection(Proxy.NO_PROXY).getInputStream()) {
				JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
				// Only the named key inside data is dropped. The rest of the reply passes through
				// unchanged.
				o.getAsJsonObject("data").remove(key);
				byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
				x.sendResponseHeaders(200, b.length);
				x.getResponseBody().write(b);
			}
			x.close();
		});
		s.start();
		// route sends URLs holding part through this server until the default ProxySelector is
		// restored.
		route(part, s);
		return s;
	}

	@Test
	public void aPageWhoseReplyHasNoPraiseList() throws Exception {
		login(host, "13800000002", "123456");
		ProxySelector up = ProxySelector.getDefault();
		HttpServer s = without("Inheritor/sec", "praise");
		try {
			ChuanRenMsgActivity a = open(host, "赵大爷");
			until(() -> "赵大爷".equals(text(a, R.id.name)));
			// Without the praise list in the reply, the count falls back to "0" instead of
			// failing.
			assertEquals("0", text(a, R.id.zan_txt));
			replied();
		} finally {
			ProxySelector.setDefault(up);
			// The proxy is restored before the server stops, so no request is routed to a stopped
			// server.
			s.stop(0);
		}
	}
}
