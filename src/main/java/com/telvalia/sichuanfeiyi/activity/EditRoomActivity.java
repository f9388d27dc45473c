/*
 * Shows a profile page for the record whose int "id" arrives in the launching Intent, and lets the
 * user edit parts of it. onCreate builds the views and calls getDataForNet, which fills name,
 * signature, follower count, profile text, both images, four tags and a horizontal list of past
 * items; reFreshPage reruns that load. onResume sends the same request again but updates only the
 * profile text and signature, so edits made in the editing screens appear on return. Tapping the
 * background opens an action sheet, and the chosen camera or album result reaches
 * onActivityResult, which shows the image, shrinks it if needed and uploads it. A first-visit
 * overlay stays until its ok button is pressed, and a stored flag skips it on later visits.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxCallBack;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.dialog.ActionSheet;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.cd.libs.utils.ImageSelect;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.BeforeAdapter;
import com.telvalia.sichuanfeiyi.bean.ChuanRenMsgParert;
import com.telvalia.sichuanfeiyi.bean.ChuanRenbean;
import com.telvalia.sichuanfeiyi.bean.Pastbean;
import com.telvalia.sichuanfeiyi.bean.UseEditroombeandb;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.ImageDeal;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.view.HorizontalListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRoomActivity extends BaseActivity implements View.OnClickListener,
		ActionSheet.OnitemclickListener, AdapterView.OnItemClickListener {

	private FinalHttp fh;
	private ImageLoader imageLoader;
	private TextView nameTextView, desTextView, guanzhuTextView;
	private ImageView backgroundimg, headimg;
	private LinearLayout msgimglayout, taglayout;
	/**
	 * Read from the Intent extra "id" with default 0, and used in every request URL.
	 */
	private int id;
	/**
	 * Profile text from the latest successful load, handed to the profile editor as "Vaule".
	 */
	private String gjString;

	private ActionSheet acSheet;
	/**
	 * Action sheet entries: index 0 opens the camera and index 1 the album in onItemClick.
	 */
	private String[] values = {"相机", "从相册获取"};

	/**
	 * Given to the action sheet as its id and compared with parent.getId() in onItemClick to
	 * recognise the background picker.
	 */
	private int BACK = 1;

	/**
	 * saveFile is the camera target and also the output of shrinking; it is recreated each time a
	 * sheet entry is chosen.
	 */
	private File saveFile, rootFile;

	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * 1024 * 1024 = 1,048,576 bytes; larger images are shrunk to this size before upload.
	 */
	private long MAX_DATA_PIC = 1024 * 1024;

	private List<String> tags;

	private HorizontalListView hlistview;
	/**
	 * Null until the first successful load; HorizontalItemClick indexes this same list.
	 */
	private List<Pastbean> beforeList;
	private BeforeAdapter hotdapter;
	private View zhuanlayout;
	private View anpingView, bianjiView, bianjibtn, ziView, okView;

	private DbUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editroom);
		initViews();
		fh = new FinalHttp();
		imageLoader = new ImageLoader(SDConfig.CHUANREN);
		id = getIntent().getIntExtra("id", 0);
		// onResume also runs right after onCreate, so opening the page sends two requests for the
		// same data.
		showLoad("");
		getDataForNet();
	}

	private void initViews() {
		backgroundimg = (ImageView) getRateView(R.id.back_img, true);
		backgroundimg.setOnClickListener(this);
		headimg = (ImageView) getRateView(R.id.imageview_head, true);
		headimg.setOnClickListener(this);
		getRateView(R.id.headlayout, true);
		getRateView(R.id.line, true);
		getRateView(R.id.fabiao_btn, true).setOnClickListener(this);

		nameTextView = (TextView) getTextView(R.id.name, true, 35);
		desTextView = (TextView) getTextView(R.id.des_txt, true, 30);
		desTextView.setOnClickListener(this);
		guanzhuTextView = (TextView) getTextView(R.id.guanzhu_txt, true, 20);
		getTextView(R.id.gj, true, 35);

		msgimglayout = (LinearLayout) getRateView(R.id.msgimglayout, true);

		bianjibtn = getRateView(R.id.gj_btn, true);
		bianjibtn.setOnClickListener(this);
		taglayout = (LinearLayout) getRateView(R.id.taglayout, true);

		acSheet = new ActionSheet(this, R.style.ActionSheet, 0);
		acSheet.setOnItemclickListener(this);

		initFailView();

		getRateView(R.id.before_layout, true);
		getRateView(R.id.lanxian2, true);
		getTextView(R.id.before, true, 35);
		zhuanlayout = getRateView(R.id.zhuantilayout, true);
		getTextView(R.id.allzhuanti_btn, true, 32).setOnClickListener(this);

		getRateView(R.id.hengline3, true);
		getRateView(R.id.hengline4, true);
		hlistview = (HorizontalListView) getRateView(R.id.hlistview, true);

		HorizontalItemClick itemClick = new HorizontalItemClick();
		// beforeList is still null here; real data reaches the adapter later through refresh.
		hotdapter = new BeforeAdapter(this, beforeList);
		hlistview.setAdapter(hotdapter);
		hlistview.setOnItemClickListener(itemClick);
		// Must exist before showAnPing below, which reads the stored first-visit flag.
		if (dbUtils == null) {
			dbUtils = new DbUtils(this);
		}
		showAnPing();
	}

	private void getDataForNet() {
		fh.get(UrlConfig.CHUANRENMSG + "id=" + id + "&token="
				+ this.getToken(), new SimpleGsonAjaxCallBack<ChuanRenMsgParert>(
				ChuanRenMsgParert.class) {
			@Override
			public void onResult(ChuanRenMsgParert t) {
				// Status 1 marks success; any other status or a null body reports failure through
				// request(false).
				if (t != null && t.getStatus() == 1) {
					request(true);
					ChuanRenbean bean = t.getData();
					nameTextView.setText(bean.getName());
					desTextView.setText(bean.getSignature());
					guanzhuTextView.setText(bean.getFavourcount());
					gjString = bean.getProfile();
					// A blank profile shows a placeholder text instead of an empty area.
					if (MyUtils.isNull(gjString.trim())) {
						addText(msgimglayout, "暂无个人简介");
					} else {
						addText(msgimglayout, gjString);
					}

					// 设置背景图
					imageLoader.displayImage(bean.getBackgroundimage(),
							backgroundimg,
							ScreenConfig.SCRREN_W,
							LayoutUtils.getRate4px(500), R.drawable.hor_moren);

					imageLoader.displayImage(bean.getImage(), headimg,
							LayoutUtils.getRate4px(160), LayoutUtils.getRate4px(160),
							R.drawable.touxiang);

					// 个人信息
					tags = new ArrayList<String>();
					tags.add(bean.getArea());
					tags.add(bean.getLevel());
					tags.add(bean.getBatch());
					tags.add(bean.getCategory());

					// Clearing first keeps a reload through reFreshPage from adding a second set
					// of tags.
					taglayout.removeAllViews();
					int padding = LayoutUtils.getRate4px(10);
					for (int i = 0; i < tags.size(); i++) {
						TextView textView = new TextView(
								getApplicationContext());
						textView.setText(tags.get(i));
						textView.setTextColor(getResources().getColor(R.color.normaltitlecolorgray));
						LayoutUtils.setTextSize(textView, 22);
						textView.setSingleLine(true);
						if (i == 0) {
							textView.setBackgroundResource(R.drawable.tag_bg1);
						} else if (i == 1) {
							textView.setBackgroundResource(R.drawable.tag_bg2);
						} else if (i == 2) {
							textView.setBackgroundResource(R.drawable.tag_bg3);
						} else if (i == 3) {
							textView.setBackgroundResource(R.drawable.tag_bg4);
						}
						textView.setPadding(padding, 0, padding, 0);
						taglayout.addView(textView);

						// The layout params exist only after addView, so the margin is set after
						// adding the view.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView
								.getLayoutParams();
						params.rightMargin = LayoutUtils.getRate4px(padding);
						textView.setLayoutParams(params);
					}

					// Keeping the new list in the field lets HorizontalItemClick index the same
					// items the adapter shows.
					beforeList = bean.getPast();
					hotdapter.refresh(beforeList);
					// The past-items section is hidden when the list is null or empty.
					if (beforeList != null && beforeList.size() > 0) {
						zhuanlayout.setVisibility(View.VISIBLE);
					} else {
						zhuanlayout.setVisibility(View.GONE);
					}
				} else {
					request(false);
				}
				// The loading indicator is closed on both the success and the failure branch.
				cancelLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				cancelLoad();
				request(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the camera/album sheet with a cancel label, tagged with BACK.
		case R.id.back_img:
			acSheet.setData(values, "取消");
			acSheet.setId(BACK);
			acSheet.show();
			break;
		case R.id.des_txt:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), UpdateMsgActivity.class);
			intent.putExtra("Tag", Config.INHERIFEEL);
			// Sends the current signature with Tag Config.INHERIFEEL; the reload in onResume shows
			// the edited value.
			intent.putExtra("Vaule", desTextView.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.gj_btn:
			Intent intent2 = new Intent();
			intent2.setClass(getApplicationContext(), UpdateGJActivity.class);
			intent2.putExtra("Vaule", gjString);
			startActivity(intent2);
			break;
		case R.id.fabiao_btn:
			Intent intent3 = new Intent();
			intent3.setClass(getApplicationContext(), PublishDTActivity.class);
			intent3.putExtra("type", Config.CHUANRENTAG);
			startActivity(intent3);
			break;
		// The overlay's ok button hides it and brings back the edit button.
		case R.id.ok_btn:
			cancelAnPing();
			break;
		case R.id.allzhuanti_btn:
			// The id is sent as a String here, unlike the int id in the request URLs.
			startActivity(new Intent(this, AllZhuanTiActivity.class).putExtra("id", String.valueOf(id)));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// No loading indicator is shown here; on success only the profile and signature are
		// refreshed, and other fields keep their values.
		fh.get(UrlConfig.CHUANRENMSG + "id=" + id + "&token="
				+ this.getToken(), new SimpleGsonAjaxCallBack<ChuanRenMsgParert>(
				ChuanRenMsgParert.class) {
			@Override
			public void onResult(ChuanRenMsgParert t) {
				if (t != null && t.getStatus() == 1) {
					gjString = t.getData().getProfile();
					// Unlike getDataForNet, no placeholder is used when the profile is blank.
					addText(msgimglayout, gjString);
					desTextView.setText(t.getData().getSignature());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				cancelLoad();
			}
		});
	}

	@Override
	protected void reFreshPage() {
		super.reFreshPage();
		showLoad("");
		getDataForNet();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, int position) {
		// 背景图
		if (parent.getId() == BACK) {
			// Nothing happens without an SD card.
			if (MyUtils.isSDCard()) {
				if (rootFile == null) {
					rootFile = new File(SDConfig.CHUANREN);
				}
				if (!rootFile.exists()) {
					rootFile.mkdirs();
				}
				// The name gets a number from 0 to 99, for example Math.random() 0.427 gives
				// bgimg42.png.
				saveFile = new File(rootFile, "bgimg"
						+ (int) (Math.random() * 100) + ".png");
				// Deleting and recreating leaves an empty file for the camera to write into.
				if (saveFile.exists()) {
					saveFile.delete();
				}
				try {
					saveFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Both choices use RESULT_REQUEST_CODE; the album returns its pick through the
				// result Intent.
				if (position == 0) {
					new ImageSelect(this).openCamera(saveFile, RESULT_REQUEST_CODE);

				} else if (position == 1) {
					new ImageSelect(this).openPhotoAlbum(RESULT_REQUEST_CODE);

				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_REQUEST_CODE:
				String path = null;
				// A result that carries an Intent has its uri turned into a path; otherwise the
				// capture written to saveFile is used.
				if (data != null) {
					path = MyUtils.uriToDir(data.getData(),
							getApplicationContext());
				} else {
					path = saveFile.getPath();
				}
				backgroundimg.setImageBitmap(MyUtils.getLoacalBitmap(path));
				try {
					AjaxParams params = new AjaxParams();
					params.put("token", getToken());
					File imgFile = new File(path);
					// For example, a 3 MB file is over 1,048,576 bytes, so it is shrunk into
					// saveFile and that file is uploaded; for a camera shot, source and target are
					// the same file.
					if (imgFile.length() > this.MAX_DATA_PIC) {// 图片大于1MB
						ImageDeal deal = new ImageDeal();
						deal.configDstSize(MAX_DATA_PIC);
						deal.deal(path, saveFile.getPath());
						params.put("bgimage", saveFile);
					} else {
						params.put("bgimage", new File(path));
					}
					fh.post(UrlConfig.ROOMBGIMAGE, params, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							try {
								System.out.println(t);
								// The server's status is compared as the string "1".
								if (new JSONObject(t).getString("status")
										.equals("1")) {
									ToastUtils.show(getApplicationContext(),
											"更新成功");
								} else {
									ToastUtils.show(getApplicationContext(),
											"更新失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							ToastUtils.show(getApplicationContext(), "更新失败");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		// The superclass is called for every request and result code, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Opens the past item at the tapped position, passing its id to ZhuanTiActivity.
	 */
	class HorizontalItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ZhuanTiActivity.class);
			intent.putExtra("id", beforeList.get(position).getId());
			startActivity(intent);
		}
	}

	public void showAnPing() {
		bianjiView = getRateView(R.id.btn, true);
		ziView = getRateView(R.id.zi, true);

		okView = getTextView(R.id.ok_btn, true, 40);
		okView.setOnClickListener(this);

		anpingView = getRateView(R.id.heidi, true);
		// If the flag is already stored, the overlay is hidden at once. Otherwise the edit button
		// stays hidden while the overlay shows, and the flag is saved so later visits skip it.
		if (dbUtils.getUseEditroomdb()) {
			cancelAnPing();
		} else {
			bianjibtn.setVisibility(View.GONE);
			UseEditroombeandb useEditroombeandb = new UseEditroombeandb();
			useEditroombeandb.setFirst(true);
			dbUtils.saveEditroom(useEditroombeandb);
		}
	}

	/**
	 * Depends on showAnPing having assigned bianjiView, anpingView, ziView and okView first.
	 */
	private void cancelAnPing() {
		bianjibtn.setVisibility(View.VISIBLE);
		bianjiView.setVisibility(View.GONE);
		anpingView.setVisibility(View.GONE);
		ziView.setVisibility(View.GONE);
		okView.setVisibility(View.GONE);
	}
}
