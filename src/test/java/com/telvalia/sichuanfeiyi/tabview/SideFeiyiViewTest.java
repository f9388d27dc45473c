/*
 * Robolectric tests for the 在 tab, SideFeiyiView: posts listed with their distance and further
 * pages, praising and unpraising a post, opening a hot entry's web page, and publishing a post
 * with text and an image that then tops the list. open() builds a fresh activity and view, fills
 * the act, side, list and adapter fields and waits for the first page of 5. The view is never set
 * as content, so tests call onBottom() and onRefresh() directly instead of scrolling, and row(i)
 * builds a detached row from the adapter to click on.
 */
package com.telvalia.sichuanfeiyi.tabview;

import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSteps;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.activity.PublishDTActivity;
import com.telvalia.sichuanfeiyi.activity.WebViewActivity;
import com.telvalia.sichuanfeiyi.adapter.GrabLingganAdapter;
import com.telvalia.sichuanfeiyi.adapter.SideFeiyiAdapter;
import com.telvalia.sichuanfeiyi.bean.SideFeiyiDataChild;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideFeiyiViewTest {
	private Activity act;
	private SideFeiyiView side;
	private ListView list;
	/**
	 * All four fields are set only by open(), which each test calls first.
	 */
	private SideFeiyiAdapter adapter;

	/** Tab 在 as MainActivity builds it, once its first page has come. */
	private void open() throws Exception {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		side = new SideFeiyiView(act);
		list = side.getCurrentView().findViewById(R.id.listView_volounteer);
		// Unwrapped because the list carries the hot-entries header; adapter counts posts only.
		adapter = (SideFeiyiAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		until(() -> adapter.getCount() == 5);
	}

	private View row(int i) {
		// A null convertView asks the adapter for a new row each call, so row(0) twice gives two
		// different views.
		return adapter.getView(i, null, list);
	}

	@Test
	public void listsPostsWithTheirDistanceAndLoadsMore() throws Exception {
		TestSteps.locate(30.6697, 104.0561);// 宽窄巷子, post 1
		open();
		// Called directly as a scroll to the bottom would; the list must grow past the first page.
		side.onBottom();
		until(() -> adapter.getCount() > 5);
		List<SideFeiyiDataChild> data = adapter.getData();
		int i = 0;
		// After the second page the post with id "1" may sit anywhere, so it is searched for.
		while (!data.get(i).getId().equals("1")) {
			i++;
		}
		// The location set above is post 1's own, so its distance prints as 0.0km.
		assertEquals("0.0km", ((TextView) row(i).findViewById(R.id.distance_txt)).getText().toString());
		assertEquals("宽窄巷子的糖画", ((TextView) row(i).findViewById(R.id.title_txt)).getText().toString());
	}
	@Test
	public void praisesAPostAndTakesThePraiseBack() throws Exception {
		TestSession.login(RuntimeEnvironment.getApplication(), "13800000003", "123456");
		open();
		SideFeiyiDataChild post = adapter.getData().get(0);
		int count = Integer.parseInt(post.getPraisecount());
		row(0).findViewById(R.id.zan_img).performClick();
		// Tag id 1 marks the post as praised.
		until(() -> post.getTagid() == 1);
		// Left to right, count + 1 is added before + "" makes a string, e.g. 7 gives "8".
		assertEquals(count + 1 + "", post.getPraisecount());
		side.onRefresh();
		// The refresh replaces the bean objects, so identity shows the reload has arrived and the
		// praise was kept by the server.
		until(() -> adapter.getData().get(0) != post);
		assertEquals(1, adapter.getData().get(0).getTagid());

		// The next tap is made on the reloaded bean, since post is no longer in the list; the
		// count must return to the value first read.
		SideFeiyiDataChild again = adapter.getData().get(0);
		row(0).findViewById(R.id.zan_img).performClick();
		until(() -> again.getTagid() == 0);
		assertEquals(count + "", again.getPraisecount());
	}

	@Test
	public void aHotEntryOpensItsPage() throws Exception {
		open();
		// Position 0 of the header-wrapping adapter is the hot-entries header, a LinearLayout of
		// TextViews.
		LinearLayout hot = (LinearLayout) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
		TextView first = (TextView) hot.getChildAt(0);
		first.performClick();
		// The intent the tap started is replayed into a real WebViewActivity.
		Intent intent = shadowOf(act).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// The web view loads exactly the url carried in the extra.
		assertEquals(intent.getStringExtra("url"), url);
		// The page at that url mentions the entry's text.
		assertTrue(TestSession.get(url).contains(first.getText()));
	}
	@Test
	public void publishesASidePostWithTextAndAnImageThatTopsTheList() throws Exception {
		TestSession.login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
		open();
		side.getCurrentView().findViewById(R.id.img_release).performClick();
		PublishDTActivity pub = Robolectric.buildActivity(PublishDTActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		ListView lv = pub.findViewById(R.id.listview);
		HeaderViewListAdapter ha = (HeaderViewListAdapter) lv.getAdapter();
		// nanoTime makes the title unique, so the top of the refreshed list can only match this
		// run's post.
		String title = "茶馆" + System.nanoTime();
		((EditText) ((ViewGroup) ha.getView(0, null, lv)).getChildAt(0)).setText(title);
		// The text item added next becomes data 0 and the image item data 1.
		GrabLingganAdapter ga = (GrabLingganAdapter) ha.getWrappedAdapter();
		pub.findViewById(R.id.wenzi_btn).performClick();
		((EditText) ga.getView(0, null, lv).findViewById(R.id.edittext)).setText("盖碗茶");
		pub.findViewById(R.id.tupian_btn).performClick();
		// Item 1 of the chooser dialog is the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 相册
		File pic = new File(pub.getCacheDir(), "tea.png");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		// Answers the album request with the file's URI as the picked picture.
		shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(pic)));
		// The image item gets a path once the pick has been handled.
		until(() -> ga.getData().get(1).getPath() != null);
		pub.findViewById(R.id.next_btn).performClick();
		// Publishing ends by finishing the activity.
		until(pub::isFinishing);

		side.onRefresh();
		until(() -> title.equals(adapter.getData().get(0).getTitle()));
		assertEquals("盖碗茶", adapter.getData().get(0).getContent());
		// The list shows the image at the path the publish screen stored.
		assertEquals(ga.getData().get(1).getPath(), adapter.getData().get(0).getImage());
	}
}
