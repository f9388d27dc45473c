/*
 * Checks the detail screen of a side-heritage post against the test backend. open(id) builds
 * SideFeiyiDetailActivity with an "id" extra and waits for its button bar to show, the sign that
 * the post has loaded; SideFeiyiTalkActivityTest reuses it. Tests follow a tab row into the detail
 * screen, collect a post and delete it as its owner, and share a post to WeChat Moments.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSteps.text;
import static com.telvalia.sichuanfeiyi.TestSteps.toast;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSteps;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.adapter.SideFeiyiAdapter;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.tabview.SideFeiyiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SideFeiyiDetailActivityTest {

	/** The detail screen as a row of tab 在 starts it, once its page has come. */
	static SideFeiyiDetailActivity open(String id) throws Exception {
		SideFeiyiDetailActivity d = Robolectric.buildActivity(SideFeiyiDetailActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		// The button bar turns visible only once the post's reply has been shown.
		until(() -> d.findViewById(R.id.btnlayout).getVisibility() == View.VISIBLE);
		return d;
	}

	@Test
	public void aRowOpensThePostsPageDistanceAndCommentCount() throws Exception {
		// Setting the location before the tab is built lets the distance be computed; post 1 is
		// expected at this spot, so it reads "0.0km".
		TestSteps.locate(30.6697, 104.0561);
		// A bare Activity is enough to host the tab view.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new SideFeiyiView(act).getCurrentView().findViewById(R.id.listView_volounteer);
		SideFeiyiAdapter adapter = (SideFeiyiAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		until(() -> adapter.getCount() > 0);
		int i = 0;
		// Searches for the row of post 1; if it is absent, get() runs past the end and throws.
		while (!adapter.getData().get(i).getId().equals("1")) {
			i++;
		}
		// Positions include header views, so with one header and i = 2 the click goes to position
		// 3.
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(act).getNextStartedActivity();
		SideFeiyiDetailActivity d = Robolectric.buildActivity(SideFeiyiDetailActivity.class, intent).setup().get();
		until(() -> text(d, R.id.distance_txt).equals("0.0km"));// 定位之后
		assertEquals("宽窄巷子的糖画", text(d, R.id.title));
		assertEquals("1", text(d, R.id.pingnum));
		// The body is a web page addressed by post id and type "side".
		assertEquals(UrlConfig.SHARE + "id=1&type=side", shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void collectsThePostAndItsOwnerDeletesIt() throws Exception {
		String token = TestSession.login(RuntimeEnvironment.getApplication(), "13800000003", "123456").getToken();
		// Creates a post as user 3; %5B and %5D are the encoded brackets of txt[0].
		String id = TestSession.get(UrlConfig.SIDEFEIYIDT + "type=side&title=x&txt%5B0%5D=y&token=" + token)
				.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		SideFeiyiDetailActivity d = open(id);
		d.findViewById(R.id.collect_btn).performClick();
		toast("收藏成功");
		// The server's collection list for the same token must now hold the post's id as colid.
		assertTrue(TestSession.get(UrlConfig.COLLECT_LIST + "token=" + token).contains("\"colid\":\"" + id + "\""));

		d.findViewById(R.id.delet_btn).performClick();
		// The owner confirms the delete; the screen finishes and the server then reports the post
		// missing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(d::isFinishing);
		assertTrue(TestSession.get(UrlConfig.SIDEFEIYI_DETAIL + "id=" + id).contains("内容不存在"));
	}

	@Test
	public void sharesThePostToWechatMoments() throws Exception {
		SideFeiyiDetailActivity d = open("3");
		d.findViewById(R.id.share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();// 取消
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		d.findViewById(R.id.share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
		// Reads the parameters of the last share sent to the WechatMoments platform.
		Map<String, String> share = OnekeyShare.getLastShare(WechatMoments.NAME);
		assertEquals("锦里皮影戏", share.get("title"));
		assertEquals(UrlConfig.SHARE + "id=3&type=side", share.get("url"));
		assertTrue(share.get("imageUrl").endsWith("/media/s3.png"));
		toast("分享成功");// 回调来自分享替身的线程：等它在本测试里显示
	}
}
