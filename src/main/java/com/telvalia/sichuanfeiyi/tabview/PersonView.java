/*
 * Builds the personal tab: a header with avatar, blurred background and nickname, and a menu list
 * whose rows depend on the stored login user. createView wires the views and calls setData.
 * setData shows the stored profile at once, then fetches the profile from the server, saves it
 * through getLoginUtils, and rebuilds the menu with getData. Row clicks dispatch on each row's tag
 * and open an activity or show a toast, based on the user's counts and IDs. HeadAndMoLoader loads
 * both images and calls back into getBitmap, which produces the background image.
 */
package com.telvalia.sichuanfeiyi.tabview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.utils.FastBlur;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.activity.ApplyRoomActivity;
import com.telvalia.sichuanfeiyi.activity.AttentionActivity;
import com.telvalia.sichuanfeiyi.activity.CollectActivity;
import com.telvalia.sichuanfeiyi.activity.EditRoomActivity;
import com.telvalia.sichuanfeiyi.activity.HuoDongActivity;
import com.telvalia.sichuanfeiyi.activity.LoginorRegistActivity;
import com.telvalia.sichuanfeiyi.activity.PersonMsgActivity;
import com.telvalia.sichuanfeiyi.activity.SettingActivity;
import com.telvalia.sichuanfeiyi.activity.VolounteerApply;
import com.telvalia.sichuanfeiyi.adapter.MyListAdapter;
import com.telvalia.sichuanfeiyi.bean.ListData;
import com.telvalia.sichuanfeiyi.bean.Userbean;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.HeadAndMoLoader;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonView extends MyBaseView implements AdapterView.OnItemClickListener,
		View.OnClickListener, HeadAndMoLoader.Loader {
	private Context context;
	private ListView listView;
	private MyListAdapter adapter;

	// 头部
	private static View currentview;
	private ImageView bgimage;
	private ImageView headImageView;
	private TextView nameTextView;
	private HeadAndMoLoader haml;
	private FinalHttp finalHttp;
	/**
	 * Avatar path taken from the stored user; for a local file it is cut down to the file name.
	 */
	private String img;

	public PersonView(Context aContext) {
		this.context = aContext;
		createView();
	}

	private void createView() {
		currentview = LayoutInflater.from(context).inflate(R.layout.tabview_person, null);
		getRateView(R.id.layout, true);
		getRateView(R.id.message, true).setOnClickListener(this);
		listView = (ListView) getRateView(R.id.listView, true);
		adapter = new MyListAdapter(context, getData());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		bgimage = (ImageView) getRateView(R.id.moimageview, true);
		headImageView = (ImageView) getRateView(R.id.imageview_head, true);
		headImageView.setOnClickListener(this);
		nameTextView = (TextView) getTextView(R.id.nametxt, true, 30.0F);
		nameTextView.setOnClickListener(this);
		// Loads the avatar into headImageView and the background into bgimage; setLoader(this)
		// routes bitmap processing through getBitmap below.
		haml = new HeadAndMoLoader(headImageView, bgimage).configCacheDir(SDConfig.USERS).setLoader(this);
		finalHttp = new FinalHttp();
		setData();
	}

	/*
	 * 个人展示数据
	 */
	private List<ListData> getData() {
		// Collect, attention, event and settings rows are always added; counts are filled in only
		// when logged in, and other rows depend on user fields.
		List<ListData> datas = new ArrayList<ListData>();
		ListData listData = new ListData();
		listData.setTitle("收   藏");
		listData.setTag(Config.COLLECT);
		if (isLogin()) {
			listData.setValue(getLoginUtils().getUser().getCollection());
		}
		datas.add(listData);
		listData = new ListData();
		listData.setTitle("关   注");
		listData.setTag(Config.ATTENTION);
		if (isLogin()) {
			listData.setValue(getLoginUtils().getUser().getAttention());
		}
		datas.add(listData);
		listData = new ListData();
		listData.setTitle("活   动");
		listData.setTag(Config.EVENT);
		datas.add(listData);
		listData = new ListData();
		listData.setTitle("设   置");
		listData.setTag(Config.SET);
		datas.add(listData);
		// Checks the user object rather than isLogin; any volunteer ID of 0 or less adds the apply
		// row.
		if(getLoginUtils().getUser()!=null&&getLoginUtils().getUser().getVolunteerID()<= 0){
			listData = new ListData();
			listData.setTitle("申请志愿者");
			listData.setTag(Config.VOLUNTEER);
			datas.add(listData);
		}
		if(isLogin()){
			listData = new ListData();
			// A DynID of 0 or more gives the heritage title and -1 the open-space title; other
			// negative values leave the row without a title.
			if(getLoginUtils().getUser().getDynID()>= 0)listData.setTitle("非遗传承");
			else if(getLoginUtils().getUser().getDynID() == -1)
				listData.setTitle("开通传承人空间");
			listData.setTag(Config.CHUANREN);
			datas.add(listData);
		}
		return datas;
	}

	/*
	 * 根据登录状态设置数据
	 */
	private void setData() {
		// When logged in, the header is drawn from stored data first, and the menu is rebuilt only
		// after the server answers with status 1.
		if (isLogin()) {
			nameTextView.setText(getLoginUtils().getUser().getNick());
			img = getLoginUtils().getUser().getImage();
			// No image path means the default avatar and an empty background.
			if(MyUtils.isNull(img)){
				headImageView.setImageResource(R.drawable.touxiang);
				bgimage.setImageBitmap(null);
			}
			else if(getLoginUtils().getUser().getImage().contains(SDConfig.USERS)){
				haml.setLocal(true);
				// A path inside SDConfig.USERS is loaded in local mode by file name only, e.g.
				// "a/b/c.png" becomes "c.png".
				img = img.substring(img.lastIndexOf("/")+1, img.length());
				haml.display(img, LayoutUtils.getRate4px(200.0F), LayoutUtils.getRate4px(200.0F));
			}
			else haml.display(img, LayoutUtils.getRate4px(200.0F), LayoutUtils.getRate4px(200.0F));
			finalHttp.get(UrlConfig.PERSONMSG + "token="+getToken(), new SimpleGsonAjaxCallBack<Userbean>(Userbean.class) {

				@Override
				public void onResult(Userbean t) {
					if(t.getStatus()==1){
						getLoginUtils().update(t.getData().toUserBeanDb());
						nameTextView.setText(getLoginUtils().getUser().getNick());
						// Server images are remote URLs, so local mode is switched off before
						// display.
						haml.setLocal(false);
						haml.display(getLoginUtils().getUser().getImage(), LayoutUtils.getRate4px(200.0F), LayoutUtils.getRate4px(200.0F));
						adapter.reFresh(getData());
					}
				}
			});
		} else {
			nameTextView.setText("点击登录");
			headImageView.setImageResource(R.drawable.touxiang);
			bgimage.setImageBitmap(null);
			adapter.reFresh(getData());
		}
	}

	public View getCurrentView() {
		return currentview;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Branches that only show a toast leave intent null, and the try block below catches the
		// exception that starting it raises.
		Intent intent = null;
		switch (adapter.getDataAt(position).getTag()) {
		case Config.COLLECT:
			if (isLogin()) {
				String collection = getLoginUtils().getUser().getCollection();
				if (!collection.equals("0")) {
					intent = new Intent();
					intent.setClass(context, CollectActivity.class);
				} else {
					ToastUtils.show(context, "当前账号没有收藏信息");
				}
			} else {
				ToastUtils.show(context, "请登录后查看！");
			}
			break;
		case Config.ATTENTION:
			if (isLogin()) {
				String attention = getLoginUtils().getUser().getAttention();
				if (!attention.equals("0")) {
					intent = new Intent();
					intent.setClass(context, AttentionActivity.class);
				} else {
					ToastUtils.show(context, "当前账号没有关注信息");
				}
			} else {
				ToastUtils.show(context, "请登录后查看！");
			}
			break;
		case Config.EVENT:
			if (isLogin()) {
				String activity = getLoginUtils().getUser().getActivity();
				if(!activity.equals("0")){
					intent = new Intent();
					intent.setClass(context, HuoDongActivity.class);
				}else{
					ToastUtils.show(context, "当前账号没有活动信息");
				}
			} else {
				ToastUtils.show(context, "请登录后查看！");
			}
			break;
		case Config.SET:
			intent = new Intent();
			intent.setClass(context, SettingActivity.class);
			break;
		case Config.VOLUNTEER:
			if(isLogin()){
				// Volunteer ID 0 means the request is under review and -1 opens the application;
				// any other value does nothing.
				if(getLoginUtils().getUser().getVolunteerID() == 0){
					ToastUtils.show(context, "正在审核中。。");
				}else if(getLoginUtils().getUser().getVolunteerID() == -1){
					intent = new Intent();
					intent.setClass(context, VolounteerApply.class);
				}
				
			}else{
				ToastUtils.show(context, "请登录后查看！");
			}
			break;
		case Config.CHUANREN:
			if(isLogin()){
				intent = new Intent();
				// DynID 0 means under review, -1 opens the application, and any other value opens
				// the editor with that ID as the "id" extra.
				if(getLoginUtils().getUser().getDynID() == 0){
					ToastUtils.show(context, "传承人空间正在审核中");
				}
				else if(getLoginUtils().getUser().getDynID()== -1) intent.setClass(context, ApplyRoomActivity.class);
				else{
					intent.setClass(context, EditRoomActivity.class);
					intent.putExtra("id", getLoginUtils().getUser().getDynID());
				}
			}else{
				ToastUtils.show(context, "请登录后查看！");
			}
			break;
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public View findViewById(int id) {
		return currentview.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The avatar opens the profile page when logged in and the login page otherwise; the
		// nickname reacts only when logged out.
		case R.id.imageview_head:
			if (isLogin()) {
				Intent intent = new Intent();
				intent.setClass(context, PersonMsgActivity.class);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(context, LoginorRegistActivity.class);
				context.startActivity(intent);
			}
			break;
		case R.id.nametxt:
			if (!isLogin()) {
				Intent intent = new Intent();
				intent.setClass(context, LoginorRegistActivity.class);
				context.startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Public entry that re-reads the login state and redraws header and menu, e.g. after login or
	 * logout.
	 */
	public void reFresh() {
		setData();
	}

	@Override
	public Bitmap getBitmap(Bitmap src, int width, int height) {
		// Passes the source through MyUtils.imageZoom with factor 5.0, then FastBlur with radius
		// 10, reusing that bitmap, to make the background.
		return FastBlur.doBlur(MyUtils.imageZoom(src, 5.0), 10, true);
	}
}
