/*
 * Shows one news article fetched by id, with share and bookmark buttons and a list of related
 * articles that reloads this same screen in place. onCreate builds the views, creates the request
 * helper and the share dialog, and starts the first load through getData. onResult fills the
 * title, time, source, content, top image and related list, and shows the share and bookmark
 * buttons only after a status "1" response. idString, imgString, collectionId and hasCollection
 * are shared by the loader, the bookmark toggle and share(), so they always refer to the article
 * loaded last.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.http.MultiHttpRequst;
import com.cd.libs.imageloader.ImageLoader;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.NewsRelativeAdapter;
import com.telvalia.sichuanfeiyi.bean.NewsChild;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.bean.UseErbeandb;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.dialog.ShareDialog;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, MultiHttpRequst.RequestListener<NewsChild>,AdapterView.OnItemClickListener,ShareDialog.SaveCallback {

	private MultiHttpRequst<NewsChild> multiHttpRequst;
	private ImageLoader imageLoader;

	private String idString;
	private TextView txtTitle;
	private TextView txtTime;
	private TextView txtFrom;
	private TextView txtContent;

	private ListView listViewRelative;

	private NewsRelativeAdapter listViewAdapter;
	private View scrollView;
	private View anpingView;
	private DbUtils dbUtils;
	private ImageView imageViewTop;

	private RelativeLayout relativeNewsView;
	private View lineAboveRelativeView;
	
	private View imgbtnShare;
	private View imgbtnCollection;
	
	private FinalHttp finalHttp;
	
	/**
	 * Set to true when a bookmark request is sent and cleared when an unbookmark request is sent;
	 * reset to false on every successful article load.
	 */
	private boolean hasCollection=false;
	
	/**
	 * Taken from the loaded article; a value above zero makes the next bookmark tap send an
	 * unbookmark request, after which it is set to -1.
	 */
	private int collectionId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		imageLoader = new ImageLoader(SDConfig.NEWS);
		finalHttp=new FinalHttp();
		initViews();
		
		shareDialog=new ShareDialog(this);
		shareDialog.setCallback(this);
		
		// The connect and read timeouts are set on ShareSDK right after initSDK.
		ShareSDK.initSDK(this);
		
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
	}

	@SuppressLint("NewApi")
	private void initViews() {

		initFailView();
		idString = getIntent().getStringExtra("id");

		scrollView = getRateView(R.id.scrollview, true);
		
		getRateView(R.id.view_navigation_one, true);
		getRateView(R.id.view_navigation_two, true);
		
		getRateView(R.id.horizontal_line_one, true);
		lineAboveRelativeView=getRateView(R.id.horizontal_line_two, true);
		getRateView(R.id.horizontal_line_three, true);

		txtTitle = (TextView) getTextView(R.id.txt_title_news_detail, true, 50);
		txtTime = (TextView) getTextView(R.id.txt_from_date_news_detail, true, 28);
		txtFrom = (TextView) getTextView(R.id.txt_from_title_news_detail, true, 28);
		txtContent = (TextView) getTextView(R.id.txt_content_news_detail, true, 33);

		getTextView(R.id.txt_relative_title_news_detail, true, 36);
		getRateView(R.id.relative_from_news_detail, true);

		relativeNewsView=(RelativeLayout) getRateView(R.id.relative_news_detail, true);
		
		getRateView(R.id.linear_body_news_detail, true);

		getRateView(R.id.msglayout, true);
		
		listViewRelative=(ListView) getRateView(R.id.listview_relative, true);
		
		listViewRelative.setOnItemClickListener(this);

		imageViewTop = (ImageView) getRateView(R.id.img_top_news_detail, true);

		getRateView(R.id.msglayout, true);
		
		imgbtnShare=getRateView(R.id.imgbtn_share, true);
		imgbtnCollection=getRateView(R.id.imgbtn_collection, true);
		
		imgbtnShare.setOnClickListener(this);
		imgbtnCollection.setOnClickListener(this);
		
		// The buttons stay hidden until onResult gets a status "1" response, so share and bookmark
		// are never offered for an article that failed to load.
		imgbtnShare.setVisibility(View.GONE);
		imgbtnCollection.setVisibility(View.GONE);

		multiHttpRequst = new MultiHttpRequst<NewsChild>(NewsChild.class);
		multiHttpRequst.setListener(this);

		// The request is started before the first-run notice is handled, so the notice appears
		// over the loading state.
		getData();

		// 检测是否是第一次进入,是的话,弹出安平提醒
		if (dbUtils == null) {
			dbUtils = new DbUtils(this);
		}
		// When getUseErdb() is false, the notice is shown and a UseErbeandb with first set to true
		// is saved through saveUseEr.
		if (dbUtils.getUseErdb())
			getRateView(R.id.use_content,true).setVisibility(View.GONE);
		else {
			setAnPing();
			UseErbeandb usErbeandb = new UseErbeandb();
			usErbeandb.setFirst(true);
			dbUtils.saveUseEr(usErbeandb);
		}
	}

	private void getData() {
		showLoad("加载中");
		System.out.println(UrlConfig.NEWS_MSG+idString);
		// The id is appended directly after UrlConfig.NEWS_MSG, then the token; the response
		// arrives in onResult or onFailure below.
		multiHttpRequst.get(0, UrlConfig.NEWS_MSG+idString+"&token="+getToken(), -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_share:{
			shareDialog.show();
		}break;
		case R.id.imgbtn_collection:{
			if(isLogin()){
				collection();
			}else {
				ToastUtils.show(getApplicationContext(), "您还未登录");
			}
		}break;
		case R.id.ok_btn: {
			anpingView.setVisibility(View.GONE);
		}break;
		default:break;
		}
	}
	
	/**
	 * Toggles the bookmark optimistically before the server answers. For example, an article
	 * loaded with collectionId 5 sends status 0 on the first tap and sets collectionId to -1; a
	 * second tap then sends status 1 and sets hasCollection to true.
	 */
	private void collection(){
		int status=1;
		if(collectionId>0||hasCollection){
			status=0;
			collectionId=-1;
			hasCollection=false;
		}else {
			status=1;
			hasCollection=true;
		}
		finalHttp.get(UrlConfig.NEWS_COLLECTION+idString+"&status="+status+"&token="+getToken(),new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

			@Override
			public void onResult(StateBean t) {
				if(t!=null) {
					if (t.getStatus() == 1) {
						ToastUtils.show(getApplicationContext(),t.getMsg());
					}else {
						ToastUtils.show(getApplicationContext(),"收藏失败");
						// A rejected or failed request flips hasCollection back; collectionId is
						// not restored.
						hasCollection=!hasCollection;
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtils.show(getApplicationContext(),"收藏失败");
				hasCollection=!hasCollection;
			}
		});
	}
	
	@Override
	public void onResult(int tp, NewsChild t, int code, boolean isfirst) {
		// Scrolls to the top on every result, since a related-article tap reloads this same view.
		scrollView.scrollTo(0, 0);

		if (t != null) {
			// The status is compared as a string; a non-null response with any other status
			// neither calls request(true) nor request(false), and only the loading indicator is
			// cancelled.
			if (t.getStatus().equals("1")) {

				request(true);
				imgbtnShare.setVisibility(View.VISIBLE);
				imgbtnCollection.setVisibility(View.VISIBLE);
				
				collectionId=t.getData().getCollectionId();
				hasCollection=false;
				
				txtTitle.setText(t.getData().getTitle());
				txtTime.setText(t.getData().getTime());
				txtContent.setText(t.getData().getContent());
				if (!MyUtils.isNull(t.getData().getFrom())) {
					txtFrom.setText(t.getData().getFrom());
					txtFrom.setVisibility(View.VISIBLE);
				} else {
					txtFrom.setVisibility(View.GONE);
				}
				if (!MyUtils.isNull(t.getData().getImage())) {
					// imgString is only written when an image is present, so an article without
					// one keeps the previous article's image URL for sharing.
					imgString=t.getData().getImage();
					imageViewTop.setVisibility(View.VISIBLE);
					
					imageLoader.displayImage(t.getData().getImage(),
							imageViewTop, 0, 0, R.drawable.hor_moren);
				} else {
					imageViewTop.setVisibility(View.GONE);
				}
				// When the related list is null or empty these views and the old adapter are left
				// as they were.
				if(t.getData().getRelativeNews()!=null&&t.getData().getRelativeNews().size()>0){
					
					lineAboveRelativeView.setVisibility(View.VISIBLE);
					relativeNewsView.setVisibility(View.VISIBLE);
					
					listViewAdapter=new NewsRelativeAdapter(this, t.getData().getRelativeNews());
					
					listViewRelative.setAdapter(listViewAdapter);
				}
			}
		} else {
			request(false);
		}
		cancelLoad();
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg, int code) {
		request(false);
		cancelLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Replacing idString before reloading makes later share and bookmark actions use the newly
		// selected article.
		idString=listViewAdapter.getData().get(position).getNewsid();
		getData();
	}

	@Override
	protected void reFreshPage() {
		super.reFreshPage();
		getData();
	}

	private void setAnPing() {

		getRateView(R.id.img, true);

		TextView ok_btn = (TextView) getTextView(R.id.ok_btn, true, 40);
		ok_btn.setOnClickListener(this);
		anpingView = getRateView(R.id.use_content, true);
		anpingView.setVisibility(View.VISIBLE);
	}

	private ShareDialog shareDialog;
	
	private String imgString="";

	@Override
	public void share(int where) {
		// The share link is built from the current article id and Config.NEWSTAG.
		String shareUrlString=UrlConfig.SHARE + "id="+idString+"&type="+Config.NEWSTAG;
		if (where == ShareDialog.WEIXIN) {
			shareDialog.shareWeiXin(WechatMoments.NAME, 
					 txtTitle.getText().toString(), 
					 shareUrlString,imgString,
					 txtContent.getText().toString());
		} else if (where == ShareDialog.WEIBO) {
			String shareString=null;
			try {
				// Takes the last path segment of the image URL, including its leading slash, as
				// the saved file name; if imgString has no slash or the bitmap cannot be read, the
				// exception is caught and shareString stays null, so Weibo is shared without a
				// local image.
				String endString=imgString.substring(imgString.lastIndexOf("/"),imgString.length());
				String pathString=SDConfig.NEWS+"/"+imgString.hashCode();
				String saveDir=SDConfig.NEWS;
				shareString=MyUtils.saveBitmap(endString,MyUtils.decodeBitmap(pathString), saveDir);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Content longer than 140 characters is cut to its first 140; a 200-character article
			// sends characters 0 to 139.
			if(txtContent.getText().toString().length()>140)
			shareDialog.share(SinaWeibo.NAME, 
								 txtTitle.getText().toString(), 
								 shareUrlString,shareString,
								 txtContent.getText().toString().substring(0,140));
			else shareDialog.share(SinaWeibo.NAME, 
					 txtTitle.getText().toString(), 
					 shareUrlString,shareString,
					 txtContent.getText().toString());
		} else if (where == ShareDialog.QZ) {
			shareDialog.shareQZ(QZone.NAME, 
								  txtTitle.getText().toString(), 
								  shareUrlString,imgString, 
								  txtContent.getText().toString());
		}
	}
	
}
