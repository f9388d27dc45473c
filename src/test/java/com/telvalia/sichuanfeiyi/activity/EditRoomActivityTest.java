/*
 * Robolectric tests of the inheritor's own space and its editors, run as the admin on inheritor 1
 * against the test server. They change the background from the camera, edit the signature through
 * UpdateMsgActivity and the profile through UpdateGJActivity, and check each change both in the
 * server's record, read by sec, and on the space after pause and resume reloads it. The tests on
 * the profile editor, opened through gj, cover a missing picture file, a large album photo that
 * must be copied and compressed, and a camera photo arriving after the editor was recreated. Every
 * test shares server state on inheritor 1, which is why it uses nanoTime texts.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSession.get;
import static com.telvalia.sichuanfeiyi.TestSteps.camera;
import static com.telvalia.sichuanfeiyi.TestSteps.png;
import static com.telvalia.sichuanfeiyi.TestSteps.toast;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.adapter.UpdateGJAdapter;
import com.telvalia.sichuanfeiyi.bean.ChuanRenMsgParert;
import com.telvalia.sichuanfeiyi.bean.GrablgBean;
import com.telvalia.sichuanfeiyi.config.SDConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EditRoomActivityTest {

	/** 以管理员打开自己的空间（传承人 1），如 PersonView 的“非遗传承”那样 */
	static ActivityController<EditRoomActivity> open() {
		// Logging in as the admin first makes inheritor 1 this user's own space, so the edit
		// controls are offered.
		TestSession.login(RuntimeEnvironment.getApplication(), TestSession.ADMIN, TestSession.ADMIN_PASSWORD);
		ActivityController<EditRoomActivity> c = Robolectric.buildActivity(EditRoomActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EditRoomActivity.class).putExtra("id", 1)).setup();
		TextView name = c.get().findViewById(R.id.name);
		// Waits for the name so that callers start from a loaded page.
		until(() -> name.length() > 0);
		return c;
	}

	static ChuanRenMsgParert sec() {
		// Token 0 reads the public record, as any visitor would see it.
		return new Gson().fromJson(get("Inheritor/sec?id=1&token=0"), ChuanRenMsgParert.class);
	}

	@Test
	public void backgroundFromCameraIsUploadedAndShown() throws Exception {
		EditRoomActivity a = open().get();
		a.findViewById(R.id.back_img).performClick();
		// The sheet's list has view id 1. Its first item is followed here by a camera result of 30
		// by 20.
		ListView sheet = ShadowDialog.getLatestDialog().findViewById(1);
		sheet.performItemClick(sheet.getChildAt(0), 0, 0);
		camera(a, 30, 20);
		toast("更新成功");

		ImageView bg = a.findViewById(R.id.back_img);
		assertEquals(30, bg.getDrawable().getIntrinsicWidth());
		// The uploaded image is fetched back from its URL, so its width is 30 on the server as
		// well as on screen.
		assertEquals(30, ImageIO.read(new URL(sec().getData().getBackgroundimage())).getWidth());
	}

	@Test
	public void signatureIsEditedAndShownOnReturn() throws Exception {
		ActivityController<EditRoomActivity> c = open();
		c.get().findViewById(R.id.des_txt).performClick();
		UpdateMsgActivity u = Robolectric.buildActivity(UpdateMsgActivity.class,
				shadowOf(c.get()).getNextStartedActivity()).setup().get();
		// The modulo keeps the signature short while still varying from run to run.
		String sign = "签名" + System.nanoTime() % 100000;
		((TextView) u.findViewById(R.id.msg_edit)).setText(sign);
		u.findViewById(R.id.surebtn).performClick();
		until(u::isFinishing);
		assertEquals(sign, sec().getData().getSignature());

		// pause and resume make the space reload, which is how the new signature reaches des_txt.
		c.pause().resume();
		TextView des = c.get().findViewById(R.id.des_txt);
		until(() -> sign.equals(des.getText().toString()));
	}

	@Test
	public void profileRowsAreEditedAndSaved() throws Exception {
		ActivityController<EditRoomActivity> c = open();
		EditRoomActivity a = c.get();
		a.findViewById(R.id.ok_btn).performClick();// 首次进入的引导：知道了
		assertEquals(View.VISIBLE, a.findViewById(R.id.gj_btn).getVisibility());
		a.findViewById(R.id.gj_btn).performClick();
		UpdateGJActivity g = Robolectric.buildActivity(UpdateGJActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = g.findViewById(R.id.listview);
		UpdateGJAdapter ad = (UpdateGJAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// With n = 3 rows: two text clicks give 5, deleting row 3 gives 4, and the picture gives
		// 5, which equals n + 2.
		int n = ad.getCount();
		g.findViewById(R.id.wenzi_btn).performClick();
		g.findViewById(R.id.wenzi_btn).performClick();
		String text = "新简介" + System.nanoTime() % 100000;
		((TextView) ad.getView(n + 1, null, list).findViewById(R.id.edittext)).setText(text);
		ad.getView(n, null, list).findViewById(R.id.delete).performClick();
		g.findViewById(R.id.tupian_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		camera(g, 40, 30);
		assertEquals(n + 2, ad.getCount());
		g.findViewById(R.id.next_btn).performClick();
		until(g::isFinishing);
		// The saved profile must end with a newline, the new text, a newline and an img tag with
		// an http URL, so the picture was uploaded and placed after the text.
		assertTrue(sec().getData().getProfile().matches("(?s).*\\n" + text + "\\n\\[img='http[^']+'\\]"));

		c.pause().resume();
		LinearLayout msg = a.findViewById(R.id.msgimglayout);
		until(() -> {
			// The loop stops one short of the end, so getChildAt(i + 1) always exists. The first
			// matching TextView decides the result.
			for (int i = 0; i < msg.getChildCount() - 1; i++) {
				if (msg.getChildAt(i) instanceof TextView && ((TextView) msg.getChildAt(i)).getText().toString().contains(text)) {
					return msg.getChildAt(i + 1) instanceof ImageView;
				}
			}
			return false;
		});
	}

	/** 自己的空间里点“编辑个人简介” */
	private static ActivityController<UpdateGJActivity> gj() {
		EditRoomActivity a = open().get();
		a.findViewById(R.id.gj_btn).performClick();
		// The editor is built from the intent the space started, so the extras come from the real
		// button.
		return Robolectric.buildActivity(UpdateGJActivity.class, shadowOf(a).getNextStartedActivity()).setup();
	}

	private static List<GrablgBean> rows(UpdateGJActivity g) {
		ListView list = g.findViewById(R.id.listview);
		// The last row of this data is the one added most recently.
		return ((UpdateGJAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData();
	}

	private static void picture(UpdateGJActivity g, int item) {
		g.findViewById(R.id.tupian_btn).performClick();
		// In these tests item 0 is followed by a camera result and item 1 by an album result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void missingPictureEndsLoadingWithFailure() throws Exception {
		UpdateGJActivity g = gj().get();
		picture(g, 0);
		camera(g, 40, 30);
		List<GrablgBean> rows = rows(g);
		// The photo's file is deleted before submit. The upload must then end with a failure toast
		// and close its loading dialog.
		new File(rows.get(rows.size() - 1).getImage()).delete();
		g.findViewById(R.id.next_btn).performClick();
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** 超过 1M 的相册照片压缩成应用目录里的副本，相册原图不动 */
	@Test
	public void bigAlbumPhotoIsCompressedIntoACopy() throws Exception {
		UpdateGJActivity g = gj().get();
		// 700 by 700 pixels at 3 bytes each is 1,470,000 bytes. A fixed seed of random noise
		// leaves PNG little to compress, so the file stays over 1,048,576 bytes.
		BufferedImage noise = new BufferedImage(700, 700, BufferedImage.TYPE_INT_RGB);
		Random r = new Random(7);
		for (int x = 0; x < 700; x++) {
			for (int y = 0; y < 700; y++) {
				noise.setRGB(x, y, r.nextInt());
			}
		}
		File album = new File(g.getCacheDir(), "big.png");
		ImageIO.write(noise, "png", album);
		byte[] original = Files.readAllBytes(album.toPath());
		assertTrue(original.length > 1024 * 1024);
		picture(g, 1);
		shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(album)));
		// The album file is byte-for-byte unchanged. The row instead points at a copy under
		// SDConfig.IMAGE.
		assertArrayEquals(original, Files.readAllBytes(album.toPath()));
		List<GrablgBean> rows = rows(g);
		assertTrue(rows.get(rows.size() - 1).getImage().startsWith(SDConfig.IMAGE));
	}

	/** 相机开着时系统回收了编辑页，回来仍收下照片 */
	@Test
	public void cameraPhotoArrivesAfterRecreate() throws Exception {
		ActivityController<UpdateGJActivity> c = gj();
		picture(c.get(), 0);
		Intent cam = shadowOf(c.get()).getNextStartedActivity();
		// The editor is recreated between the camera request and its result, the way the system
		// may reclaim it.
		c.recreate();
		// The photo is written to the path from the original intent's EXTRA_OUTPUT, so only an
		// editor that kept that path can find it.
		File photo = png(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 40, 30);
		// Null data matches a camera that returns only through EXTRA_OUTPUT.
		c.get().onActivityResult(UpdateGJActivity.TAKE_PIC, Activity.RESULT_OK, null);
		List<GrablgBean> rows = rows(c.get());
		assertEquals(photo.getAbsolutePath(), rows.get(rows.size() - 1).getImage());
	}
}
