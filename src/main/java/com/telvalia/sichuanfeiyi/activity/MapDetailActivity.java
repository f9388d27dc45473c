/*
 * Shows one heritage item fetched by the "id" extra, with share and collect buttons. onCreate
 * builds the views with both buttons hidden, then getData requests the detail; a status-1 reply
 * fills the texts, header image and body through show and reveals the buttons. show also keeps
 * content and the first image url, which share later uses for each platform; collect toggles
 * hasCollection and sends the new state to the server.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.imageloader.ImageLoader;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.MapDetailData;
import com.telvalia.sichuanfeiyi.bean.MapDetailParent;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.dialog.ShareDialog;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;

import java.util.List;

/**
 * 非遗项目详情
 */
public class MapDetailActivity extends BaseActivity implements View.OnClickListener, ShareDialog.SaveCallback {

	private String idString;
	private ImageLoader imageLoader;
	private FinalHttp finalHttp;
	private ShareDialog shareDialog;
	private TextView txtTitle;
	private TextView txtLocation;
	private TextView txtDate;
	private TextView txtBatch;
	private TextView txtLevel;
	private TextView txtCategory;
	private ImageView imgTop;
	private LinearLayout linearContent;
	private View imgbtnShare;
	private View imgbtnCollection;
	/**
	 * Set from the server's collection id once loaded; collection flips it before each request.
	 */
	private boolean hasCollection = false;
	/**
	 * Filled by show and read by share; imgString is the first image url.
	 */
	private String content = "";
	private String imgString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_detail);
		imageLoader = new ImageLoader(SDConfig.MAP);
		finalHttp = new FinalHttp();
		idString = getIntent().getStringExtra("id");
		initViews();

		shareDialog = new ShareDialog(this);
		shareDialog.setCallback(this);
		ShareSDK.initSDK(this);
		getData();
	}

	private void initViews() {
		initFailView();
		getRateView(R.id.relative_top, true);
		getRateView(R.id.img_location_map_detail, true);
		getRateView(R.id.img_date_map_detail, true);
		getTextView(R.id.txt_batch_title_map_detail, true, 28);
		getTextView(R.id.txt_level_title_map_detail, true, 28);
		getTextView(R.id.txt_category_title_map_detail, true, 28);
		txtTitle = getTextView(R.id.txt_title_map_detail, true, 50);
		txtLocation = getTextView(R.id.txt_location_map_detail, true, 28);
		txtDate = getTextView(R.id.txt_date_map_detail, true, 28);
		txtBatch = getTextView(R.id.txt_batch_map_detail, true, 28);
		txtLevel = getTextView(R.id.txt_level_map_detail, true, 28);
		txtCategory = getTextView(R.id.txt_category_map_detail, true, 28);
		imgTop = getRateView(R.id.img_top_map_detail, true);
		linearContent = getRateView(R.id.linear_content, true);

		imgbtnShare = getTextView(R.id.imgbtn_share, true, 30);
		imgbtnCollection = getTextView(R.id.imgbtn_collection, true, 30);
		imgbtnShare.setOnClickListener(this);
		imgbtnCollection.setOnClickListener(this);
		// Hidden until a detail loads, so collect and share cannot run on an item that did not
		// load.
		imgbtnShare.setVisibility(View.GONE);
		imgbtnCollection.setVisibility(View.GONE);
	}

	private void getData() {
		showLoad("加载中");
		finalHttp.get(UrlConfig.MAP_MSG + idString + "&token=" + getToken(),
				new SimpleGsonAjaxCallBack<MapDetailParent>(MapDetailParent.class) {
			@Override
			public void onResult(MapDetailParent t) {
				cancelLoad();
				// Only status 1 with a body counts as success; anything else, like a network
				// failure, goes to request(false).
				if (t != null && t.getStatus() == 1) {
					request(true);
					show(t.getData());
				} else {
					request(false);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				cancelLoad();
				request(false);
			}
		});
	}

	private void show(MapDetailData data) {
		imgbtnShare.setVisibility(View.VISIBLE);
		imgbtnCollection.setVisibility(View.VISIBLE);
		// A positive collection id means this item is already collected.
		hasCollection = data.getCollectionId() > 0;
		txtTitle.setText(data.getIch_name());
		txtLocation.setText(data.getIch_city());
		txtDate.setText(data.getDate());
		txtBatch.setText(data.getIch_betch());
		txtLevel.setText(data.getIch_level());
		txtCategory.setText(data.getIch_category());
		content = data.getIch_content();
		// text starts as the body; with images a, b, c the header shows a and text gets
		// [img='b'][img='c'] appended before addText.
		String text = content;
		List<String> images = data.getIch_image();
		if (images != null && images.size() > 0) {
			imgString = images.get(0);
			imageLoader.displayImage(imgString, imgTop, 0, 0, R.drawable.hor_moren);
			// 其余的图片跟在正文后面
			for (int i = 1; i < images.size(); i++) {
				text += "[img='" + images.get(i) + "']";
			}
		} else {
			// With no images the header is hidden and imgString keeps its previous value.
			imgTop.setVisibility(View.GONE);
		}
		addText(linearContent, text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_share:
			shareDialog.show();
			break;
		case R.id.imgbtn_collection:
			// Login is checked per tap; a logged-out user only gets a toast and the flag is
			// untouched.
			if (isLogin()) {
				collection();
			} else {
				ToastUtils.show(getApplicationContext(), "您还未登录");
			}
			break;
		default:
			break;
		}
	}

	private void collection() {
		// The status sent is the new state: 1 collects, 0 removes; the reply only decides which
		// toast appears.
		hasCollection = !hasCollection;
		finalHttp.get(UrlConfig.MAPCOLLECT + "id=" + idString + "&status=" + (hasCollection ? 1 : 0) + "&token=" + getToken(),
				new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
			@Override
			public void onResult(StateBean t) {
				if (t != null && t.getStatus() == 1) {
					ToastUtils.show(getApplicationContext(), t.getMsg());
				} else {
					ToastUtils.show(getApplicationContext(), "收藏失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtils.show(getApplicationContext(), "收藏失败");
			}
		});
	}

	@Override
	public void share(int where) {
		// The shared link points at this item by id and the map type tag; the title is read back
		// from the title view.
		String url = UrlConfig.SHARE + "id=" + idString + "&type=" + Config.MAPTAG;
		String title = txtTitle.getText().toString();
		if (where == ShareDialog.WEIXIN) {
			shareDialog.shareWeiXin(WechatMoments.NAME, title, url, imgString, content);
		} else if (where == ShareDialog.WEIBO) {
			// 微博分享本地图片：取图片缓存
			String path = null;
			try {
				// Weibo gets a local file: the cached image is decoded and saved under the url's
				// tail from the last slash, e.g. a/b.jpg gives /b.jpg; if any step throws, path
				// stays null and sharing goes on without it, with text cut to 140 characters.
				path = MyUtils.saveBitmap(imgString.substring(imgString.lastIndexOf("/")),
						MyUtils.decodeBitmap(imageLoader.getImageDir(imgString)), SDConfig.MAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
			shareDialog.share(SinaWeibo.NAME, title, url, path,
					content.length() > 140 ? content.substring(0, 140) : content);
		} else if (where == ShareDialog.QZ) {
			shareDialog.shareQZ(QZone.NAME, title, url, imgString, content);
		}
	}
}
