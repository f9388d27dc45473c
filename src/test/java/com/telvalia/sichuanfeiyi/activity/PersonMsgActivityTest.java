/*
 * Tests PersonMsgActivity, the profile editor opened by tapping the avatar on the "me" tab. It
 * covers changing the avatar through camera or album plus crop and upload, text fields through
 * UpdateMsgActivity, sex and nation through dialogs, and an inheritor's signature and publishing
 * switch. open logs in, waits for the tab to refresh, taps the avatar and keeps the controller,
 * activity and list for the test. server reads the saved profile back over HTTP, so each change is
 * checked both on screen and on the server.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSteps.camera;
import static com.telvalia.sichuanfeiyi.TestSteps.idle;
import static com.telvalia.sichuanfeiyi.TestSteps.png;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.adapter.MyListAdapter;
import com.telvalia.sichuanfeiyi.adapter.PersonMsgAdapter;
import com.telvalia.sichuanfeiyi.bean.AttentionChild;
import com.telvalia.sichuanfeiyi.bean.Userbean;
import com.telvalia.sichuanfeiyi.bean.Userdata;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.tabview.PersonView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonMsgActivityTest {

	/**
	 * Kept so a test can pause and resume the screen.
	 */
	private ActivityController<PersonMsgActivity> controller;
	private PersonMsgActivity activity;
	private ListView list;
	/**
	 * The last avatar bitmap seen on row 0, null until the first upload; each upload must show a
	 * different one.
	 */
	private Bitmap shown;

	// 我 tab（如 MainActivity: new PersonView(this)）登录后点头像
	private void open(String phone) throws Exception {
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		TestSession.login(main, phone, "123456");
		PersonView tab = new PersonView(main);
		MyListAdapter rows = (MyListAdapter) ((ListView) tab.findViewById(R.id.listView)).getAdapter();
		// Row 0's data object before the tab refreshes; the wait below compares by identity, so
		// any new object counts as the reply.
		Object shown = rows.getDataAt(0);
		until(() -> rows.getDataAt(0) != shown);// 等 User/sec 的回复
		tab.findViewById(R.id.imageview_head).performClick();
		controller = Robolectric.buildActivity(PersonMsgActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.personlistview);
	}

	private Userdata server() throws Exception {
		// Parses the profile reply with Gson into a Userbean and returns its data, using the token
		// the screen holds.
		return new Gson().fromJson(TestSession.get(UrlConfig.PERSONMSG + "token=" + activity.getToken()), Userbean.class)
				.getData();
	}

	private String msg(int row) {
		return ((PersonMsgAdapter) list.getAdapter()).getData().get(row).getMsg();
	}

	private static void click(ListView l, int position) {
		l.performItemClick(null, position, position);
		idle();
	}

	// ActionSheet 的第 choice 项
	private static void choose(int choice) {
		// Relies on the sheet's content view holding a group whose first child is the list of
		// choices.
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		click((ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0), choice);
	}

	private static void tap(View v, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same time and point, with x at 1, make a tap at height y.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, y, 0));
		idle();
	}

	private UpdateMsgActivity edit(String text) {
		// Takes the intent the profile screen just started, so a row must have been clicked first.
		UpdateMsgActivity edit = Robolectric
				.buildActivity(UpdateMsgActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.msg_edit)).setText(text);
		// Returned unchecked, so the caller can test whether the edit was accepted.
		edit.findViewById(R.id.surebtn).performClick();
		return edit;
	}

	private Bitmap head() {
		Drawable d = ((ImageView) list.getChildAt(0).findViewById(R.id.item_image)).getDrawable();
		// Returns null when the row shows no bitmap drawable yet.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** 裁剪程序按 crop intent 把 data 缩成 outputX 见方写到 output；上传后新头像在服务器上并显示 */
	private void cropAndUpload() throws Exception {
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// outputX sets the side of the square; it is 0 if the extra is missing.
		int size = crop.getIntExtra("outputX", 0);
		BufferedImage out = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		// Draws the source image scaled into the size-by-size square.
		out.getGraphics().drawImage(ImageIO.read(new File(crop.getData().getPath())), 0, 0, size, size, null);
		File output = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		ImageIO.write(out, "jpg", output);
		// The bytes of the written file, compared later with what the server serves.
		byte[] cropped = Files.readAllBytes(output.toPath());
		// The image from before the upload, so the wait can tell the new one apart.
		String old = server().getImage();
		// RESULT_OK with an empty Intent: the picture itself is the file written to output above.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
		until(() -> !old.equals(activity.getLoginUtils().getUser().getImage()) && msg(0).startsWith("http"));
		assertEquals(msg(0), server().getImage());
		assertEquals(server().getNick(), msg(1));// 其余资料仍在
		try (InputStream in = new URL(msg(0)).openStream()) {
			// The served file must match the cropped file byte for byte, so the upload sent it
			// unchanged.
			assertArrayEquals(cropped, in.readAllBytes());
		}
		// The shown avatar must be a new bitmap with the cropped width.
		until(() -> head() != null && head() != shown && head().getWidth() == size);
		shown = head();
	}

	@Test
	public void changesTheAvatarFromTheCameraAndTheAlbum() throws Exception {
		open(TestSession.register("123456"));
		click(list, 0);
		choose(0);// 相机：照片写到 EXTRA_OUTPUT
		// peek, unlike get, leaves the capture intent in the started-activity queue.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).peekNextStartedActivity().getAction());
		camera(activity, 400, 300);
		cropAndUpload();
		click(list, 0);
		choose(1);// 相册：返回图片的 Uri
		Intent album = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// A 300 by 225 PNG serves as the picked photo; its Uri is returned as the result data.
		File photo = png(File.createTempFile("photo", ".png"), 300, 225);
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		cropAndUpload();
	}

	@Test
	public void editsNickAddressEmailAndPhone() throws Exception {
		open(TestSession.register("123456"));
		// values and rows are parallel arrays: the empty value goes to row 1 and must be refused,
		// and the others set nick, address, email and phone on rows 1, 3, 4 and 5.
		String[] values = { "", "新昵称", "成都市锦江区", "a@feiyi.example", "13912345678" };
		int[] rows = { 1, 1, 3, 4, 5 };
		for (int i = 0; i < values.length; i++) {
			click(list, rows[i]);
			UpdateMsgActivity edit = edit(values[i]);
			if (i == 0) {// 空的不收
				assertEquals("请输入修改信息", ShadowToast.getTextOfLatestToast());
				assertFalse(edit.isFinishing());
			} else {
				until(edit::isFinishing);
			}
		}
		// The rows compared below are the ones shown after a pause and resume.
		controller.pause().resume();
		Userdata u = server();
		String[] got = { u.getNick(), u.getAddress(), u.getEmail(), u.getTel() };
		for (int i = 1; i < values.length; i++) {
			// got is one shorter than values, so values[i] pairs with got[i-1]; for example 成都市锦江区
			// at i=2 pairs with the address.
			assertEquals(values[i], got[i - 1]);
			assertEquals(values[i], msg(rows[i]));
		}
	}

	@Test
	public void recycledRowsShowTheirOwnText() throws Exception {
		open(TestSession.register("123456"));
		PersonMsgAdapter a = (PersonMsgAdapter) list.getAdapter();
		View row = a.getView(1, null, list);// 昵称
		// Row 1's view, showing the nick, is reused for row 7, which must come out empty rather
		// than keep the nick.
		assertEquals("", ((TextView) a.getView(7, row, list).findViewById(R.id.item_msg)).getText().toString());// 修改密码
	}

	@Test
	public void setsTheSex() throws Exception {
		open(TestSession.register("123456"));
		click(list, 2);
		// Choice 1 is 女, stored on the server as 1.
		choose(1);
		until(() -> "女".equals(msg(2)));
		assertEquals("1", server().getSex());
	}

	@Test
	public void picksANationFromTheSortedList() throws Exception {
		open(TestSession.register("123456"));
		click(list, 6);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView nations = d.findViewById(R.id.listview);
		// The sort letters must never go down, and starting at A means the first letter cannot be
		// below A.
		String last = "A";
		for (int i = 0; i < nations.getCount(); i++) {
			String l = ((AttentionChild) nations.getItemAtPosition(i)).getSortLetters();
			assertTrue(l.compareTo(last) >= 0);
			last = l;
		}
		View bar = d.findViewById(R.id.sidrbar);
		// 12.5 of 26 equal bands is the middle of band 12 counting from 0, which is M when A is
		// band 0.
		tap(bar, bar.getHeight() * 12.5f / 26);// M
		int p = nations.getFirstVisiblePosition();
		assertEquals("M", ((AttentionChild) nations.getItemAtPosition(p)).getSortLetters());
		// The row before must be an L, so the jump lands on the first M.
		assertEquals("L", ((AttentionChild) nations.getItemAtPosition(p - 1)).getSortLetters());
		String nation = ((AttentionChild) nations.getItemAtPosition(p)).getName();
		click(nations, p);
		until(() -> nation.equals(msg(6)));
		assertEquals(nation, server().getNation());
	}

	@Test
	public void editsTheSpaceSignatureAndPublishing() throws Exception {
		open("13800000003");// 传承人
		ListView ren = activity.findViewById(R.id.chuanrenlistview);
		click(ren, 0);
		until(edit("羌笛悠悠")::isFinishing);
		assertEquals("羌笛悠悠", server().getInheritor().getSignature());
		// Sets the feeling text on the server directly, not through the screen.
		TestSession.get(UrlConfig.PERSONMSG_UPDATE + "?inHeriFeel=" + TestSession.enc("羌笛声声") + "&token=" + activity.getToken());
		ren.setSelection(4);
		idle();
		// Row 4's view index is its position minus the first visible position.
		View button = ren.getChildAt(4 - ren.getFirstVisiblePosition()).findViewById(R.id.splitbutton);
		for (String condition : new String[] { "0", "1" }) {
			// Each tap must move the condition to the next expected value, 0 then 1, both in
			// LoginUtils and on the server.
			tap(button, 5);
			until(() -> condition.equals(activity.getLoginUtils().getInheritor().getCondition()));
			assertEquals(condition, server().getInheritor().getCondition());
		}
	}
}
