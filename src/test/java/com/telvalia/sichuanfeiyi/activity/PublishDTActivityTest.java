/*
 * Drives the publish-topic screen against the test backend, starting each test from the user's own
 * space. open() clicks the publish button there, builds PublishDTActivity from the intent that
 * click started, and caches the controller, activity and unwrapped row adapter in fields that the
 * helpers and tests read. publish() fills in a text row and the title, waits for media rows to get
 * their paths, presses next, and returns the id of the newest past entry. The other tests cover
 * image, voice and video picking, a failed upload token, location cleanup, recreation while the
 * camera is out, and stopping the microphone when the screen is left.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSession.get;
import static com.telvalia.sichuanfeiyi.TestSteps.camera;
import static com.telvalia.sichuanfeiyi.TestSteps.idle;
import static com.telvalia.sichuanfeiyi.TestSteps.locate;
import static com.telvalia.sichuanfeiyi.TestSteps.png;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.GrabLingganAdapter;
import com.telvalia.sichuanfeiyi.bean.Pastbean;
import com.telvalia.sichuanfeiyi.bean.ZhuanTiParert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PublishDTActivityTest {
	/**
	 * Kept so tests can drive the lifecycle (recreate, pause, stop, destroy) of the same instance
	 * that open() built.
	 */
	private ActivityController<PublishDTActivity> c;
	private PublishDTActivity p;
	/**
	 * Row data source, reached through the header wrapper; it must be re-read whenever the
	 * activity is replaced, as after recreate().
	 */
	private GrabLingganAdapter ad;

	/** 自己的空间里点“发布专题” */
	private void open() throws Exception {
		EditRoomActivity a = EditRoomActivityTest.open().get();
		a.findViewById(R.id.fabiao_btn).performClick();
		// Building from the intent the space screen started gives PublishDTActivity the same
		// extras a real launch would carry.
		c = Robolectric.buildActivity(PublishDTActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		p = c.get();
		// The list has header views (the title field is inside header 0), so its adapter is a
		// HeaderViewListAdapter and the rows live in the wrapped adapter.
		ad = (GrabLingganAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
	}

	private ListView list() {
		return p.findViewById(R.id.listview);
	}

	/**
	 * Idles the main looper after the click so work posted by the handler has run before the
	 * caller asserts.
	 */
	private void click(int id) {
		p.findViewById(id).performClick();
		idle();
	}

	private String publish(String title, String text) throws Exception {
		// The new text row is taken to be the last one; its view is built fresh (null convertView)
		// and its edit field is written directly.
		click(R.id.wenzi_btn);
		((TextView) ad.getView(ad.getCount() - 1, null, list()).findViewById(R.id.edittext)).setText(text);
		// 媒体行都传完（有了网址）再发
		until(() -> ad.getData().stream().allMatch(b -> b.getType() == 3 || b.getPath() != null));
		((TextView) ((ViewGroup) shadowOf(list()).getHeaderViews().get(0)).getChildAt(0)).setText(title);
		click(R.id.next_btn);
		// A successful publish closes the screen, so waiting for isFinishing marks the end of the
		// upload and submit.
		until(p::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Entry 0 of the space's past list is checked, so the title must be unique to this run for
		// the comparison to prove anything.
		Pastbean last = EditRoomActivityTest.sec().getData().getPast().get(0);
		assertEquals(title, last.getTitle());
		return last.getId();
	}

	@Test
	public void untitledIsRefusedThenTextIsPublished() throws Exception {
		open();
		click(R.id.wenzi_btn);
		click(R.id.next_btn);
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		// The nanoTime suffix keeps titles apart between runs, e.g. "文字48213"; the untitled
		// attempt above must be refused with a toast before this succeeds.
		String id = publish("文字" + System.nanoTime() % 100000, "只有一段文字");
		ZhuanTiParert z = new Gson().fromJson(get("Inheritor/dynamically?id=" + id), ZhuanTiParert.class);
		assertEquals("只有一段文字", z.getData().getDynamically().getContent());
	}

	@Test
	public void imagesVoiceAndVideoArePublishedAndOpen() throws Exception {
		open();
		// A 50x40 gallery image; the camera shot below is 60 wide, so widths tell the two apart on
		// the share page.
		File album = png(new File(p.getCacheDir(), "album.png"), 50, 40);
		click(R.id.tupian_btn);
		// Item 1 of the picker leads to a pick intent answered with the file URI; item 0 leads to
		// the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(album)));
		p.findViewById(R.id.tupian_btn).performClick();// 两张图同时开始上传
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		camera(p, 60, 40);

		// 录音：麦克风送来正弦波
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] b, int off, int n, boolean blocking) {
				for (int i = 0; i < n; i++) {
					b[off + i] = (short) (6000 * Math.sin(i * 0.3));
				}
				try {
					Thread.sleep(n / 8);
				} catch (InterruptedException e) {
				}
				return n;
			}
		});
		click(R.id.yuyin_btn);
		Intent ask = shadowOf(p).getNextStartedActivity();
		// The recorder is built from the exact intent p started, and its result is passed back
		// under that same intent.
		RecordActivity r = Robolectric.buildActivity(RecordActivity.class, ask).setup().get();
		View luyin = r.findViewById(R.id.luyin);
		// A long click starts recording; the real 600 ms sleep lets the reader thread run, and the
		// ACTION_UP touch ends recording before save.
		luyin.performLongClick();
		Thread.sleep(600);
		luyin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		r.findViewById(R.id.save).performClick();
		shadowOf(p).receiveResult(ask, Activity.RESULT_OK, shadowOf(r).getResultIntent());

		// 摄像：录 2 秒后停下，确定
		click(R.id.shiping_btn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ask = shadowOf(p).getNextStartedActivity();
		VideoActivity v = Robolectric.buildActivity(VideoActivity.class, ask).setup().get();
		// startbtn is pressed once to start and once to stop, with 2 seconds of looper time in
		// between; okbtn then sets the result.
		ShadowDialog.getLatestDialog().findViewById(R.id.startbtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowDialog.getLatestDialog().findViewById(R.id.startbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
		byte[] clip = "ftypmp42 clip".getBytes();
		// Overwrites the file named by the "video" extra with known bytes, so the share page's
		// video can be compared byte for byte.
		Files.write(new File(shadowOf(v).getResultIntent().getStringExtra("video")).toPath(), clip);
		shadowOf(p).receiveResult(ask, Activity.RESULT_OK, shadowOf(v).getResultIntent());

		String id = publish("图文" + System.nanoTime() % 100000, "说明");
		// 网页里两张不同的图、一段 MP3 和视频
		List<byte[]> media = new ArrayList<byte[]>();
		// Collects every src attribute of the share page in document order and downloads each; the
		// asserts expect gallery image, camera image, audio, then video.
		Matcher m = Pattern.compile("src=\"([^\"]+)\"").matcher(get("Share/index?type=inher&id=" + id));
		while (m.find()) {
			media.add(new URL(m.group(1)).openStream().readAllBytes());
		}
		assertArrayEquals(Files.readAllBytes(album.toPath()), media.get(0));
		assertEquals(60, ImageIO.read(new ByteArrayInputStream(media.get(1))).getWidth());
		// An MP3 frame header starts with the sync byte 0xFF.
		assertEquals(0xFF, media.get(2)[0] & 0xFF);
		assertArrayEquals(clip, media.get(3));

		// 回到空间：新专题排在最前，点开是 ZhuanTiActivity
		EditRoomActivity a = EditRoomActivityTest.open().get();
		AdapterView<?> hl = a.findViewById(R.id.hlistview);
		// Position 0 of the horizontal list is the newest topic, so clicking it must open
		// ZhuanTiActivity for the id just published.
		hl.performItemClick(null, 0, 0);
		Intent zt = shadowOf(a).getNextStartedActivity();
		assertEquals(ZhuanTiActivity.class.getName(), zt.getComponent().getClassName());
		assertEquals(id, zt.getStringExtra("id"));
	}

	/** 断网：取 uploadToken 的 HttpClient 用普通 Socket，不认 TestSteps.down 的 HTTP 代理，只认 SOCKS */
	private static void socksDown() {
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Each URI is routed through a SOCKS proxy on local port 1, so every connection
				// attempt fails; connectFailed does nothing.
				return Arrays.asList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	@Test
	public void failedUploadTokenOffersRetry() throws Exception {
		open();
		File album = png(new File(p.getCacheDir(), "album.png"), 50, 40);
		// The original selector is restored in finally so later tests have a working network
		// again.
		ProxySelector up = ProxySelector.getDefault();
		try {
			socksDown();
			click(R.id.tupian_btn);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(album)));
			// Row 0 must end up flagged for retry and no longer loading once the token request has
			// failed.
			until(() -> ad.getData().get(0).isUpdate() && !ad.getData().get(0).isLoad());
		} finally {
			ProxySelector.setDefault(up);
		}
	}

	@Test
	public void leavingStopsLocation() throws Exception {
		// The location is set before open() so the screen has a provider to register with when it
		// starts.
		locate(30.66, 104.07);
		open();
		LocationManager lm = (LocationManager) p.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// After a full teardown every location listener the screen registered must be gone.
		c.pause().stop().destroy();
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
	}

	/** 相机开着时系统回收了发布页，回来仍收下照片 */
	@Test
	public void cameraPhotoArrivesAfterRecreate() throws Exception {
		open();
		click(R.id.tupian_btn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Captured before recreate(); its EXTRA_OUTPUT names the file the camera would write.
		Intent cam = shadowOf(p).getNextStartedActivity();
		c.recreate();
		p = c.get();
		// The recreated activity has its own list, so the adapter field is re-read.
		ad = (GrabLingganAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
		File photo = png(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30, 20);
		// The result carries no data, so the only source of the photo path is what the recreated
		// screen kept; row 0's image must equal it.
		p.onActivityResult(PublishDTActivity.TAKE_PIC, Activity.RESULT_OK, null);
		assertEquals(photo.getAbsolutePath(), ad.getData().get(0).getImage());
	}

	@Test
	public void leavingWhileRecordingStopsMicrophone() throws Exception {
		AtomicInteger reads = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] b, int off, int n, boolean blocking) {
				reads.incrementAndGet();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				return n;
			}
		});
		// Built without an intent, since only the record button and the reader thread are
		// exercised.
		ActivityController<RecordActivity> r = Robolectric.buildActivity(RecordActivity.class).setup();
		r.get().findViewById(R.id.luyin).performLongClick();
		// At least one read proves recording has started before the screen is torn down.
		until(() -> reads.get() > 0);
		r.pause().stop().destroy();
		// The count is taken after destroy; if it is unchanged 600 ms later (about 30 reads at 20
		// ms each), no read loop is running.
		int n = reads.get();
		Thread.sleep(600);
		assertEquals(n, reads.get());
		// No RecordActivity.UpdateThread may still be alive in the process.
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof RecordActivity.UpdateThread));
	}
}
