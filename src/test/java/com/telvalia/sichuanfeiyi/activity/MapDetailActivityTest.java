/*
 * Opens MapDetailActivity from the city list, from the user's collections and from a plain intent
 * with an id. The tests check its texts, its collect toggle and sharing to WeChat Moments. open
 * waits for the share button to show before returning. Tests that collect start with newUser, so
 * collections from earlier tests do not appear.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSession.newUser;
import static com.telvalia.sichuanfeiyi.TestSteps.text;
import static com.telvalia.sichuanfeiyi.TestSteps.toast;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapDetailActivityTest {

	private static MapDetailActivity open(Intent intent) {
		MapDetailActivity a = Robolectric.buildActivity(MapDetailActivity.class, intent).setup().get();
		View share = a.findViewById(R.id.imgbtn_share);
		// The share button is hidden at first; tests go on only once it is visible.
		until(() -> share.getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void opensAnItemThenCollectsAndUncollectsIt() throws Exception {
		newUser();
		MapListActivity list = Robolectric.buildActivity(MapListActivity.class).setup().get();// 成都市
		MapListActivityTest.expect(list, "蜀绣", "川剧", "道明竹编");
		((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("id"));
		MapDetailActivity a = open(next);
		assertEquals("蜀绣", text(a, R.id.txt_title_map_detail));
		// The five header fields are joined with single spaces and checked in one assertion.
		assertEquals("第一批次 国家级 传统美术 成都市 2006-05-20", text(a, R.id.txt_batch_map_detail) + " "
				+ text(a, R.id.txt_level_map_detail) + " " + text(a, R.id.txt_category_map_detail) + " "
				+ text(a, R.id.txt_location_map_detail) + " " + text(a, R.id.txt_date_map_detail));
		LinearLayout content = a.findViewById(R.id.linear_content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("蜀绣是中国四大名绣之一。"));
		// Child 0 is the text body and child 1 is an image, so the content mixes text and
		// pictures.
		assertTrue(content.getChildAt(1) instanceof ImageView);// 第二张图
		a.findViewById(R.id.imgbtn_collection).performClick();
		toast("收藏成功");
		// A second click on the same button undoes the first.
		a.findViewById(R.id.imgbtn_collection).performClick();
		toast("已取消收藏");
	}

	@Test
	public void collectedItemOpensFromMyCollections() throws Exception {
		newUser();
		// Id 6 is 自贡灯会, matched below when it is reopened from the collection list.
		MapDetailActivity a = open(new Intent().putExtra("id", "6"));
		a.findViewById(R.id.imgbtn_collection).performClick();
		toast("收藏成功");
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ListView lv = collect.findViewById(R.id.listview);
		// The new user has only this one collection, so it must be row 0.
		until(() -> lv.getAdapter().getItem(0) != null);// 收藏的那一项（载完即无页脚）
		lv.performItemClick(null, 0, 0);
		MapDetailActivity opened = open(shadowOf(collect).getNextStartedActivity());
		assertEquals("自贡灯会", text(opened, R.id.txt_title_map_detail));
	}

	@Test
	public void sharesAnIchLink() throws Exception {
		MapDetailActivity a = open(new Intent().putExtra("id", "2"));
		a.findViewById(R.id.imgbtn_share).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.weixin).performClick();
		// The link read back from the share record must be the SHARE address for id 2 with type
		// ich.
		String url = OnekeyShare.getLastShare(WechatMoments.NAME).get("url");
		assertEquals(UrlConfig.SHARE + "id=2&type=ich", url);
		assertEquals("川剧", OnekeyShare.getLastShare(WechatMoments.NAME).get("title"));
		// The shared link must also serve a page titled 川剧.
		assertTrue(TestSession.get(url).contains("<h1>川剧</h1>"));
		toast("分享成功");// 回调来自分享替身的线程：等它在本测试里显示
	}
}
