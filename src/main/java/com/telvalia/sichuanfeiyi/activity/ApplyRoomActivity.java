/*
 * Collects an applicant's ID-card photo plus personal and heritage-project details, then posts
 * them as a form with a file part to UrlConfig.APPLEYROOM. A photo comes from the album or the
 * camera and goes through the system crop activity, which writes its output into saveFile; the
 * cropped file is then shown in the head view. saveFile is the state shared by onClick,
 * onActivityResult, startPhotoZoom, the submit request, onSaveInstanceState and onDestroy.
 * Category, level and batch are picked from fixed arrays through ListDialog, and the nation
 * through NationListDialog via onSelectNation.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxCallBack;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.utils.Tools;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.dialog.ListDialog;
import com.telvalia.sichuanfeiyi.dialog.NationListDialog;
import com.telvalia.sichuanfeiyi.utils.BitmapLoader;
import com.telvalia.sichuanfeiyi.utils.ImageSelect;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请成为传人工作室
 * 
 */
public class ApplyRoomActivity extends BaseActivity implements View.OnClickListener,
		BitmapLoader.Loader, NationListDialog.OnSelectNation {

	/**
	 * Single client reused for the submit POST.
	 */
	private FinalHttp finalHttp;

	private NationListDialog nationDialog;
	private BitmapLoader bloader;
	private ListDialog listDialog;

	/* 请求识别码 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * Request codes are matched in onActivityResult; RESULT_REQUEST_CODE marks the return from the
	 * crop step started by startPhotoZoom.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Option arrays handed to listDialog together with the TextView that receives the picked
	 * entry; the shown text is exactly what is later validated and sent.
	 */
	private String[] typeStrings = new String[] { "传统体育游艺与杂技", "传统技艺", "传统医药",
			"民俗", "传统文学", "传统音乐", "传统舞蹈", "传统戏剧", "传统曲艺", "传统美术" };
	private String[] levelStrings = new String[] { "国家级", "省级", "市级" };
	private String[] piciStrings = new String[] { "第一批次", "第二批次", "第三批次" };
	private ImageView head;
	private Button addBtn;
	private CheckBox checkBox;
	private EditText idcard, name, address, applyarea;
	private TextView nation, type, level, pici, xiangmu;
	/**
	 * rootFile is created lazily on the first photo click and reused afterwards.
	 */
	private File rootFile;
	/**
	 * Photo file: the camera writes into it, the crop writes its output into it, it is uploaded as
	 * "authentication" and it is deleted in onDestroy.
	 */
	private File saveFile;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applyroom);
		// The activity can be recreated while the camera or crop screen is in front, so the file
		// path is restored here; without it onActivityResult would have no file to crop or
		// display.
		if (savedInstanceState != null) {
			saveFile = (File) savedInstanceState.getSerializable("saveFile");
		}
		initViews();
		// bloader calls back getBitmap on this activity to decode the image it displays.
		bloader = new BitmapLoader().setLoader(this);
		nationDialog = new NationListDialog(this);
		listDialog = new ListDialog(this);
		finalHttp = new FinalHttp();
	}

	private void initViews() {
		// Views are fetched through the BaseActivity helpers; the returned view is kept only where
		// a listener is attached or its value is read later.
		getRateView(R.id.yuan1, true);
		getRateView(R.id.yuan2, true);
		getTextView(R.id.text1, true, 28);
		getTextView(R.id.text2, true, 28);
		getTextView(R.id.chuantu_btn, true, 28).setOnClickListener(this);
		getRateView(R.id.photo_btn, true).setOnClickListener(this);
		getTextView(R.id.idcard, true, 28);
		getTextView(R.id.name, true, 28);
		getTextView(R.id.address, true, 28);
		getTextView(R.id.nation, true, 28);
		getTextView(R.id.type, true, 28);
		getTextView(R.id.level, true, 28);
		getTextView(R.id.applyaddress, true, 28);
		getTextView(R.id.xy, true, 28);
		getTextView(R.id.pici, true, 28);
		getTextView(R.id.xiangmu, true, 28);

		// The cast requires add_btn to be a Button in the layout.
		addBtn = (Button) getTextView(R.id.add_btn, true, 28);
		addBtn.setOnClickListener(this);
		getRateView(R.id.jiantou1, true);
		getRateView(R.id.jiantou2, true);
		getRateView(R.id.jiantou3, true);
		getRateView(R.id.jiantou4, true);
		getRateView(R.id.jiantou5, true);

		head = (ImageView) getRateView(R.id.head_id, true);

		idcard = (EditText) getTextView(R.id.idcard_txt, true, 28);
		name = (EditText) getTextView(R.id.name_txt, true, 28);
		nation = (TextView) getTextView(R.id.nation_txt, true, 28);
		address = (EditText) getTextView(R.id.address_txt, true, 28);

		type = (TextView) getTextView(R.id.type_txt, true, 28);
		level = (TextView) getTextView(R.id.level_txt, true, 28);
		applyarea = (EditText) getTextView(R.id.applyaddress_txt, true, 28);
		pici = (TextView) getTextView(R.id.pici_txt, true, 28);
		xiangmu = (TextView) getTextView(R.id.xiangmu_txt, true, 28);

		getRateView(R.id.layout1, true);
		getRateView(R.id.layout2, true);
		getRateView(R.id.layout3, true);

		getRateView(R.id.idcard_layout, true);
		getRateView(R.id.name_layout, true);
		getRateView(R.id.nation_layout, true).setOnClickListener(this);
		getRateView(R.id.address_layout, true);

		getRateView(R.id.type_layout, true).setOnClickListener(this);
		getRateView(R.id.level_layout, true).setOnClickListener(this);
		getRateView(R.id.applyaddress_layout, true);
		getRateView(R.id.xy_layout, true).setOnClickListener(this);

		getTextView(R.id.pici_layout, true, 28).setOnClickListener(this);
		getRateView(R.id.xiangmu_layout, true);

		checkBox = (CheckBox) getRateView(R.id.checkbtn, true);
		// The checkbox only recolours the submit button and does not disable it; the add_btn
		// branch checks isChecked itself.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					addBtn.setBackgroundColor(getResources().getColor(
							R.color.red));

				} else {
					addBtn.setBackgroundColor(getResources().getColor(
							R.color.huibtn));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Album path: only when MyUtils.isSDCard() is true, otherwise the click does nothing. It
		// prepares a fresh empty file in SDConfig.USERS named "idcard" plus a random 0–99, e.g.
		// idcard42.png, removing any old file of that name, so the crop step has an output target.
		case R.id.chuantu_btn:
			if (MyUtils.isSDCard()) {
				if (rootFile == null) {
					rootFile = new File(SDConfig.USERS);
				}
				if (!rootFile.exists()) {
					rootFile.mkdirs();
				}
				saveFile = new File(rootFile, "idcard"
						+ (int) (Math.random() * 100) + ".png");
				if (saveFile.exists()) {
					saveFile.delete();
				}
				// A failed createNewFile is only printed; the photo check in the add_btn branch
				// then reports the missing file.
				try {
					saveFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				new ImageSelect(ApplyRoomActivity.this)
						.openPhotoAlbum(IMAGE_REQUEST_CODE);
			}
			break;
		// Same file preparation, but the file is passed to the camera as its output, so the
		// captured picture lands in saveFile before cropping.
		case R.id.photo_btn:
			if (MyUtils.isSDCard()) {
				if (rootFile == null) {
					rootFile = new File(SDConfig.USERS);
				}
				if (!rootFile.exists()) {
					rootFile.mkdirs();
				}
				saveFile = new File(rootFile, "idcard"
						+ (int) (Math.random() * 100) + ".png");
				if (saveFile.exists()) {
					saveFile.delete();
				}
				try {
					saveFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				new ImageSelect(ApplyRoomActivity.this).openCamera(saveFile,
						CAMERA_REQUEST_CODE);
			}
			break;
		case R.id.nation_layout:
			nationDialog.showDialog(this);
			break;
		case R.id.type_layout:
			// One ListDialog is reused for all three lists; setData rebinds it to the target view
			// and its options before each show.
			listDialog.setData(type, typeStrings);
			listDialog.show();
			break;
		case R.id.level_layout:
			listDialog.setData(level, levelStrings);
			listDialog.show();
			break;
		case R.id.pici_layout:
			listDialog.setData(pici, piciStrings);
			listDialog.show();
			break;
		// Opens the agreement screen, passing its title and body text as extras.
		case R.id.xy_layout:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), XieYiActivity.class);
			intent.putExtra("title", "开通传承人空间协议");
			intent.putExtra("content",
					getResources().getString(R.string.chuanprocotal));
			startActivity(intent);
			break;
		case R.id.add_btn:

			// With the box unticked the press does nothing and shows no message.
			if (checkBox.isChecked()) {
				// Checks run top to bottom and return at the first failing field, so only one
				// toast appears per press.
				if (saveFile == null || !saveFile.exists()) {
					ToastUtils.show(getApplicationContext(), "请上传手持本人身份证的照片");
					return;
				}
				if (MyUtils.isNull(idcard.getText().toString())) {
					ToastUtils.show(getApplicationContext(), "请填写您的身份证号码");
					return;
				}
				if (MyUtils.isNull(name.getText().toString())) {
					ToastUtils.show(getApplicationContext(), "请填写您的姓名");
					return;
				}
				if (MyUtils.isNull(nation.getText().toString())) {
					ToastUtils.show(getApplicationContext(), "请选择名族");
					return;
				}
				if (MyUtils.isNull(address.getText().toString())) {
					ToastUtils.show(getApplicationContext(), "请填写居住地址");
					return;
				}
				if (MyUtils.isNull(xiangmu.getText().toString())) {
					ToastUtils.show(getApplicationContext(), "请填写非遗项目名称");
					return;
				}
				if (MyUtils.isNull(type.getText().toString())) {
					ToastUtils.show(getApplicationContext(), "请选择非遗类别");
					return;
				}
				if (MyUtils.isNull(level.getText().toString())) {
					ToastUtils.show(getApplicationContext(), "请选择非遗级别");
					return;
				}

				if (MyUtils.isNull(pici.getText().toString())) {
					ToastUtils.show(getApplicationContext(), "请选择非遗批次");
					return;
				}
				if (MyUtils.isNull(applyarea.getText().toString())) {
					ToastUtils.show(getApplicationContext(), "请填写非遗地区");
					return;
				}
				// The loading indicator is dismissed in both onSuccess and onFailure.
				showLoad("");
				try {
					AjaxParams ajaxParams = new AjaxParams();
					// Each text value is URL-encoded as UTF-8 before being added, e.g. the name
					// "张" is put as "%E5%BC%A0".
					ajaxParams.put(
							"name",
							URLEncoder.encode(name.getText().toString(),
									"UTF-8"));
					ajaxParams.put(
							"nation",
							URLEncoder.encode(nation.getText().toString(),
									"UTF-8"));
					ajaxParams.put(
							"idnumber",
							URLEncoder.encode(idcard.getText().toString(),
									"UTF-8"));
					ajaxParams.put(
							"address",
							URLEncoder.encode(address.getText().toString(),
									"UTF-8"));
					ajaxParams.put("level", URLEncoder.encode(level.getText()
							.toString(), "UTF-8"));
					ajaxParams.put("category", URLEncoder.encode(type.getText()
							.toString(), "UTF-8"));
					ajaxParams.put(
							"area",
							URLEncoder.encode(applyarea.getText().toString(),
									"UTF-8"));
					ajaxParams.put("batch", URLEncoder.encode(pici.getText()
							.toString(), "UTF-8"));
					ajaxParams.put("title", URLEncoder.encode(xiangmu.getText()
							.toString(), "UTF-8"));
					// Adding a File makes it a file part; this call is what can throw the
					// FileNotFoundException caught below.
					ajaxParams.put("authentication", saveFile);
					ajaxParams.put("token", getToken());
					finalHttp
							.post(UrlConfig.APPLEYROOM,
									ajaxParams,
									new AjaxCallBack<String>() {

										@Override
										public void onSuccess(String t) {
											super.onSuccess(t);
											cancelLoad();
											try {
												System.out.println(t);
												JSONObject jsonObject = new JSONObject(
														t);
												// Only a status string equal to "1" counts as
												// success and closes the screen; any other value, or
												// a body that is not JSON or lacks "status"
												// (JSONException), shows the failure toast and keeps
												// the form.
												if (jsonObject
														.getString("status")
														.equals("1")) {
													ToastUtils
															.show(getApplicationContext(),
																	"申请成功");
													finish();
												} else {
													ToastUtils
															.show(getApplicationContext(),
																	"提交失败");
												}
											} catch (JSONException e) {
												e.printStackTrace();
												ToastUtils.show(
														getApplicationContext(),
														"提交失败");
											}
										}

										@Override
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											// Network failure leaves the form filled in so the
											// user can press again.
											super.onFailure(t, errorNo, strMsg);
											ToastUtils.show(
													getApplicationContext(),
													"提交失败");
											cancelLoad();
										}
									});
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so backing out of the album, camera or crop keeps the
		// previous photo state.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The album returns a content Uri in data; the crop still writes its result to
				// saveFile.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				// The camera already wrote into saveFile, so that file's Uri is what gets cropped.
				startPhotoZoom(Uri.fromFile(saveFile));
				break;
			case RESULT_REQUEST_CODE:
				// After cropping, saveFile is decoded at 200 scaled pixels square into head;
				// bloader obtains the bitmap through getBitmap.
				bloader.display(head, saveFile.getPath(),
						LayoutUtils.getRate4px(200),
						LayoutUtils.getRate4px(200), 0);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the system crop action for a 1:1 image of 320 scaled pixels, with the "output" extra
	 * directing the result into saveFile; the result comes back under RESULT_REQUEST_CODE.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("output", Uri.fromFile(saveFile));
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", LayoutUtils.getRate4px(320));
		intent.putExtra("outputY", LayoutUtils.getRate4px(320));
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	@Override
	public Bitmap getBitmap(String path, int width, int height, int tag) {
		// Decodes bounded by the requested width and height; tag is not used.
		return Tools.decodeBitmap(path, width, height);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so the photo path survives recreation.
		outState.putSerializable("saveFile", saveFile);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Removes the temporary photo whenever the activity is destroyed, including after finish()
		// on a successful submit.
		if (saveFile != null && saveFile.exists()) {
			saveFile.delete();
		}
	}

	@Override
	public void onSelectNation(String nationString) {
		// Callback from NationListDialog; the chosen text is what the nation check and the
		// "nation" parameter read.
		nation.setText(nationString);
	}
}
