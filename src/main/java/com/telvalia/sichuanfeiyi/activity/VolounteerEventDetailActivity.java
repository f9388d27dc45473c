/*
 * Shows one volunteer event, chosen by the "id" extra, and lets the user praise it, comment on it
 * and sign up for it. initViews wires the views and calls getData, and MultiHttpRequst reports
 * back through onResult or onFailure. If the request fails, the copy cached by DbUtils is shown
 * instead, and both paths fill the screen through setData. A praise tap changes volounTeerData and
 * xinImages at once, stores a pending PraiseData record and then calls the server; the record is
 * deleted when the server returns status 1. A record still pending is merged into the next server
 * result by adjustData.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.http.MultiHttpRequst;
import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.VolounTeerTalkAdapter;
import com.telvalia.sichuanfeiyi.bean.CommenData;
import com.telvalia.sichuanfeiyi.bean.PraiseData;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.bean.UseErbeandb;
import com.telvalia.sichuanfeiyi.bean.Userdatadb;
import com.telvalia.sichuanfeiyi.bean.VolounTeerChild;
import com.telvalia.sichuanfeiyi.bean.VolounTeerData;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.view.ZanViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自愿者征集界面
 * 
 */
public class VolounteerEventDetailActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, MultiHttpRequst.RequestListener<VolounTeerChild>,
		VolounTeerTalkAdapter.DeleteClick, VolounTeerTalkAdapter.ItemClick{
	/**
	 * Event id taken from the launching intent; it goes into every request URL and is the key for
	 * the cached detail and the pending praise record.
	 */
	private String wishid = null;
	private TextView txtAddress,txtArea,txtPhone,txtEventDate,txtTitle,txtOrganizers,txtEventCotent,txtDeadTime,txtProcess
	,txtNotes,txtDeadTimeTitle;
	private FinalHttp fh;
	private ImageView imgDingWei,imgPhone,imgBackground,imgDianZan,imgPingLun;
	private Button btnAttend;
	private RelativeLayout moreTalk;
	/**
	 * Copied from the event data in setData, so both stay null until data has loaded; position
	 * goes to the map screen and phone to the dialer.
	 */
	private String phone,position;//电话、定位
	
	/**
	 * First-run overlay (R.id.use_content), assigned only when setAnPing runs.
	 */
	private View anpingView;								// 用户协议第一次运行
	
	private View lineProcess,lineNotes;//活动流程，活动备注
	
	private LinearLayout linearProcess,linearNotes;//视图中活动流程、活动备注【获取对象用，用来控制视图隐藏显示】
	
	private VolounTeerData volounTeerData;
	private DbUtils dbUtils;
	private ImageLoader imageLoader;
	private ListView listView;
	private VolounTeerTalkAdapter adapter;
	private MyApplication myApplication = MyApplication.getInstance();
	private MultiHttpRequst<VolounTeerChild> multiHttpRequst;
	/**
	 * Still null when handed to the adapter; comments later reach the adapter through
	 * setCommentData, not through this field.
	 */
	public List<CommenData> datas = null;//评论集合
	/**
	 * Avatar images of users who praised the event, shown by zvl; its size is the number shown
	 * next to the praise icon.
	 */
	public List<String> xinImages = null;//点赞大图集合
	private TextView txtPinLunCount,txtDianZanCount;
	
	private View  xin;
	/**
	 * Lays out the praise avatars inside dianzan_layout from the list header.
	 */
	private ZanViewLayout zvl;//点赞效果布局
	private LinearLayout dianzan_layout;
	/**
	 * List header holding the praise avatars; setData removes it from the list when the event has
	 * no avatars.
	 */
	private View headView;//点赞头部
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volounteer_detail);
		
		dbUtils = new DbUtils(getApplicationContext());
		// getUseErdb reports whether a first-run record is stored; when none is stored, the
		// overlay is shown and a record is saved so later launches hide it.
		boolean hasUseEr = dbUtils.getUseErdb();
		if (hasUseEr) {
			// 查询数据库结果
			getRateView(R.id.use_content, true).setVisibility(View.GONE);
		} else {
			// 如果没有数据
			setAnPing();
			UseErbeandb usErbeandb = new UseErbeandb();
			usErbeandb.setFirst(true);
			dbUtils.saveUseEr(usErbeandb);
		}
		
		// fh and imageLoader must exist before initViews, because initViews ends by starting the
		// load.
		fh = new FinalHttp();
		imageLoader = new ImageLoader(SDConfig.VOLOUNTEER);
		initViews();
	}
	
	private void initViews(){
		initFailView();
		// Read before getData, which appends it to the request URL.
		wishid = getIntent().getStringExtra("id");
        btnAttend = (Button) getRateView(R.id.btn_attend_volounteer_detail, true);
        btnAttend.setOnClickListener(this);
        // Hidden until setData has shown an event, which makes it visible again.
        btnAttend.setVisibility(View.GONE);
        getRateView(R.id.img_date_volounteer_detail, true);
        imgDingWei = (ImageView) getRateView(R.id.img_dingwei_volounteer_detail, true);
        imgPhone = (ImageView) getRateView(R.id.img_phone_volounteer_detail, true);
        imgBackground = (ImageView) getRateView(R.id.img_background_volounteer_detail, true);
        getRateView(R.id.vertical_line_one, true);
        getRateView(R.id.vertical_line_two, true);
        getRateView(R.id.horizontal_line_one, true);
        getRateView(R.id.horizontal_line_two, true);
        getRateView(R.id.horizontal_line_three, true);
        getRateView(R.id.horizontal_line_four, true);
        getRateView(R.id.horizontal_line_five, true);
        lineProcess = getRateView(R.id.horizontal_line_six, true);
        lineNotes = getRateView(R.id.horizontal_line_seven, true);
        getRateView(R.id.horizontal_line_eight, true);
        getRateView(R.id.view_navigation_one, true);
        getRateView(R.id.view_navigation_two, true);
        getRateView(R.id.linear_main_volounteer_detail, true);
        getRateView(R.id.linear_location_volounteer_detail, true);
        getRateView(R.id.linear_event_detail_volounteer_detail, true);
        getRateView(R.id.linear_date_volounteer_detail, true);
        getRateView(R.id.linear_phone_volounteer_detail, true);
        getRateView(R.id.relative_title_volounteer_detail, true);
        getRateView(R.id.relative_location_volounteer_detail, true);
        getRateView(R.id.relative_phone_volounteer_detail, true);
        getRateView(R.id.relative_deadtime_volounteer_detail, true);
        getRateView(R.id.relative_top, true);
        getRateView(R.id.relative_title, true);
        linearProcess = (LinearLayout) getRateView(R.id.linear_process_volounteer_detail, true);
        getRateView(R.id.view_navigation_three, true);
        linearNotes = (LinearLayout) getRateView(R.id.linear_notes_volounteer_detail, true);
        getRateView(R.id.view_navigation_four, true);
        getTextView(R.id.txt_organizers_title_volounteer_detail, true,33);
        txtOrganizers = (TextView) getTextView(R.id.txt_organizers_volounteer_detail, true,33);
        getTextView(R.id.txt_event_detail_title_volounteer_detail, true,33);
        getTextView(R.id.txt_phone_title_volounteer_detail, true,33);
        txtTitle = (TextView) getTextView(R.id.txt_title_volounteer_detail, true,35);
        txtArea = (TextView) getTextView(R.id.txt_location_area_volounteer_detail, true,33);
        txtAddress = (TextView) getTextView(R.id.txt_address_detail_volounteer_detail, true,24);
        txtEventDate = (TextView) getTextView(R.id.txt_event_date_volounteer_detail, true,28);
        txtEventCotent = (TextView) getTextView(R.id.txt_event_content_volounteer_detail, true,30);
        
        txtPhone = (TextView) getTextView(R.id.txt_phone_volounteer_detail, true,24);
        
        moreTalk = (RelativeLayout) getRateView(R.id.more_talk, true);
        txtDeadTimeTitle = (TextView) getTextView(R.id.txt_deadtime_title_volounteer_detail, true,33);
        txtDeadTime = (TextView) getTextView(R.id.txt_deadtime_volounteer_detail, true,33);
        getTextView(R.id.txt_process_title_volounteer_detail, true,33);
        txtProcess = (TextView) getTextView(R.id.txt_process_volounteer_detail, true,30);
        getTextView(R.id.txt_notes_title_volounteer_detail, true,33);
        txtNotes = (TextView) getTextView(R.id.txt_notes_volounteer_detail, true,30);
        
        getTextView(R.id.alltalk_btn, true, 35);
        getRateView(R.id.hengline1, true);
        getRateView(R.id.hengline2, true);
        getRateView(R.id.before_layout, true);
        getRateView(R.id.lanxian2, true);
        getTextView(R.id.before, true, 35);
        getRateView(R.id.margin_bottom, true);
        getRateView(R.id.pinglun_layout, true);
        getRateView(R.id.lanxian, true);
        getTextView(R.id.pinglun, true, 35);
        txtDianZanCount = (TextView) getTextView(R.id.zan_txt,true,20);
        imgDianZan = (ImageView) getRateView(R.id.zan_img, true);
        txtPinLunCount = (TextView) getTextView(R.id.pinglun_txt,true,20);
        imgPingLun = (ImageView) getRateView(R.id.pinglun_img, true);
        getRateView(R.id.shuxian, true);
        
		imgDingWei.setOnClickListener(this);
		imgPhone.setOnClickListener(this);
		moreTalk.setOnClickListener(this);
		imgPingLun.setOnClickListener(this);
		txtPinLunCount.setOnClickListener(this);
		imgDianZan.setOnClickListener(this);
		txtDianZanCount.setOnClickListener(this);
		
		
		listView = (ListView) getRateView(R.id.listview, true);
		// The header is added before setAdapter, which older Android versions require; the false
		// argument makes the header row not selectable.
		listView.addHeaderView(createHeadView(), null, false);
		adapter = new VolounTeerTalkAdapter(getApplicationContext(), datas, this, this);
		listView.setAdapter(adapter);
		adapter.setCount(3);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});
		// Depends on createHeadView having run on the addHeaderView line, since that is where
		// dianzan_layout is assigned; 45 is scaled by LayoutUtils.getRate4px.
		zvl = new ZanViewLayout(dianzan_layout,this).configSize(LayoutUtils.getRate4px(45));
		LayoutUtils.rateScale(getApplicationContext(), xin,true);

		scrollView = getRateView(R.id.scrollView, true);
		// Touches on the scroll view drive the attend button's slide animation; onTouch returns
		// false, so scrolling itself is not consumed.
		scrollView.setOnTouchListener(this);
		multiHttpRequst = new MultiHttpRequst<VolounTeerChild>(VolounTeerChild.class);
		// Responses for requests made through multiHttpRequst arrive in this activity's onResult
		// and onFailure.
		multiHttpRequst.setListener(this);
        getData();//获取数据
	}
	/**
	 * Shows a loading indicator that onResult or onFailure dismisses with cancelLoad; request type
	 * 0 and the URL carry the event id and the user token.
	 */
	private void getData(){
		showLoad("加载中");
		multiHttpRequst.get(0, UrlConfig.VOLOUNTEER_MSG + wishid
					+ "&token=" + getToken(), -1);
	}
	
	
	/**
	 * Inflates the praise header and keeps references to dianzan_layout and xin; xin starts
	 * hidden, and setPraiseData is what shows it.
	 */
	private View createHeadView(){
		headView = getLayoutInflater().inflate(R.layout.zan, null);
		dianzan_layout = (LinearLayout) headView.findViewById(R.id.dianzan_layout);
		xin = headView.findViewById(R.id.xin);
		xin.setVisibility(View.GONE);
		getRateView(R.id.xin,true);
		LayoutUtils.rateScale(getApplicationContext(), headView.findViewById(R.id.xin_layout),true);
		LayoutUtils.rateScale(getApplicationContext(), dianzan_layout,true);
		return headView;
	}
	
	private View scrollView;
	/**
	 * True while the attend button is in its normal place; it makes each drag start one slide-out
	 * and each release one slide-back, not a restart on every move event.
	 */
	private boolean flag = true;

	/**
	 * On ACTION_MOVE the button slides down by its own height (Y from 0.0 to 1.0 of itself, 500
	 * ms) and, through setFillAfter, stays there. On ACTION_UP it slides back from 1.0 to 0.0.
	 * Each happens only when flag shows the button is in the opposite state.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {
			TranslateAnimation translateAnimationIn = null;
			if (translateAnimationIn == null) {
				translateAnimationIn = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,

						TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				translateAnimationIn.setDuration(500);
				translateAnimationIn.getFillAfter();
			}
			if (!translateAnimationIn.hasStarted() && !flag) {
				btnAttend.setAnimation(translateAnimationIn);// 动画初始化
				btnAttend.startAnimation(translateAnimationIn);// 动画开始
				translateAnimationIn.setFillAfter(true);
				flag = true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			TranslateAnimation translateAnimationOut = null;
			if (translateAnimationOut == null) {
				translateAnimationOut = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,

						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
				translateAnimationOut.setDuration(500);
				translateAnimationOut.setFillAfter(true);
			}
			if (!translateAnimationOut.hasStarted() && flag) {
				btnAttend.setAnimation(translateAnimationOut);// 动画初始化
				btnAttend.startAnimation(translateAnimationOut);// 动画开始
				flag = false;
			}
			break;
		}
		default:
			break;
		}
		return false;
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg, int code) {
		// On a network failure the cached detail for this event is shown; with no cache,
		// request(false) is called, the failing counterpart of the request(true) in setData.
		cancelLoad();
		volounTeerData = dbUtils.getVolounTeerDetailData(wishid);
		if(volounTeerData != null){
			setData(volounTeerData);
		}else{
			request(false);
		}
	}

	@Override
	public void onResult(int tp, VolounTeerChild t, int code, boolean isfirst) {
		cancelLoad();
		// Only status "1" is accepted; any other response just dismisses the loading indicator and
		// leaves the screen as it was.
		if(t != null && t.getStatus().equals("1")){
			request(true);
			// A praise record still pending from an earlier tap is merged in before caching, so
			// the cache and the screen both reflect the user's own tap.
			if (dbUtils.getPraiseData(wishid) != null) {
				volounTeerData = adjustData(t.getData());
			} else {
				volounTeerData = t.getData();
			}
			dbUtils.saveVolounTeerDetailData(volounTeerData);
			setData(volounTeerData);
		}
	}
	
	/**
	 * Used for both server and cached data, so it also calls request(true) and keeps data as
	 * volounTeerData for the praise and attend handlers.
	 */
	private void setData(VolounTeerData data){
		
		request(true);//请求成功
		volounTeerData = data;
		btnAttend.setVisibility(View.VISIBLE);

		phone = data.getPhone();
		position = data.getPosition();
		txtAddress.setText(data.getAddress());
		txtArea.setText(data.getArea());
		txtPhone.setText(data.getPhone());
		txtEventDate.setText(data.getTime());
		txtTitle.setText(data.getTitle());
		txtOrganizers.setText(data.getSponsor());
		txtEventCotent.setText(data.getContent());
		// Example: a day value of 5 shows "5天"; 0 or less marks the event as ended, and the attend
		// button turns black, unclickable and reads "已结束".
		if(data.getDay()>0){
			txtDeadTime.setText(data.getDay()+"天");
		}else{
			txtDeadTime.setVisibility(View.GONE);
			txtDeadTimeTitle.setText("活动已结束");
			btnAttend.setBackgroundColor(Color.BLACK);
			btnAttend.setText("已结束");
			btnAttend.setClickable(false);
		}
		
		// The process and notes sections are only made visible here, never hidden, so after a
		// reload they stay shown even if the new data leaves them empty.
		if(!MyUtils.isNull(data.getFlow())){
			txtProcess.setVisibility(View.VISIBLE);
			txtProcess.setText(data.getFlow());
			linearProcess.setVisibility(View.VISIBLE);
			lineProcess.setVisibility(View.VISIBLE);
		}
		if(!MyUtils.isNull(data.getNotes())){
			txtNotes.setVisibility(View.VISIBLE);
			txtNotes.setText(data.getNotes());
			lineNotes.setVisibility(View.VISIBLE);
			linearNotes.setVisibility(View.VISIBLE);
		}
		
		// Runs after the deadline check, so an ended event the user already joined reads "已参加"
		// rather than "已结束".
		if(data.getVid()>0){//已参加
			btnAttend.setText("已参加");
			btnAttend.setBackgroundColor(Color.BLACK);
			btnAttend.setClickable(false);
		}
		
		// The first image in the list becomes the background, with hor_moren as the placeholder.
		if(data.getImgsrcList()!=null && data.getImgsrcList().size()>0){
			imageLoader.displayImage(data.getImgsrcList().get(0), imgBackground,R.drawable.hor_moren);
		}else{
			imageLoader.displayImage("", imgBackground,R.drawable.hor_moren);
		}
		
		// With no comments, the adapter and the comment count keep whatever they showed before.
		if(data.getCommentList() != null && data.getCommentList().size()>0){
			setCommentData(data.getCommentList());
			txtPinLunCount.setText(data.getCommentCount());
		}
		// Without avatars the whole praise header is removed from the list; no code here adds it
		// back.
		if(data.getuImgList()!= null && data.getuImgList().size()>0){
			xinImages = data.getuImgList();
			setPraiseData();
		}else{
			listView.removeHeaderView(headView);
			xin.setVisibility(View.GONE);
			
		}
	}
	
	private void setCommentData(List<CommenData> datas){
		adapter.setData(datas);
	}
	
	/**
	 * Sets the count label from the list size rather than from praiseCount; xinImages must be
	 * non-null when this runs.
	 */
	private void setPraiseData(){
		xin.setVisibility(View.VISIBLE);
		zvl.setImgs(xinImages);
		zvl.notifyDataChanged();
		txtDianZanCount.setText(xinImages.size()+"");
	}
	
	/**
	 * Entries are matched by image string against the logged-in user's image, and only the first
	 * match is removed; if there is no list, no login or no match, nothing happens.
	 */
	private void deleteXinImage() {
		if (xinImages == null || !getLoginUtils().isLogin()){
			return;
		}   
		String uimage = null;
		for (String image : xinImages) {
			if (image.equals(getLoginUtils().getUser().getImage())) {
				uimage = image;
				break;
			}
		}
		if (uimage != null) {
			xinImages.remove(uimage);
		}
	}
	/**
	 * Merges a pending local praise record with fresh server data. Local praise and server praise:
	 * the server has caught up, so the record is deleted. Local praise, server not: tagid becomes
	 * 1, the count goes up (e.g. "7" to "8") and the stored image is added. Local cancel, server
	 * praise: tagid becomes 0, the count goes down and the user's avatar is removed. Local cancel,
	 * server not: the record is deleted.
	 */
	private VolounTeerData adjustData(VolounTeerData volounTeerData){
		// Makes sure the avatar list exists, so the local-praise branch can add to it.
		if (volounTeerData.getuImgList() == null) volounTeerData.setuImgList(new ArrayList<String>());
		xinImages = volounTeerData.getuImgList();
		if (dbUtils.getPraiseData(wishid) != null) {
			PraiseData praiseData = dbUtils.getPraiseData(wishid);
			if (praiseData.getIsPraise() == 1) {// 本地点赞数据为点赞
				if (volounTeerData.getTagid() == 1) {// 后台的返回数据为点赞

					dbUtils.deletePraiseData(wishid);
				} else {// 后台的返回数据为非点赞
					volounTeerData.setTagid(1);
					// praiseCount is a numeric string; a value that does not parse throws
					// NumberFormatException.
					volounTeerData.setPraiseCount((Integer.parseInt(volounTeerData.getPraiseCount()) + 1)+ "");
					xinImages.add(praiseData.getImage());
				}
			} else {// 本地点赞数据为取消点赞
				if (volounTeerData.getTagid() == 1) {// 后台反回的数据为点赞

					volounTeerData.setTagid(0);
					volounTeerData.setPraiseCount((Integer.parseInt(volounTeerData.getPraiseCount()) - 1)+ "");
					deleteXinImage();
				} else {// 后台返回的数据为未点赞
					dbUtils.deletePraiseData(wishid);
				}
			}
		}
		return volounTeerData;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:// 用户协议第一次弹出
			anpingView.setVisibility(View.GONE);
			break;
		case R.id.img_dingwei_volounteer_detail:
			// The map screen receives the raw position string from the event data.
			Intent intent = new Intent(this,BaiDuMapActivity.class);
			intent.putExtra("position", position);
			startActivity(intent);
			break;
		case R.id.img_phone_volounteer_detail:
			call(phone);
			break;
		case R.id.zan_txt:
		case R.id.zan_img:
			// Praising needs a login; otherwise the login screen opens.
			if(getLoginUtils().isLogin()){
				// Sets the application-wide flag that records a praise change on this event.
				myApplication.setVOLOUNTEER_LIST_HAS_CHANGE(true);
				final String evnetId = wishid;
				final PraiseData praiseData = new PraiseData();
				Userdatadb userInfo = getLoginUtils().getUser();
				praiseData.setImage(userInfo.getImage());
				praiseData.setNick(userInfo.getNick());
				praiseData.setUserid(userInfo.getUid());
				praiseData.setParentId(evnetId);
				// The screen is updated before the server answers. Example: count "3" with tagid 0
				// becomes "4" with tagid 1, and the request then sends status=1.
				if (volounTeerData.getTagid() == 1) {// 已点赞
					ToastUtils.show(getApplicationContext(), CancelPraise);
					volounTeerData.setPraiseCount((Integer.valueOf(volounTeerData.getPraiseCount()) - 1)+ "");
					volounTeerData.setTagid(0);
					deleteXinImage();
					setPraiseData();
					praiseData.setIsPraise(0);
				} else {
					ToastUtils.show(getApplicationContext(), praise);
					volounTeerData.setPraiseCount((Integer.valueOf(volounTeerData.getPraiseCount()) + 1)+ "");
					volounTeerData.setTagid(1);
					// 活动还没有人点赞时头像集合为空
					if (xinImages == null) {
						xinImages = new ArrayList<String>();
					}
					xinImages.add(userInfo.getImage());
					setPraiseData();
					praiseData.setIsPraise(1);
				}
				// Saved before the request, so if the server does not confirm, the record survives
				// and adjustData applies it on the next load.
				dbUtils.savePraiseData(praiseData);
				fh.get(UrlConfig.VOLOUNTEER_PRAISE + "id="+ evnetId + "&status="+ volounTeerData.getTagid() + "&token=" + getToken(),new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
							@Override
							public void onResult(StateBean t) {
								if (t != null ) {
									if(t.getStatus() == 1){
										// Cleared only when the server answers with status 1;
										// evnetId is final so the callback can use it.
										dbUtils.deletePraiseData(evnetId);
									}
								}
							}
						});
			}else{
				Intent intentToLogin = new Intent();
				intentToLogin.setClass(this, LoginorRegistActivity.class);
				startActivity(intentToLogin);
			}
			break;
		case R.id.pinglun_txt:
		case R.id.pinglun_img:
		// All three controls open the full comment screen for this event.
		case R.id.more_talk:
			Intent pinglunIntent = new Intent();
			pinglunIntent.setClass(getApplicationContext(), VolounTeerAllTalkActivity.class);
			pinglunIntent.putExtra("wishid",wishid);
			startActivity(pinglunIntent);
			break;
		case R.id.btn_attend_volounteer_detail:
			// The indicator shown here is dismissed in attendEvent's success callback.
			showLoad("");
			attendEvent();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Signing up needs a login. Status 1 shows the server message and marks the button as joined.
	 * An errorMsg of "auditing" means the volunteer application is under review. Any other answer
	 * sends the user to VolounteerApply to apply.
	 */
	private void attendEvent() {
		String url = null;
		if (getLoginUtils().isLogin()) {
			url = "&id=" + wishid + "&token=";
			url = UrlConfig.VOLOUNTEER_ATTEND
					+ url + getToken();
			fh.get(url, new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

				@Override
				public void onResult(StateBean t) {
					cancelLoad();
					if (t != null) {
						if (t.getStatus() == 1) {
							ToastUtils.show(VolounteerEventDetailActivity.this, t.getErrorMsg());
							btnAttend.setBackgroundColor(Color.BLACK);
							btnAttend.setText("已参加");
							btnAttend.setClickable(false);
							
						} else if (t.getErrorMsg().equals("auditing")) {
							ToastUtils.show(VolounteerEventDetailActivity.this, "自愿者申请审核中");
						} else {// 去申请
							Intent intent = new Intent(VolounteerEventDetailActivity.this, VolounteerApply.class);
							startActivity(intent);
						}

					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}else{
			ToastUtils.show(getApplicationContext(), "您还未登录");
			Intent intent = new Intent();
			intent.setClass(this, LoginorRegistActivity.class);
			startActivity(intent);
		}

	}

	public void call(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user must still start
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone)) ;
		startActivity(intent);
	}
	

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Both refresh paths simply reload the event from the server.
		getData();
	}

	@Override
	protected void reFreshPage() {
		super.reFreshPage();
		getData();
	}
	@Override
	protected void onResume() {
		super.onResume();//所有评论返回value 之前当有评论，点赞情况时重新回到详情页面就获取一下数据
		// The flag is cleared before reloading, so each change sets off one reload.
		if(myApplication.isCOMMEN_LIST_HAS_CHANGE()){
			myApplication.setCOMMEN_LIST_HAS_CHANGE(false);
			getData();
		}
	}
	
	/**
	 * Shows the first-run overlay; its ok_btn is routed to onClick, which hides the overlay again.
	 */
	private void setAnPing() {
		getRateView(R.id.img, true);

		TextView btn = (TextView) getTextView(R.id.ok_btn, true, 40);
		btn.setOnClickListener(this);
		anpingView = getRateView(R.id.use_content, true);
		anpingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Toast texts for praising and for cancelling a praise in onClick.
	 */
	private String praise = "点赞成功";
	private String CancelPraise = "取消点赞成功";

	/**
	 * A tapped comment can be deleted only when its uid equals the logged-in user's uid; taps on
	 * other users' comments do nothing, and users who are not logged in are sent to the login
	 * screen.
	 */
	@Override
	public void onItemClick(int position) {
		if (isLogin()) {
            if (getLoginUtils().getUser().getUid().equals(adapter.getData().get(position).getUid())) {// 是自己发表的评论方可删除
            	del(adapter.getData().get(position).getId());
            }
		} else {
			Intent intent = new Intent();
			intent.setClass(this, LoginorRegistActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Confirmation dialog: confirming sends DELETCOMMENT with type=vac and then reloads the event
	 * whatever status comes back; cancelling does nothing.
	 */
	public void del(final String id){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(VolounteerEventDetailActivity.this);
		alertDialog.setTitle("提示");
		alertDialog.setMessage("确定删除？");
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				fh.get(UrlConfig.DELETCOMMENT + "id="+id+"&type=vac&token="+getToken(), new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
					
					@Override
					public void onResult(StateBean t) {
						super.onResult(t);
						showLoad("");
						getData();
					}
				});
			}
		});
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		alertDialog.show();
	}

	/**
	 * Delete callback from the adapter; it uses a different endpoint from del and reloads only on
	 * status 1, otherwise showing "删除失败". The position indexes the adapter's own data, so the list
	 * header does not shift it.
	 */
	@Override
	public void delet(int position) {
		fh.get(UrlConfig.VOLOUNTEER_DELETE_COMMENT + "&id="+adapter.getData().get(position).getId()+"&token="+getToken(), new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
			
			@Override
			public void onResult(StateBean t) {
				super.onResult(t);
				if(t != null && t.getStatus() == 1 ){
					showLoad("");
					getData();
				}else{
					ToastUtils.show(getApplicationContext(),"删除失败");
				}
			}
		});
	}

}
