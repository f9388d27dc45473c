/*
 * Tests NewsDetailActivity as reached from the news tab: the full text and related news,
 * collecting checked against the server's collection list, and sharing to three platforms. open
 * hosts a NewsView in a bare Activity and clicks a row. It then builds the detail screen from the
 * intent that click started and waits for the expected title. From then on, d and title belong to
 * that screen for the rest of the test.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSession.get;
import static com.telvalia.sichuanfeiyi.TestSteps.toast;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.tabview.NewsView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	private NewsDetailActivity d;
	private TextView title;

	/** 看 tab 里点第 row 行，跟着点击的 intent 打开详情 */
	private void open(int row, String expect) throws Exception {
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		main.setContentView(new NewsView(main).getCurrentView());
		ListView list = (ListView) main.findViewById(R.id.listView);
		// Waits until the list holds more than five items, enough for any row clicked here.
		until(() -> list.getAdapter().getCount() > 5);
		list.performItemClick(null, row, row);
		d = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		title = (TextView) d.findViewById(R.id.txt_title_news_detail);
		// The title is filled after the detail loads, so this wait, not the build, marks the
		// screen as ready.
		until(() -> title.getText().toString().equals(expect));
	}

	private String text(int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void showsFullTextAndOpensRelatedNews() throws Exception {
		open(0, "蜀绣精品亮相成都非遗节");
		assertEquals("第八届成都国际非遗节开幕，百余件蜀绣精品集中展出。", text(R.id.txt_content_news_detail));
		assertEquals("四川日报", text(R.id.txt_from_title_news_detail));
		View guide = d.findViewById(R.id.use_content);
		// The guide overlay shows at first and is closed by ok_btn.
		assertEquals(View.VISIBLE, guide.getVisibility());
		d.findViewById(R.id.ok_btn).performClick();
		assertEquals(View.GONE, guide.getVisibility());
		ListView related = (ListView) d.findViewById(R.id.listview_relative);
		assertEquals(3, related.getAdapter().getCount());
		// Opening a related item reloads this same activity: the title and source change in place.
		related.performItemClick(null, 0, 0);
		until(() -> title.getText().toString().equals("川剧变脸进校园"));
		assertEquals("成都商报", text(R.id.txt_from_title_news_detail));
	}

	@Test
	public void collectsAndUncollectsAndTheServerListFollows() throws Exception {
		String mine = UrlConfig.COLLECT_LIST + "token=" + TestSession.newUser().getToken();

		// Row 2 of the tab opens news 3, the id looked for in the collection list.
		open(2, "自贡灯会筹备启动");
		View collect = d.findViewById(R.id.imgbtn_collection);
		collect.performClick();
		// Each click flips the state, and each wait checks that the server list followed: in, out,
		// in.
		until(() -> has(mine, "3"));
		collect.performClick();
		until(() -> !has(mine, "3"));
		collect.performClick();
		until(() -> has(mine, "3"));
		// A30: the related item starts uncollected and shows its image
		((ListView) d.findViewById(R.id.listview_relative)).performItemClick(null, 0, 0);
		until(() -> title.getText().toString().equals("蜀绣精品亮相成都非遗节"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.img_top_news_detail).getVisibility());
		// collect is still the same button, since the related item reloaded d; news 1 is added
		// while news 3 stays.
		collect.performClick();
		until(() -> has(mine, "1") && has(mine, "3"));
	}

	private static boolean has(String list, String newsid) {
		// Matches colid and type news next to each other, so a collected item of another type with
		// the same id does not count.
		return get(list).contains("\"colid\":\"" + newsid + "\",\"type\":\"news\"");
	}

	@Test
	public void sharesToEachPlatformThroughTheStandIn() throws Exception {
		open(0, "蜀绣精品亮相成都非遗节");
		d.findViewById(R.id.imgbtn_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// Row 0 is news 1, so the expected link is SHARE with id=1 and type news.
		String link = UrlConfig.SHARE + "id=1&type=news", text = "第八届成都国际非遗节开幕，百余件蜀绣精品集中展出。";
		String image = UrlConfig.QINIUCDN + "n1.png";
		share.findViewById(R.id.weixin).performClick();
		share.findViewById(R.id.qqzone).performClick();
		share.findViewById(R.id.weibo).performClick();
		Map<String, String> w = OnekeyShare.getLastShare(WechatMoments.NAME);
		assertEquals(map("title", title.getText().toString(), "url", link, "text", text, "imageUrl", image), w);
		// QZone takes the link as titleUrl where WeChat Moments takes url; all other fields must
		// match.
		assertEquals(map("title", w.get("title"), "titleUrl", link, "text", text, "imageUrl", image), OnekeyShare.getLastShare(QZone.NAME));
		Map<String, String> wb = OnekeyShare.getLastShare(SinaWeibo.NAME);// 图片为本地缓存文件，无 SD 卡时没有
		assertEquals(Arrays.asList(w.get("title"), link, text), Arrays.asList(wb.get("title"), wb.get("url"), wb.get("text")));
		assertTrue(get(link).contains("<h1>蜀绣精品亮相成都非遗节</h1>"));
		toast("分享成功");// 回调来自分享替身的线程：等它在本测试里显示
	}

	private static Map<String, String> map(String... kv) {
		// Takes alternating keys and values: map("a","1","b","2") yields {a=1, b=2}, and an odd
		// count throws on the missing last value.
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}
}
