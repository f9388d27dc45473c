/*
 * Runs the first-launch guide: one pager page per image in Config.GUIDES, a RadioGroup indicator
 * built by ViewPagerMoveUils, and an enter button on the last page that opens MainActivity.
 * initViews must create vpm before calling createViews, because createViews configures it with the
 * page count and indicator size. onPageSelected keeps the checked indicator in step with the pager
 * and swaps indicator and enter button on the last page.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cd.libs.View.MyPageAdapter;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.utils.ViewPagerMoveUils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	
	//ViewPager滚动切换View
	private ViewPager viewpager;
	//ViewPager适配器
	private MyPageAdapter myPageAdapter;
	//辅助ViewPager翻页，初始化RadioGroup
	private ViewPagerMoveUils vpm;
	//引导页最后一页放置一个启动
	private TextView enterButton;
	//RadioGroup指针单选按钮
	private RadioGroup rg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initViews();
	}

	private void initViews() {
		viewpager = (ViewPager) getRateView(R.id.viewpager, true);
		rg = (RadioGroup) getRateView(R.id.radio_group, true);
		// Must exist before createViews runs, since that method calls setLen, setSize and
		// initGroup on it.
		vpm = new ViewPagerMoveUils(viewpager,rg,this);
		//创建ViewPager适配器
		myPageAdapter = new MyPageAdapter(createViews());
		//设置适配器和监听器
		viewpager.setAdapter(myPageAdapter);
		viewpager.setOnPageChangeListener(this);
		enterButton = (TextView) getTextView(R.id.enter_btn, true,40);
		enterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				// Finishing removes the guide from the back stack, so Back in MainActivity does
				// not return here.
				finish();
			}
		});
	}
	
	/*
	 * 创建所有的View，以供滚动视图使用
	 */
	private List<View> createViews() {
		List<View> views = new ArrayList<View>();
		LayoutInflater flater = LayoutInflater.from(this);
		// Page count comes only from the GUIDES array; each inflated page shows the image resource
		// at the same index.
		int size = Config.GUIDES.length;
		for (int i = 0; i < size; i++) {
			View view = flater.inflate(R.layout.image_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.img);
			image.setId(i);
			image.setImageResource(Config.GUIDES[i]);
			views.add(view);
		}
		// Gives the indicator the same count as the pages and a size of 20 converted by
		// LayoutUtils.getRate4px, then builds it with 0 checked first.
		vpm.setLen(size);
		vpm.setSize(LayoutUtils.getRate4px(20));
		vpm.initGroup(this, 0, R.drawable.guide_radio_bg);
		return views;
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {	}

	@Override
	public void onPageSelected(int position) {
		// Checks the radio button whose id equals the page position.
		rg.check(position);
		// With four guide images, position 3 shows the enter button and hides the indicator;
		// positions 0 to 2 do the reverse.
		if(position == Config.GUIDES.length - 1){
			enterButton.setVisibility(View.VISIBLE);
			rg.setVisibility(View.GONE);
		}else{
			enterButton.setVisibility(View.GONE);
			rg.setVisibility(View.VISIBLE);
		}
	}

}
