/*
 * Shows settings as two lists of PersonMsgList rows: a contact list with two image rows and one
 * message row, and an about list with push, about us, update and a login or logout entry.
 * onItemClick first picks the list by its view id and then acts on the row position, so the row
 * order built in getLianDatas and getGuanDatas must match the position cases. The update row sends
 * the installed version to the server and opens the returned URL when the status is 1. onResume
 * and logout rebuild the about list so its last row follows the login state.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxCallBack;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.SettingAdapter;
import com.telvalia.sichuanfeiyi.bean.PersonMsgList;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*设置*/
public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ListView listView;
	private ListView guanListView;
	private SettingAdapter lianAdapter;
	private SettingAdapter guanyuAdapter;
	private FinalHttp fh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initViews();
		// Created after initViews; it is only used from checkUpdate, which runs on a later item
		// click.
		fh=new FinalHttp();
		
	}
	
	private void initViews() {
		getRateView(R.id.layout, true);
		getTextView(R.id.title1, true, 30);
		getTextView(R.id.title2, true, 30);
		listView=(ListView) getRateView(R.id.lianxilistview, true);
		lianAdapter=new SettingAdapter(this, getLianDatas());
		listView.setAdapter(lianAdapter);
		listView.setOnItemClickListener(this);
		
		guanListView=(ListView) getRateView(R.id.guanyulistview, true);
		guanyuAdapter=new SettingAdapter(this, getGuanDatas());		
		guanListView.setAdapter(guanyuAdapter);
		guanListView.setOnItemClickListener(this);
	}
	/**
	 * Positions 0 and 1 are the rows that onItemClick maps to image drawables; the third row only
	 * carries a message.
	 */
	private List<PersonMsgList> getLianDatas() {
		List<PersonMsgList> data=new ArrayList<PersonMsgList>();
		PersonMsgList pl0=new PersonMsgList();
		pl0.setTitle("微信");
		pl0.setImage(true);
		data.add(pl0);

		PersonMsgList pl1=new PersonMsgList();
		pl1.setTitle("微博");
		pl1.setImage(true);
		data.add(pl1);
		
		PersonMsgList pl2=new PersonMsgList();
		pl2.setTitle("邮箱");
		pl2.setMsg("contact@mail.example");
		data.add(pl2);
		return data;
	}
	private List<PersonMsgList> getGuanDatas() {
		List<PersonMsgList> data=new ArrayList<PersonMsgList>();
		PersonMsgList pl0=new PersonMsgList();
		pl0.setTitle("推送");
		pl0.setButton(true);
		data.add(pl0);
		PersonMsgList pl=new PersonMsgList();
		pl.setTitle("关于我们");
		data.add(pl);
		PersonMsgList pl1=new PersonMsgList();
		pl1.setTitle("更新");
		data.add(pl1);
		PersonMsgList pl2=new PersonMsgList();
		// The last row's title depends on isLogin, which is why onResume and logout rebuild this
		// list.
		if(isLogin()){
			pl2.setTitle("退出登录");
		}else{
			pl2.setTitle("登录");
		}
		data.add(pl2);
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		switch (parent.getId()) {
		case R.id.lianxilistview:
			switch (position) {
			case 0:
				intent = new Intent();
				intent.putExtra("img", R.drawable.erweixin);
				break;
			case 1:
				intent = new Intent();
				intent.putExtra("img", R.drawable.erweibo);
				break;
			case 2:
				break;
			default:
				break;
			}
			// The image rows reach ShowImageActivity here with the chosen drawable id in the "img"
			// extra; exceptions from starting it are printed, not raised.
			try {
				intent.setClass(getApplicationContext(), ShowImageActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.guanyulistview:
			switch (position) {
			case 0:
				break;
			case 1:
				// 关于我们
				intent=new Intent();
				intent.setClass(this, GuanYuActivity.class);
				startActivity(intent);
				break;
			case 2:// 更新
				try {
					checkUpdate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				if (isLogin()) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							this);
					alertDialog.setTitle("提示");
					alertDialog.setMessage("确定退出当前帐号？");
					alertDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// After logout the about list is rebuilt so its last row reads
									// as login again, and the application's change flags are
									// raised.
									getLoginUtils().logout();
									guanyuAdapter.refresh(getGuanDatas());
									MyApplication.getInstance().setPERSON_CHANGE(true);
									MyApplication.getInstance().setSIDEFEIYI_CHANGE(true);
									MyApplication.getInstance().setCHUANREN_CHANGE(true);
									MyApplication.PERSON_INFO_HAS_CHANGE = true;
								}
							});
					alertDialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				} else {
					intent = new Intent();
					intent.setClass(this, LoginorRegistActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}

			break;

		default:
			break;
		}
	}
	public void checkUpdate() throws Exception {
		showLoad("检查更新中");
		// Any '?' in the base URL is stripped before geturl appends its own query.
		fh.get(geturl(UrlConfig.UPDATE.replace("?", "")),new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				JSONObject json;
				try {
					json = new JSONObject(t);
					// Status 1 means an update URL is supplied; any other status is reported as
					// already up to date. cancelLoad runs after the try, so a malformed response
					// still closes the loading indicator.
					if(json.getInt("status")==1){
						toURL(json.getString("url"));
					}else{
						ToastUtils.show(getApplicationContext(), "当前已经是最新版本!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cancelLoad();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				cancelLoad();
				ToastUtils.show(getApplicationContext(), "网络出状况了！");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * Appends the installed versionName and versionCode as query parameters; for example,
	 * versionName 1.2 and versionCode 3 give base + "?version=1.2&versioncode=3".
	 */
	public String geturl(String base) throws PackageManager.NameNotFoundException {
		PackageManager pm=getPackageManager();
		PackageInfo pi=pm.getPackageInfo(getPackageName(), 0);
		return base+"?version="+pi.versionName+"&versioncode="+pi.versionCode;
	}
	/**
	 * Hands the URL to whatever app handles ACTION_VIEW; a parse or launch failure shows an
	 * update-failed toast instead of crashing.
	 */
	private void toURL(String url) {
		try {
			Uri uri=Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			ToastUtils.show(getApplicationContext(), "更新失败！");
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		guanyuAdapter.refresh(getGuanDatas());
	}
}
