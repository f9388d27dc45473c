/*
 * Edits a post made of an ordered mix of text and image entries. The incoming "Vaule" string is
 * split into entries, the user can append text blocks or photos from the camera or album, and 保存
 * uploads the whole list. setData and addPic feed entries into UpdateGJAdapter, which backs the
 * ListView whose footer holds the add buttons and their animation. The camera's target file is
 * kept in outFile and survives recreation through the saved-instance Bundle, so onActivityResult
 * can still find the photo. A status of "1" from the server closes the screen.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxCallBack;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.UpdateGJAdapter;
import com.telvalia.sichuanfeiyi.anim.TwoFuDongAnim;
import com.telvalia.sichuanfeiyi.bean.GrablgBean;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.ImageDeal;
import com.telvalia.sichuanfeiyi.utils.ImageSelect;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGJActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes handed to ImageSelect and matched again in onActivityResult to tell album
	 * results from camera results.
	 */
	public static final int CHOOSE_PIC = 11;
	public static final int TAKE_PIC = 13;
	public static final int TAKE_RECORD = 20;
	private ListView listview;
	public int qui = 1;
	private UpdateGJAdapter adapter;
	private Button savebtn;
	private AlertDialog dialog;
	private ImageSelect imageselect;
	/**
	 * Target file for the camera shot; it is set just before the camera opens and read back when
	 * TAKE_PIC returns.
	 */
	private File outFile;
	// 两个动画
	private TwoFuDongAnim fd;
	private FinalHttp finalHttp;

	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish);
		imageselect = new ImageSelect(this);
		// Restores the pending camera target when the activity was recreated while the camera app
		// was in front; without it the TAKE_PIC result would read a null outFile.
		if (savedInstanceState != null) {
			outFile = (File) savedInstanceState.getSerializable("outFile");
		}
		initViews();
		// fd is created inside initViews by createfootView, so this check must follow initViews;
		// the footer's opening animation starts 200 ms after setup.
		if (fd != null) {
			getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					fd.openAnim();
				}
			}, 200);
		}
		content = getIntent().getStringExtra("Vaule");
		
		// Parsing runs after initViews because setData adds entries through the adapter and list
		// created there.
		setData(content);

		finalHttp = new FinalHttp();
	}

	private void initViews() {
		listview = (ListView) getRateView(R.id.listview, true);
		listview.setDividerHeight(LayoutUtils.getRate4px(20));
		listview.addFooterView(createfootView());
		adapter = new UpdateGJAdapter(this, bean);
		listview.setAdapter(adapter);

		savebtn = (Button) getTextView(R.id.next_btn, true, 30);
		savebtn.setText("保存");
		savebtn.setOnClickListener(this);

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		// Choice 0 builds a timestamped .jpg under SDConfig.IMAGE, creating the folder if needed,
		// and opens the camera on it; choice 1 opens the album. The dialog is cancelled first so
		// it doesn't stay over the picker.
		build.setSingleChoiceItems(new String[] { "相机", "相册" }, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						switch (which) {
						case 0:
							File root = new File(SDConfig.IMAGE);
							if (!root.exists()) {
								root.mkdirs();
							}
							outFile = new File(root, System.currentTimeMillis()
									+ ".jpg");
							imageselect.openCamera(outFile, TAKE_PIC);
							break;
						case 1:
							imageselect.openPhotoAlbum(CHOOSE_PIC);
							break;
						}
					}
				});
		dialog = build.create();
	}

	private View createfootView() {
		View layout = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.animlayout, null);
		LayoutUtils.rateScale(getApplicationContext(),
				layout.findViewById(R.id.animlayout), true);
		Button wenzi_btn = (Button) layout.findViewById(R.id.wenzi_btn);
		Button tupian_btn = (Button) layout.findViewById(R.id.tupian_btn);
		Button jia_btn = (Button) layout.findViewById(R.id.jia_btn);
		wenzi_btn.setOnClickListener(this);
		tupian_btn.setOnClickListener(this);
		jia_btn.setOnClickListener(this);
		LayoutUtils.rateScale(getApplicationContext(), wenzi_btn, true);
		LayoutUtils.rateScale(getApplicationContext(), tupian_btn, true);
		LayoutUtils.rateScale(getApplicationContext(), jia_btn, true);

		// fd drives the three footer buttons together; onCreate opens it and onDestroy releases
		// it.
		fd = new TwoFuDongAnim();
		fd.createView(jia_btn, wenzi_btn, tupian_btn);
		return layout;
	}

	// 类型 3 为文字，5 为图片
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wenzi_btn:
			// Appends an empty text entry and scrolls to the last position, which is the footer
			// row.
			adapter.add(3);
			listview.setSelection(listview.getCount() - 1);
			break;
		case R.id.tupian_btn:
			dialog.show();
			break;
		case R.id.next_btn:
			// Nothing is sent when the adapter has no entries.
			if (adapter.getData() == null || adapter.getData().size() <= 0) {
				ToastUtils.show(getApplicationContext(), "内容不能为空");
				break;
			}
			showLoad("");
			try {
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("token", getToken());
				ajaxParams.put("type", "per");

				// Keys carry the entry's list position, so txt[0], img[1], txt[2] keep text and
				// images in order; an entry of any other type sends nothing but still uses up its
				// index.
				for (int i = 0; i < adapter.getData().size(); i++) {
					if (adapter.getData().get(i).getType() == 3) {
						ajaxParams.put("txt[" + i + "]", adapter.getData()
								.get(i).getTXT());
					} else if (adapter.getData().get(i).getType() == 5) {
						// Paths starting with "http" are sent back as a txt[i] URL; local paths
						// are attached as files under img[i].
						if (adapter.getData().get(i).getImage().startsWith("http")) {
							ajaxParams.put("txt[" + i + "]", adapter.getData()
									.get(i).getImage());
						} else {
							ajaxParams.put("img[" + i + "]", new File(adapter
									.getData().get(i).getImage()));
						}
					}
				}
				// Only status "1" counts as success; any other status, unparsable JSON or a
				// network failure shows 提交失败 and keeps the screen open.
				finalHttp.post(
						UrlConfig.UPDATESIDE,
						ajaxParams, new AjaxCallBack<String>() {

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								cancelLoad();
								try {
									JSONObject js = new JSONObject(t);
									if (js.getString("status").equals("1")) {
										ToastUtils.show(
												getApplicationContext(), "修改成功");
										finish();
									} else {
										ToastUtils.show(
												getApplicationContext(), "提交失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.show(getApplicationContext(), "提交失败");
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								cancelLoad();
								ToastUtils.show(getApplicationContext(), "提交失败");
							}
						});
			} catch (FileNotFoundException e) {
				// Reached when a local image can't be opened for attaching; the post call is never
				// reached, so the loading view is dismissed here.
				e.printStackTrace();
				cancelLoad();
				ToastUtils.show(getApplicationContext(), "提交失败");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PIC:
				// Album results are turned into a file path by MyUtils.uriToDir; a result without
				// a Uri is ignored.
				Uri uri = data.getData();
				if (uri != null) {
					addPic(MyUtils.uriToDir(uri, getApplicationContext()));
				}
				break;
			case TAKE_PIC:
				// The camera writes to outFile itself, so only its path is needed here.
				addPic(outFile.getAbsolutePath());
				break;
			}
		}
	}

	/**
	 * 1024 * 1024 = 1,048,576 bytes; only files strictly larger than this are re-encoded before
	 * being added.
	 */
	private long MAX_DATA_PIC = 1024 * 1024;

	public void addPic(String path) {
		// For example, a 3 MB photo is written by ImageDeal to a new timestamped .jpg under
		// SDConfig.IMAGE and that copy's path is used; a 500 KB photo keeps its own path.
		if (new File(path).length() > MAX_DATA_PIC) {
			ImageDeal deal = new ImageDeal();
			deal.configDstSize(80);
			String dst = SDConfig.IMAGE + "/" + System.currentTimeMillis() + ".jpg";
			new File(SDConfig.IMAGE).mkdirs();
			deal.deal(path, dst);
			path = dst;
		}
		GrablgBean gb = new GrablgBean();
		gb.setType(5);
		gb.setImage(path);
		gb.setLoad(true);
		adapter.addContent(gb);
		listview.setSelection(listview.getCount() - 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("outFile", outFile);
	}

	@Override
	protected void onDestroy() {
		if (fd != null) {
			fd.destory();
		}
		super.onDestroy();
	}

	private List<GrablgBean> bean;

	// 设置内容
	private void setData(String content) {
		// A null or empty string adds no entries.
		if(content==null||content.length()==0){
			return ;
		}
		// Images are marked [img='path'], or [img=path] when the quoted form isn't found; the
		// choice is made once from the first search and then used for the whole string.
		String openTag = "[img='", closeTag = "']";
		// Example: abc[img='p.jpg']def becomes \nabc[img='p.jpg']def\n; openTag is found at 4 and
		// closeTag at 15, so src is the 13 characters [img='p.jpg'], img is p.jpg, "\nabc" becomes
		// a text entry and "def\n" is left.
		String temp = "\n" + content.trim() + "\n";
		int index = temp.indexOf(openTag);
		int endindex = temp.indexOf(closeTag, index);
		if(index<0){
			openTag="[img=";closeTag="]";
			index = temp.indexOf(openTag);
			endindex = temp.indexOf(closeTag, index);
		}
		String src;
		String img;
		while (index >= 0 && endindex > index) {
			// Text before the tag becomes its own text entry, so the list keeps the original
			// order.
			if (index != 0) {
				adapter.add(3,
						temp.substring(0, index));
				listview.setSelection(listview.getCount() - 1);
			}
			src = temp.substring(index, closeTag.length() + endindex);
			temp = temp.substring(closeTag.length() + endindex);
			img = src.substring(openTag.length(), src.length()
					- closeTag.length());
			// Paths of two characters or fewer are dropped.
			if (img != null && img.length() > 2) {
				addPic(img);
			}
			index = temp.indexOf(openTag); // 记录某子串的起始位置
			endindex = temp.indexOf(closeTag, index);
		}

		// Text after the last tag is added only if it holds more than whitespace.
		if (temp.trim().length() > 0) {
			adapter.add(3, temp);
			listview.setSelection(listview.getCount() - 1);
		}
	}

}
