/*
 * Wraps a list of page views in the library pager adapter and adds nothing of its own.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.view.View;

import com.cd.libs.View.MyPageAdapter;

import java.util.List;

/**
 * 首页六个标签页的 PagerAdapter，与库里的 MyPageAdapter 相同
 */
public class MyPagerAdapter extends MyPageAdapter {

	public MyPagerAdapter(List<View> views) {
		super(views);
	}
}
