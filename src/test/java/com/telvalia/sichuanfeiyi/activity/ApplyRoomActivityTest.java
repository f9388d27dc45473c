/*
 * Robolectric tests that drive the inheritor-space application form against the test server
 * reached through TestSession. The first test registers and logs in, then taps submit with parts
 * of the form missing and reads the latest toast each time. It then fills every field and checks
 * that the user's dynID stays 0 until an approve call. After approval, EditRoomActivity opened
 * with the new dynID shows the applicant's name. The second test rebuilds the form while the
 * camera is out and checks that the photo still goes on to crop. Field a must be set before submit
 * or pick is called, because both read from it.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSession.get;
import static com.telvalia.sichuanfeiyi.TestSteps.camera;
import static com.telvalia.sichuanfeiyi.TestSteps.png;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.TestSession;
import com.telvalia.sichuanfeiyi.TestSteps;
import com.telvalia.sichuanfeiyi.bean.Userbean;
import com.telvalia.sichuanfeiyi.bean.Userdata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApplyRoomActivityTest {
	private ApplyRoomActivity a;

	/**
	 * Clicks submit and returns the newest toast text. ShadowToast gives null when no toast has
	 * been shown in this test, so a null result means the click was stopped without any message.
	 */
	private String submit() {
		a.findViewById(R.id.add_btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** 点开一行，在弹出的列表里选第 i 项 */
	private String pick(int row, int i, int shown) {
		// Opens the row and chooses item i through TestSteps, then reads back whatever text the
		// form now shows in view shown.
		TestSteps.pick(a, row, i);
		return TestSteps.text(a, shown);
	}

	/**
	 * Asks the server for the user record behind this token and keeps only its data part, so
	 * callers can read dynID straight from it.
	 */
	private static Userdata user(String token) {
		return new Gson().fromJson(get("User/sec?token=" + token), Userbean.class).getData();
	}

	@Test
	public void incompleteIsStoppedFullFormWaitsThenApprovedSpaceOpens() throws Exception {
		String phone = TestSession.register("123456");
		Userdata me = TestSession.login(RuntimeEnvironment.getApplication(), phone, "123456");

		// Built without keeping the controller, because this test never recreates the form.
		a = Robolectric.buildActivity(ApplyRoomActivity.class).setup().get();
		assertNull(submit());// 没勾选协议
		((CheckBox) a.findViewById(R.id.checkbtn)).setChecked(true);
		assertEquals("请上传手持本人身份证的照片", submit());
		a.findViewById(R.id.photo_btn).performClick();
		// The crop result is answered after the photo result, so the order of these two calls
		// follows the order of the screens.
		camera(a, 90, 90);
		camera(a, 64, 64);// 裁剪
		ImageView head = a.findViewById(R.id.head_id);
		// The preview is set asynchronously, so the test waits for a drawable first. A submit made
		// too early would still stop at the photo message.
		until(() -> head.getDrawable() != null);
		assertEquals("请填写您的身份证号码", submit());

		((TextView) a.findViewById(R.id.idcard_txt)).setText("510104199001011234");
		((TextView) a.findViewById(R.id.name_txt)).setText("申请人" + phone.substring(7));
		((TextView) a.findViewById(R.id.address_txt)).setText("成都市青羊区");
		((TextView) a.findViewById(R.id.applyaddress_txt)).setText("成都市");
		((TextView) a.findViewById(R.id.xiangmu_txt)).setText("蜀锦");
		pick(R.id.nation_layout, 0, R.id.nation_txt);
		// Index 1 of the type list is the option expected to show this text, which proves the pick
		// reached the form.
		assertEquals("传统技艺", pick(R.id.type_layout, 1, R.id.type_txt));
		pick(R.id.level_layout, 1, R.id.level_txt);
		pick(R.id.pici_layout, 0, R.id.pici_txt);
		a.findViewById(R.id.xy_layout).performClick();
		// The agreement screen is built from the intent the form itself started, so the test also
		// checks that the row opens the right screen with the agreement string.
		XieYiActivity x = Robolectric.buildActivity(XieYiActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(a.getString(R.string.chuanprocotal), ((TextView) x.findViewById(R.id.content)).getText().toString());

		// With every field filled in, the form finishes only after the server accepts the
		// application. The test waits for isFinishing before it reads the toast.
		submit();
		until(a::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, user(me.getToken()).getDynID());// 审核中

		// After approval the record's dynID holds the new space's id, and that id is passed as the
		// "id" extra, just as the profile screen passes it.
		TestSession.approve("inher", me.getUid());
		int id = user(me.getToken()).getDynID();
		EditRoomActivity e = Robolectric.buildActivity(EditRoomActivity.class,
				new Intent(a, EditRoomActivity.class).putExtra("id", id)).setup().get();
		TextView name = e.findViewById(R.id.name);
		// The name was typed on the form as the prefix plus phone.substring(7), so the new space
		// must show exactly that string once it has loaded.
		until(() -> name.getText().toString().equals("申请人" + phone.substring(7)));
	}

	/** 相机开着时系统回收了申请页，回来仍把这张照片送去裁剪 */
	@Test
	public void cameraPhotoGoesToCropAfterRecreate() throws Exception {
		// The controller is kept so that recreate swaps in a new activity instance, the way the
		// system would.
		ActivityController<ApplyRoomActivity> c = Robolectric.buildActivity(ApplyRoomActivity.class).setup();
		c.get().findViewById(R.id.photo_btn).performClick();
		// The output Uri is taken from the camera intent before recreate, so the test knows where
		// the photo has to land.
		Uri out = shadowOf(c.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		c.recreate();
		// The photo file is written only after recreate, as if the camera app finished while the
		// form was gone.
		png(new File(out.getPath()), 90, 90);
		c.get().onActivityResult(1, Activity.RESULT_OK, null);// CAMERA_REQUEST_CODE
		// The new instance can only hand this same Uri to crop if it kept the output path across
		// recreate.
		assertEquals(out, shadowOf(c.get()).getNextStartedActivity().getData());
	}
}
