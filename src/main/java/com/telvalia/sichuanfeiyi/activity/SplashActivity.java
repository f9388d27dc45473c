/*
 * Plays the launch animation while setting up JPush push delivery, then opens either the guide or
 * the main screen. A background thread waits 800 ms before starting the icon's slide; the slide's
 * end starts the title fade, and the fade's end picks the next activity, so the sequence takes
 * about 2.6 s (800 + 1000 + 800 ms). Push is resumed or stopped from a preference kept through
 * DbUtils, and a logged-in user's uid is registered as a push tag.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.jpush.android.api.JPushInterface;

import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.Guidebeandb;
import com.telvalia.sichuanfeiyi.bean.PushDB;
import com.telvalia.sichuanfeiyi.bean.Userdatadb;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.push.JPushUtils;

import java.util.HashSet;
import java.util.Set;

public class SplashActivity extends BaseActivity {
	private View iconView;
	private View titleView;
	private TranslateAnimation moveAnim;
	private AlphaAnimation alphaAnim;
	private DbUtils db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		initViews();
		// db must exist before isPush runs below and before the fade's end reads the guide flag.
		db = new DbUtils(getApplicationContext());
		new Thread() {
			public void run() {
				try {
					Thread.sleep(800);
					// Animations have to start on the UI thread, so the delayed start is posted
					// back with runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iconView.startAnimation(moveAnim);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		//极光推送初始化
		JPushUtils.init(this);
		if (isPush()) {
			JPushUtils.resume(this);
		}else {
			JPushUtils.stop(this);
		}
		if (isLogin()) {
			Userdatadb ubd = getLoginUtils().getUser();
			if(ubd!=null){			
				// A set holding just the user's uid is passed as the push tags.
				Set<String> tags = new HashSet<String>(); 
				tags.add(ubd.getUid());
				JPushUtils.setTag(this, tags);
			}
		}
	}
	/**
	 * 读取本地推送保存是否开启信息
	 */
	private boolean isPush(){
		// The result defaults to true. A preference is written only when db.isPush() reports
		// false: false if a guide record already exists, true otherwise. When db.isPush() is true,
		// the method returns true without reading a stored value.
		boolean push = true;
		if (!db.isPush()) {
			PushDB pushDb = new PushDB();
			if (db.getGuidedb()) {
				pushDb.setPush(false);
				db.savePush(pushDb);
				push = false;
				
			}else {
				pushDb.setPush(true);	
				db.savePush(pushDb);
			}
		}
		return push;
	}
	@Override
	protected void onResume() {
		// JPush's resume and pause hooks are forwarded on each resume and pause.
		JPushInterface.onResume(this);
		super.onResume();

	}
	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();	
	}
	
	private void initViews() {
		iconView = getRateView(R.id.icon, true);
		titleView = getRateView(R.id.title, true);
		// Slides the icon up over 1000 ms, from LayoutUtils.getRate4px(100) pixels below its place
		// to its place.
		moveAnim = new TranslateAnimation(0, 0, LayoutUtils.getRate4px(100), 0);
		moveAnim.setDuration(1000);
		moveAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iconView.setVisibility(View.VISIBLE);
				titleView.startAnimation(alphaAnim);
			}
		});
		alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(800);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				titleView.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				// When no guide record is found, one is saved before GuideActivity opens;
				// otherwise MainActivity opens.
				if (db.getGuidedb()) {
					intent.setClass(SplashActivity.this, MainActivity.class);
				}else {
					Guidebeandb guidebeandb = new Guidebeandb();
					guidebeandb.setFirst(true);
					db.saveGuide(guidebeandb);
					intent.setClass(SplashActivity.this, GuideActivity.class);
				}
				startActivity(intent);
				// finish removes the splash from the back stack, and the custom transition is
				// applied after startActivity and finish.
				finish();
				overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
			}
		});
	}
}
