/*
 * Builds a login/register screen around two pagers. The first pager shows one image page per
 * drawable in bgimgs and is handed, with the radio group, to a ViewPagerMoveUils helper. The
 * second pager holds the login view at index 0 and the register view at index 1. The two text
 * buttons and the registration-success callback switch the second pager. Its page-change listener
 * tracks an indicator position in steps of item_width pixels. Sizes pass through the rate helpers
 * so they scale with the screen.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.cd.libs.View.MyPageAdapter;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.tabview.LoginView;
import com.telvalia.sichuanfeiyi.tabview.RegistView;
import com.telvalia.sichuanfeiyi.utils.ViewPagerMoveUils;

import java.util.ArrayList;
import java.util.List;

public class LoginorRegistActivity extends BaseActivity implements
		RegistView.RegistSuc, View.OnClickListener {

	private View mainView;
	private RadioGroup rg;
	private ViewPagerMoveUils vpm;
	/**
	 * Filled by createViews with one inflated page per bgimgs entry; each call appends, so a
	 * second call would duplicate the pages.
	 */
	private List<View> views = new ArrayList<View>();
	private ViewPager imgViewPager;
	private MyPageAdapter imagePageAdapter;
	private int[] bgimgs = { R.drawable.l1, R.drawable.l2, R.drawable.l3,
			R.drawable.l4 };

	/**
	 * beginPosition and endPosition are horizontal pixel offsets of the indicator,
	 * currentFragmentIndex is the last selected page, and isEnd turns true once the pager settles
	 * so that scroll callbacks stop updating the offsets.
	 */
	private int beginPosition;
	private int endPosition;
	private int currentFragmentIndex;
	private ImageView mImageView;
	private int item_width;
	private boolean isEnd;
	private LoginView loginView;
	private RegistView registView;
	private List<View> bgViews = new ArrayList<View>();
	private MyPageAdapter bgPageAdapter;
	private ViewPager bgViewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginorregist);
		initViews();
	}

	private void initViews() {
		mainView = getRateView(R.id.main, true);
		getRateView(R.id.pager_layout, true);
		rg = (RadioGroup) getRateView(R.id.radio_group, true);
		imgViewPager = (ViewPager) getRateView(R.id.img_viewpager, true);
		LayoutUtils.rateScale(this, rg, true);
		// Must be constructed before createViews runs on the next line, because createViews calls
		// setLen, setSize, initGroup and start on it.
		vpm = new ViewPagerMoveUils(imgViewPager, rg, this);
		imagePageAdapter=new MyPageAdapter(createViews());
		imgViewPager.setAdapter(imagePageAdapter);
		getTextView(R.id.login_txt,true,35f).setOnClickListener(this);
		getTextView(R.id.regist_txt,true,35f).setOnClickListener(this);
		mImageView = (ImageView) getRateView(R.id.img, true);
		loginView=new LoginView(this);
		registView=new RegistView(this,this);
		// The order fixes the page indexes: login is 0 and register is 1, the values onClick and
		// onRegistSuc pass to setCurrentItem.
		bgViews.add(loginView.getCurrentView());
		bgViews.add(registView.getCurrentView());
		bgViewPager=(ViewPager)getRateView(R.id.bg_viewpage, true);
		bgPageAdapter=new MyPageAdapter(bgViews);
		bgViewPager.setAdapter(bgPageAdapter);
		// Pixel step of the indicator per page: 360 design units, scaled to the screen.
		item_width=LayoutUtils.getRate4px(360);
		bgViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		bgViewPager.setCurrentItem(0);
		// mainView was fetched at the start but is only made visible after both pagers are set up.
		mainView.setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates image_item once per drawable and sets each image's background from bgimgs. It then
	 * gives vpm the page count (four here) and a size of 10 design units, scaled, before starting
	 * it.
	 */
	private List<View> createViews() {
		LayoutInflater flater = LayoutInflater.from(this);
		View view;
		int len=bgimgs.length;
		for (int i = 0; i < len; i++) {
			view = flater.inflate(R.layout.image_item, null);
			ImageView image=(ImageView) view.findViewById(R.id.img);
			LayoutUtils.rateScale(this, image, true);
			image.setBackgroundResource(bgimgs[i]);
			views.add(view);
		}
		vpm.setLen(len);
		vpm.setSize(LayoutUtils.getRate4px(10));
		vpm.initGroup(this, 0, R.drawable.exp_radio_bg);
		vpm.start();
		return views;
	}

	@Override
	public void onRegistSuc() {
		bgViewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_txt:
			bgViewPager.setCurrentItem(0);
			break;
		case R.id.regist_txt:
			bgViewPager.setCurrentItem(1);
			break;
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				isEnd = false;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
				isEnd = true;
				// On release the start offset snaps to the current page, e.g. page 1 gives 1 ×
				// item_width.
				beginPosition = currentFragmentIndex * item_width;
				if (bgViewPager.getCurrentItem() == currentFragmentIndex) {
					Animation animation = new TranslateAnimation(endPosition,
							currentFragmentIndex * item_width, 0, 0);
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(1);  
					endPosition = currentFragmentIndex * item_width;
				}
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Offsets update only while a drag is in progress. Example with item_width W on page
			// 0: position 0 at offset 0.25 gives endPosition 0.25W. Swiping back from page 1
			// reports position 0 at offset 0.75, so currentFragmentIndex equals position + 1 and
			// endPosition is W − (int)(0.25W).
			if (!isEnd) {
				if (currentFragmentIndex == position) {
					endPosition = item_width * currentFragmentIndex + (int) (item_width
							* positionOffset);
				}
				if (currentFragmentIndex == position + 1) {
					endPosition = item_width * currentFragmentIndex - (int) (item_width
							* (1 - positionOffset));
				}
				 Animation mAnimation = new TranslateAnimation(beginPosition, endPosition ,0, 0);  
				 mAnimation.setFillAfter(true);// True:图片停在动画结束位置
				 mAnimation.setDuration(0);   
				 // The next scroll frame starts from where this one ended.
				 beginPosition=endPosition;
			}

		}

		@Override
		public void onPageSelected(int position) {
			// Moves mImageView from the last tracked endPosition to position × item_width with
			// zero duration, so it jumps. It also records the page as the base for later scroll
			// tracking.
			Animation animation = new TranslateAnimation(
					endPosition, item_width * position, 0, 0);
			beginPosition = item_width * position;
			currentFragmentIndex = position;
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(0);
				mImageView.startAnimation(animation);
			}
		}
	}
}
