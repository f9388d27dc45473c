/*
 * Shows the logged-in user's profile as one list built from the locally stored user record, plus a
 * second list of inheritor fields that appears only when a stored inheritor record exists. Tapping
 * a row opens the shared action sheet (head image or sex), the nation dialog, or an editing
 * screen. Sex, nation and the space-publish switch are sent to the server by GET, and a status of
 * 1 makes the code write the new value into the stored record and rebuild the list from it. A new
 * head image goes from camera or album through the system crop into saveFile, is stored locally,
 * then uploaded by POST, and the returned server path replaces the local one. onResume rebuilds
 * the lists so that edits made on other screens show on return.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxCallBack;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.dialog.ActionSheet;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.utils.ImageSelect;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.PersonMsgAdapter;
import com.telvalia.sichuanfeiyi.adapter.RenMsgAdapter;
import com.telvalia.sichuanfeiyi.bean.Inheritorbean;
import com.telvalia.sichuanfeiyi.bean.PersonMsgList;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.bean.Userbean;
import com.telvalia.sichuanfeiyi.bean.Userdatadb;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.dialog.NationListDialog;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PersonMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		ActionSheet.OnitemclickListener, NationListDialog.OnSelectNation, RenMsgAdapter.OnChecked {

	/**
	 * Assigned in onCreate to the activity just created.
	 */
	public static PersonMsgActivity instance = null;

	/**
	 * Request codes that onActivityResult uses to tell album, camera and crop results apart.
	 */
	private final static int IMAGE_REQUEST_CODE = 0;
	private final static int CAMERA_REQUEST_CODE = 1;
	private final static int RESULT_REQUEST_CODE = 2;

	/**
	 * The index picked in the sheet is sent as the sex value, so 0 pairs with the first entry and
	 * 1 with the second, matching the "0" and "1" mapping in getPersonDatas.
	 */
	private String[] sexStrings = { "男", "女" };
	/**
	 * Sheet index 0 opens the camera and index 1 the album.
	 */
	private String[] headStrings = { "相机", "从相册获取" };
	private NationListDialog nationDialog;
	/**
	 * HEAD and SEX are set as the action sheet id before showing it, and the sheet callback
	 * compares parent.getId() with them to pick a branch.
	 */
	private int HEAD = 1;
	private int SEX = 2;
	/** 头像文件 */
	private File saveFile;

	private PersonMsgAdapter personAdapter;
	private RenMsgAdapter chuanrenAdapter;
	private ListView listView;
	private ListView renListView;

	private Userdatadb ub;
	private TextView title2;
	private List<PersonMsgList> persondatas;
	private List<PersonMsgList> chuanrendatas;
	private FinalHttp finalHttp;

	/**
	 * Created on the first head-image pick, then reused.
	 */
	private File rootFile;

	/**
	 * One sheet serves both the head and sex choices; its data and id are replaced before each
	 * show.
	 */
	private ActionSheet acSheet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personmsg);
		initViews();
		instance = this;
		finalHttp = new FinalHttp();
		nationDialog = new NationListDialog(this);
	}

	private void initViews() {
		getRateView(R.id.layout, true);
		getTextView(R.id.title1, true, 30);
		title2 = (TextView) getTextView(R.id.title2, true, 30);
		listView = (ListView) getRateView(R.id.personlistview, true);
		personAdapter = new PersonMsgAdapter(this, getPersonDatas());
		listView.setAdapter(personAdapter);
		listView.setOnItemClickListener(this);
		renListView = (ListView) getRateView(R.id.chuanrenlistview, true);
		chuanrenAdapter = new RenMsgAdapter(this, chuanrendatas, this);
		renListView.setAdapter(chuanrenAdapter);
		title2.setVisibility(View.GONE);
		renListView.setVisibility(View.GONE);
		renListView.setOnItemClickListener(this);
		// When an inheritor record is stored, its child is set to the current user's id and it is
		// saved back before the second list is shown.
		if (getLoginUtils().getInheritor() != null) {
			Userdatadb userdatadb = getLoginUtils().getUser();
			Inheritorbean bean = getLoginUtils().getInheritor().toInhertorbean();
			bean.setChild(userdatadb.getId());
			getLoginUtils().saveInheritor(bean.toInheritorbeandb());
			title2.setVisibility(View.VISIBLE);
			renListView.setVisibility(View.VISIBLE);
			chuanrenAdapter.refresh(getRenDatas());
		} else {
			title2.setVisibility(View.GONE);
			renListView.setVisibility(View.GONE);
		}
		acSheet = new ActionSheet(this, R.style.ActionSheet, 0);
		acSheet.setOnItemclickListener(this);

	}

	/**
	 * Rebuilds the rows from the stored user on every call and also refreshes ub. Row order is
	 * head, nick, sex, address, email, optional phone, nation, optional password. The phone and
	 * password rows exist only when logged in with thirdlogin 0, so positions shift between users,
	 * and onItemClick therefore switches on each row's tag, not its position.
	 */
	private List<PersonMsgList> getPersonDatas() {
		ub = getLoginUtils().getUser();
		persondatas = new ArrayList<PersonMsgList>();
		PersonMsgList personMsgList = new PersonMsgList();
		personMsgList.setTitle("头像");
		personMsgList.setMsg(ub.getImage());
		personMsgList.setTag(Config.HEADTAG);
		persondatas.add(personMsgList);

		personMsgList = new PersonMsgList();
		personMsgList.setTitle("昵称");
		personMsgList.setMsg(ub.getNick());
		personMsgList.setTag(Config.NICKTAG);
		persondatas.add(personMsgList);
		personMsgList = new PersonMsgList();
		personMsgList.setTitle("性别");
		personMsgList.setTag(Config.SEXTAG);
		// Stored sex "1" shows the second sheet entry and "0" the first. Any other value, null
		// included, leaves the message unset.
		if (!MyUtils.isNull(ub.getSex()) && ub.getSex().equals("1")) {
			personMsgList.setMsg("女");
		} else if (!MyUtils.isNull(ub.getSex()) && ub.getSex().equals("0")) {
			personMsgList.setMsg("男");
		}
		persondatas.add(personMsgList);
		personMsgList = new PersonMsgList();
		personMsgList.setTitle("地址");
		personMsgList.setMsg(ub.getAddress());
		personMsgList.setTag(Config.ADDRESSTAG);
		persondatas.add(personMsgList);
		personMsgList = new PersonMsgList();
		personMsgList.setTitle("邮箱");
		personMsgList.setMsg(ub.getEmail());
		personMsgList.setTag(Config.EMAILTAG);
		persondatas.add(personMsgList);
		if (isLogin() && ub.getThirdlogin() == 0) {
			personMsgList = new PersonMsgList();
			personMsgList.setTitle("电话");
			personMsgList.setMsg(ub.getTel());
			personMsgList.setTag(Config.PHONETAG);
			persondatas.add(personMsgList);
		}
		personMsgList = new PersonMsgList();
		personMsgList.setTitle("民族");
		personMsgList.setMsg(ub.getNation());
		personMsgList.setTag(Config.NATIONTAG);
		persondatas.add(personMsgList);
		if (isLogin() && ub.getThirdlogin() == 0) {
			personMsgList = new PersonMsgList();
			personMsgList.setTitle("修改密码");
			personMsgList.setMsg("");
			personMsgList.setTag(Config.UPDATEPASSTAG);
			persondatas.add(personMsgList);
		}
		return persondatas;
	}

	/**
	 * Builds five untagged rows from the stored inheritor record. Callers check that the record is
	 * non-null first, because this method dereferences it directly. onItemClick picks these rows
	 * by position, so their order matters.
	 */
	private List<PersonMsgList> getRenDatas() {
		Inheritorbean inheritor = getLoginUtils().getInheritor().toInhertorbean();
		chuanrendatas = new ArrayList<PersonMsgList>();
		PersonMsgList personMsgList = new PersonMsgList();
		personMsgList.setTitle("空间签名");
		personMsgList.setMsg(inheritor.getSignature());
		chuanrendatas.add(personMsgList);

		personMsgList = new PersonMsgList();
		personMsgList.setTitle("名目名称");
		personMsgList.setMsg(inheritor.getTitle());
		chuanrendatas.add(personMsgList);

		personMsgList = new PersonMsgList();
		personMsgList.setTitle("批次");
		personMsgList.setMsg(inheritor.getBatch());
		chuanrendatas.add(personMsgList);

		personMsgList = new PersonMsgList();
		personMsgList.setTitle("申报地");
		personMsgList.setMsg(inheritor.getArea());
		chuanrendatas.add(personMsgList);

		personMsgList = new PersonMsgList();
		personMsgList.setTitle("空间发布");
		// The condition row is flagged with setButton(true), unlike the other four rows.
		personMsgList.setButton(true);
		personMsgList.setMsg(inheritor.getCondition());
		chuanrendatas.add(personMsgList);
		
		return chuanrendatas;
	}

	/**
	 * Handles taps on both lists, telling them apart by the view id of parent.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		switch (parent.getId()) {
		case R.id.personlistview:
			// Each row's tag picks its action. Editing rows pass their current text under the keys
			// "Tag" and "Vaule".
			switch (personAdapter.getData().get(position).getTag()) {
			case Config.HEADTAG:
				acSheet.setData(headStrings, "取消");
				acSheet.setId(HEAD);
				acSheet.show();
				break;
			case Config.NICKTAG:
				intent = new Intent();
				intent.setClass(getApplicationContext(), UpdateMsgActivity.class);
				intent.putExtra("Tag", Config.NICK);
				intent.putExtra("Vaule", personAdapter.getData().get(position).getMsg());
				break;
			case Config.SEXTAG:
				acSheet.setData(sexStrings, "取消");
				acSheet.setId(SEX);
				acSheet.show();
				break;
			case Config.ADDRESSTAG:
				intent = new Intent();
				intent.setClass(getApplicationContext(), UpdateMsgActivity.class);
				intent.putExtra("Tag", Config.ADDRESS);
				intent.putExtra("Vaule", personAdapter.getData().get(position).getMsg());
				break;
			case Config.EMAILTAG:
				intent = new Intent();
				intent.setClass(getApplicationContext(), UpdateMsgActivity.class);
				intent.putExtra("Tag", Config.EMAIL);
				intent.putExtra("Vaule", personAdapter.getData().get(position).getMsg());
				break;
			case Config.PHONETAG:
				intent = new Intent();
				intent.setClass(getApplicationContext(), UpdateMsgActivity.class);
				intent.putExtra("Tag", Config.PHONE);
				intent.putExtra("Vaule", personAdapter.getData().get(position).getMsg());
				break;
			case Config.NATIONTAG:
				nationDialog.showDialog(this);
				break;
			case Config.UPDATEPASSTAG:
				intent = new Intent();
				intent.setClass(getApplicationContext(), UpdatePasswordActivity.class);
				break;
			default:
				break;
			}
			break;
		case R.id.chuanrenlistview:
			// Only position 0, the signature row, opens an editor; taps on the other inheritor
			// rows do nothing here.
			switch (position) {
			case 0:
				intent = new Intent();
				intent.setClass(getApplicationContext(), UpdateMsgActivity.class);
				intent.putExtra("Tag", Config.INHERIFEEL);
				intent.putExtra("Vaule", chuanrenAdapter.getData().get(position).getMsg());
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Rows that open the sheet or the dialog leave intent null. The catch absorbs any
		// exception startActivity raises.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, int choice) {
		// Head changes only go ahead when MyUtils.isSDCard() passes.
		if (parent.getId() == HEAD) {
			if (MyUtils.isSDCard()) {
				if (rootFile == null)
					rootFile = new File(SDConfig.USERS);
				if (!rootFile.exists())
					rootFile.mkdirs();
				// The file name uses a random number from 0 to 99. For example, Math.random()
				// returning 0.537 gives 53, so the file is head53.png.
				saveFile = new File(rootFile, "head" + (int) (Math.random() * 100) + ".png");
				// Any old file with the same name is deleted and an empty one is created. The crop
				// later writes its output to this same file.
				if (saveFile.exists())
					saveFile.delete();
				try {
					saveFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Both picks also use saveFile as the crop output in startPhotoZoom.
				if (choice == 0) {
					new ImageSelect(this).openCamera(saveFile, CAMERA_REQUEST_CODE);
				} else if (choice == 1) {
					new ImageSelect(this).openPhotoAlbum(IMAGE_REQUEST_CODE);
				}
			}
		} else if (parent.getId() == SEX) {
			// Sends the chosen index as the sex value. Only a non-null reply with status 1 updates
			// the stored sex, as the same index in string form, and rebuilds the list.
			finalHttp.get(
					UrlConfig.PERSONMSG_UPDATE + "?sex=" + choice + "&token=" + getToken(),
					new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

						@Override
						public void onResult(StateBean t) {
							super.onResult(t);
							cancelLoad();
							if (t != null && t.getStatus() == 1) {
								Userdatadb userbeandb = getLoginUtils().getUser();
								userbeandb.setSex(choice + "");
								getLoginUtils().update(userbeandb);
								personAdapter.refresh(getPersonDatas());
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							cancelLoad();
						}
					});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored here, though super is still called below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// 从相册返回的数据
				Uri originalUri = data.getData(); // 获得图片的uri
				// An album pick returns its URI in data. A camera pick wrote into saveFile, so
				// both cases go on to the crop.
				startPhotoZoom(originalUri);
				break;
			case CAMERA_REQUEST_CODE:
				// 拍照返回的数据
				startPhotoZoom(Uri.fromFile(saveFile));
				break;
			case RESULT_REQUEST_CODE:
				// 截取完成后返回的数据
				if (data != null) {
					Userdatadb userbeandb = getLoginUtils().getUser();
					userbeandb.setImage(saveFile.getPath());
					getLoginUtils().update(userbeandb);
					personAdapter.refresh(getPersonDatas());
					try {
						AjaxParams ajaxParams = new AjaxParams();
						ajaxParams.put("token", getToken());
						ajaxParams.put("headImage", saveFile);
						// AjaxParams.put with a File can throw FileNotFoundException, which the
						// catch below takes.
						finalHttp.post(
								UrlConfig.PERSONMSG_UPDATE,
								ajaxParams,
								new AjaxCallBack<String>() {

									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);
										cancelLoad();
										try {
											JSONObject jsonObject = new JSONObject(t);
											// status is read as a string and compared with "1". On
											// success the stored image becomes the server's
											// headImage path and the local file is deleted.
											if (jsonObject.getString("status").equals("1")) {
												Userdatadb userbeandb = getLoginUtils().getUser();
												userbeandb.setImage(jsonObject.getString("headImage"));
												getLoginUtils().update(userbeandb);
												personAdapter.refresh(getPersonDatas());
												if (saveFile.exists()) {
													saveFile.delete();
												}
												ToastUtils.show(PersonMsgActivity.this, "更新成功");
											} else {
												ToastUtils.show(PersonMsgActivity.this, "更新失败");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										cancelLoad();
										// A network failure shows the failure toast, and the
										// stored image stays as the local path set before the
										// upload.
										ToastUtils.show(PersonMsgActivity.this, "更新失败");
										t.printStackTrace();
									}
								});
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a square (1:1) image with both sides set to
	 * LayoutUtils.getRate4px(120). The crop writes its output into saveFile, so saveFile must be
	 * set before this is called.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", LayoutUtils.getRate4px(120));
		intent.putExtra("outputY", LayoutUtils.getRate4px(120));
		intent.putExtra("output", Uri.fromFile(saveFile));
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Fetches the full profile, saves it as the stored user, rebuilds the personal list, and shows
	 * or hides the inheritor list depending on whether the reply carries an inheritor.
	 */
	private void reFresh() {
		finalHttp.get(UrlConfig.PERSONMSG + "token=" + getToken(),
				new SimpleGsonAjaxCallBack<Userbean>(Userbean.class) {
					@Override
					public void onResult(Userbean t) {
						if (t.getStatus() == 1) {
							getLoginUtils().save(t.getData().toUserBeanDb());
							personAdapter.refresh(getPersonDatas());
							// Follows the same steps as initViews: the child is set to the current
							// user's id before saving the inheritor.
							if (t.getData().getInheritor() != null) {
								Userdatadb userdatadb = getLoginUtils().getUser();
								Inheritorbean bean = t.getData().getInheritor();
								bean.setChild(userdatadb.getId());
								getLoginUtils().saveInheritor(bean.toInheritorbeandb());
								title2.setVisibility(View.VISIBLE);
								renListView.setVisibility(View.VISIBLE);
								chuanrenAdapter.refresh(getRenDatas());
							} else {
								title2.setVisibility(View.GONE);
								renListView.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds from storage so that values changed in UpdateMsgActivity show on return.
		personAdapter.refresh(getPersonDatas());
		if (getLoginUtils().getInheritor() != null) {
			chuanrenAdapter.refresh(getRenDatas());
		}

	}

	@Override
	public void onSelectNation(final String nationString) {
		finalHttp.get(
				UrlConfig.PERSONMSG_UPDATE + "?nation=" + nationString + "&token=" + getToken(),
				new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

					@Override
					public void onResult(StateBean t) {
						super.onResult(t);
						cancelLoad();
						if (t != null && t.getStatus() == 1) {
							Userdatadb userbeandb = getLoginUtils().getUser();
							userbeandb.setNation(nationString);
							getLoginUtils().update(userbeandb);
							personAdapter.refresh(getPersonDatas());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancelLoad();
					}
				});
	}

	@Override
	public boolean onCheck(boolean isOn) {
		final String condition ;
		if(isOn){
			condition = "1";
		}else{
			condition = "0";
		}
		finalHttp.get(
				UrlConfig.OFFROOM + "status=" + condition + "&token=" + getToken(),
				new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

					@Override
					public void onResult(StateBean t) {
						super.onResult(t);
						cancelLoad();
						if (t != null && t.getStatus() == 1) {
							Userdatadb userbeandb = getLoginUtils().getUser();
							Inheritorbean inheritorbean = getLoginUtils().getInheritor().toInhertorbean();
							inheritorbean.setCondition(condition);
							userbeandb.setInheritor(inheritorbean);
							getLoginUtils().update(userbeandb);
							personAdapter.refresh(getPersonDatas());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancelLoad();
					}
				});
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the application's PERSON_CHANGE flag to true each time this screen is destroyed,
		// whether or not anything was edited.
		MyApplication.getInstance().setPERSON_CHANGE(true);
	}
}
