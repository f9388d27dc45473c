/*
 * Keeps a row of dot radio buttons in step with a ViewPager and can advance the pager on a timer.
 * setLen and setSize must be called before initGroup, which builds len dots with ids 0 to len-1 so
 * onPageSelected can check a dot by page number. run moves to the next page, wrapping to 0, and
 * posts itself again every 3 seconds.
 */
package com.telvalia.sichuanfeiyi.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * ViewPager 的圆点指示：圆点的 id 即页号，翻页时选中对应圆点；start() 后自动轮播
 */
public class ViewPagerMoveUils implements ViewPager.OnPageChangeListener, Runnable {
	private static final long DELAY = 3000;
	private ViewPager vp;
	private RadioGroup rg;
	private int len;
	private int size;

	public ViewPagerMoveUils(ViewPager vp, RadioGroup rg, Context context) {
		this.vp = vp;
		this.rg = rg;
		vp.setOnPageChangeListener(this);
	}

	public void setLen(int len) {
		this.len = len;
	}

	/** 圆点大小（px） */
	public void setSize(int size) {
		this.size = size;
	}

	public void initGroup(Context context, int first, int drawableRes) {
		rg.removeAllViews();
		for (int i = 0; i < len; i++) {
			RadioButton rb = new RadioButton(context);
			rb.setId(i);
			rb.setButtonDrawable((Drawable) null);
			rb.setBackgroundResource(drawableRes);
			rb.setClickable(false);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
			// Half a dot's size on each side, so neighbouring dots sit one dot-width apart: size
			// 10 gives 5 px margins.
			params.setMargins(size / 2, 0, size / 2, 0);
			rg.addView(rb, params);
		}
		rg.check(first);
	}

	/** 自动轮播；ViewPager 离开窗口后 post 的任务不再执行，轮播随之停止 */
	public void start() {
		vp.postDelayed(this, DELAY);
	}

	@Override
	public void run() {
		PagerAdapter adapter = vp.getAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			// With 3 pages, page 2 goes to (2 + 1) % 3 = 0.
			vp.setCurrentItem((vp.getCurrentItem() + 1) % adapter.getCount());
		}
		vp.postDelayed(this, DELAY);
	}

	@Override
	public void onPageSelected(int position) {
		rg.check(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
