/*
 * Runs the main screen: six tab views in a pager, a row of tab buttons in a horizontal scroll
 * view, and an indicator image that follows paging. Selecting a page moves the indicator, scrolls
 * the tab row, scales up the chosen tab and refreshes some tabs. onResume reloads the user profile
 * when logged in and refreshes tabs whose change flags are set in MyApplication. The back key
 * needs two presses within 2000 ms to finish the activity.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.back.SwipeBackLayout;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.MyPagerAdapter;
import com.telvalia.sichuanfeiyi.bean.Userbean;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.tabview.ChuanRenView;
import com.telvalia.sichuanfeiyi.tabview.MapView;
import com.telvalia.sichuanfeiyi.tabview.NewsView;
import com.telvalia.sichuanfeiyi.tabview.PersonView;
import com.telvalia.sichuanfeiyi.tabview.SideFeiyiView;
import com.telvalia.sichuanfeiyi.tabview.VolounteerView;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private List<View> views;
	private ViewPager viewPager;
	private MyPagerAdapter myPageAdapter;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private int beginPosition;
	private int endPosition;
	private int currentFragmentIndex;
	private ImageView mImageView;
	private int item_width;
	private boolean isEnd;
	private NewsView newsView;
	private MapView mapsView;
	private ChuanRenView chuanRenView;
	private SideFeiyiView sideFeiyiView;
	private VolounteerView volounteerView;
	private List<View> tabviews;
	private Animation scaleMax;
	private PersonView personView;
	private FinalHttp finalHttp;
	private SwipeBackLayout swipeBackLayout;
	private MyApplication myApplication=MyApplication.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeBackLayout=getSwipeBackLayout();
		// Turns off the swipe gesture on this screen's swipe-back layout. Leaving the screen goes
		// through the back-key handling in dispatchKeyEvent instead.
		swipeBackLayout.setEnableGesture(false);
		setContentView(R.layout.activity_main);
		initViews();
		// Only used in onResume, which runs after onCreate has returned.
		finalHttp = new FinalHttp();
	}

	private void initViews() {
		mHorizontalScrollView = (HorizontalScrollView) getRateView(
				R.id.hsv_view, true);
		mLinearLayout = (LinearLayout) getRateView(R.id.hsv_content, true);
		mImageView = (ImageView) getRateView(R.id.img, true);
		viewPager = (ViewPager) getRateView(R.id.viewpage, true);
		getRateView(R.id.linelayout, true);
		views = new ArrayList<View>();
		newsView = new NewsView(this);
		mapsView = new MapView(this);
		chuanRenView = new ChuanRenView(this);
		volounteerView = new VolounteerView(this);
		personView = new PersonView(this);
		sideFeiyiView = new SideFeiyiView(this);
		// Add order sets the page indexes: side feiyi 0, chuanRen 1, news 2, map 3, volunteer 4,
		// person 5. onPageSelected relies on 1 and 5, and Config.TABIMG is indexed in parallel.
		views.add(sideFeiyiView.getCurrentView());
		views.add(chuanRenView.getCurrentView());
		views.add(newsView.getCurrentView());
		views.add(mapsView.getCurrentView());
		views.add(volounteerView.getCurrentView());
		views.add(personView.getCurrentView());
		myPageAdapter = new MyPagerAdapter(views);
		viewPager.setAdapter(myPageAdapter);
		// Matches the 144-unit tab container width in initNav, so the indicator moves exactly one
		// tab per page.
		item_width = LayoutUtils.getRate4px(144);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		// Must follow the filling of views, because initNav loops over views.size().
		initNav();
		scaleMax = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleMax.setFillAfter(true);
		scaleMax.setDuration(500);
	}

	/**
	 * For each page, builds a 144×67 (scaled) RelativeLayout holding a 123×67 TextView with the
	 * Config.TABIMG[i] background. Config.TABIMG needs at least views.size() entries. The
	 * container is tagged with the page index for onClick, and the inner TextView is kept in
	 * tabviews for the scale animation.
	 */
	private void initNav() {
		tabviews = new ArrayList<View>();
		for (int i = 0; i < views.size(); i++) {
			RelativeLayout layout = new RelativeLayout(this);
			TextView view = new TextView(this);
			view.setBackgroundResource(Config.TABIMG[i]);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.width = LayoutUtils.getRate4px(144);
			params.height = LayoutUtils.getRate4px(67);
			layout.setLayoutParams(params);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.width = LayoutUtils.getRate4px(123);
			params1.height = LayoutUtils.getRate4px(67);
			view.setLayoutParams(params1);
			layout.addView(view);
			mLinearLayout.addView(layout);
			layout.setOnClickListener(this);
			layout.setTag(i);
			tabviews.add(view);
		}
	}
	public void closeFilerViews(){
		newsView.closeFilterListView();
		volounteerView.closeFilterListView();
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Runs on every scroll state change, idle included, so the news and volunteer filter
			// lists close whenever paging starts or ends.
			closeFilerViews();
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				isEnd = false;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
				isEnd = true;
				beginPosition = currentFragmentIndex * item_width;
				// The pager settled on the page it started from, so the indicator snaps back from
				// endPosition to that page's offset over 1 ms.
				if (viewPager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition,
							currentFragmentIndex * item_width, 0, 0);
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(1);
					mImageView.startAnimation(animation);
					mHorizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;
				}
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (!isEnd) {
				// Example with item_width W: from page 2, dragging toward page 3 at offset 0.4
				// gives endPosition 2W + (int)(0.4W). Dragging toward page 1 reports position 1 at
				// offset 0.6, giving 2W − (int)(0.4W).
				if (currentFragmentIndex == position) {
					endPosition = item_width * currentFragmentIndex + (int) (item_width
							* positionOffset);
				}
				if (currentFragmentIndex == position + 1) {
					endPosition = item_width * currentFragmentIndex - (int) (item_width
							* (1 - positionOffset));
				}
				Animation mAnimation = new TranslateAnimation(beginPosition,
						endPosition, 0, 0);
				mAnimation.setFillAfter(true);// True:图片停在动画结束位置
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();
				// Chains the animation so the next frame starts where this one ended.
				beginPosition = endPosition;
			}

		}

		@Override
		public void onPageSelected(int position) {
			// The person page (index 5) and the chuanRen page (index 1) reload each time they are
			// selected.
			if(position==5&&personView!=null){
				personView.reFresh();
			}
			if(position==1&&chuanRenView!=null){
				chuanRenView.reFresh();
			}
			Animation animation = new TranslateAnimation(endPosition,
					item_width * position, 0, 0);
			beginPosition = item_width * position;
			currentFragmentIndex = position;
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(0);
				mImageView.startAnimation(animation);
				// Scrolls the tab row so the selected tab sits one tab width from the left. For
				// position 3 the target is 2 × item_width. For position 0 the target is
				// −item_width, which HorizontalScrollView clamps to 0.
				mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1)
						* item_width, 0);
			}
			tabviews.get(position).clearAnimation();
			// All tabs lose their scale before only the selected one grows to 1.3× around its
			// centre. fillAfter keeps that size after the 500 ms animation.
			for (int i = 0; i < tabviews.size(); i++) {
				tabviews.get(i).clearAnimation();
			}
			tabviews.get(position).startAnimation(scaleMax);
		}
	}
	/**
	 * A press more than 2000 ms after the recorded time shows a toast and records the new time. A
	 * press within 2000 ms finishes the activity. firstTime starts at 0, so the first press always
	 * shows the toast.
	 */
	private void exitApp() {
		if ((System.currentTimeMillis() - firstTime) > 2000) {
			ToastUtils.show(this, "再按一次退出程序");
			firstTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	long firstTime=0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) { // 按下
				if (event.getRepeatCount() == 0) {
					exitApp();
				}
			}
		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer page index set in initNav.
		viewPager.setCurrentItem((Integer) v.getTag());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// When logged in, the profile is fetched with the token. A response with status 1 is
		// written through the login utils.
		if(isLogin()){
			finalHttp.get(UrlConfig.PERSONMSG + "token="+getToken(), new SimpleGsonAjaxCallBack<Userbean>(Userbean.class){
				@Override
				public void onResult(Userbean t) {
					if(t.getStatus()==1){
						getLoginUtils().update(t.getData().toUserBeanDb());
					}
				}
			});
		}
		// The PERSON_CHANGE and CHUANREN_CHANGE flags are reset after handling; the others are
		// read here without being reset.
		if(myApplication.isPERSON_CHANGE()){
			personView.reFresh();
			myApplication.setPERSON_CHANGE(false);
		}
		if(MyApplication.PERSON_INFO_HAS_CHANGE){
			volounteerView.reFresh();
		}
		if(myApplication.isVOLOUNTEER_LIST_HAS_CHANGE()){
			volounteerView.reFresh();
		}
		if(myApplication.isCHUANREN_CHANGE()){
			chuanRenView.reFresh();
			chuanRenView.onRefresh();
			myApplication.setCHUANREN_CHANGE(false);
		}
		if(myApplication.isSIDEFEIYI_CHANGE()){
			sideFeiyiView.onRefresh();
		}
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location tracking owned by the side feiyi view is stopped when the activity is
		// destroyed.
		if(sideFeiyiView!=null)sideFeiyiView.stopLocation();
	}
}
