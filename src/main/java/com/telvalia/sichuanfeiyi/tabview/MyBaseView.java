/*
 * Abstract base for tab views: subclasses supply getContext and findViewById over their inflated
 * root. In return they get helpers that look up a view and scale it with LayoutUtils and
 * ScreenConfig, and scroll handling that fires onBottom and hides btnView while dragging. They
 * also get login and token access through LoginUtils. Bottom detection is gated by isonBottom,
 * switched with onBottomStop and onBottomStart, and by pageNum, set with setOnBottom.
 */
package com.telvalia.sichuanfeiyi.tabview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;
import com.telvalia.sichuanfeiyi.view.RefreshableView;

public abstract class MyBaseView implements AbsListView.OnScrollListener,
		RefreshableView.PullToRefreshListener {

	public abstract Context getContext();

	public abstract View findViewById(int id);

	private View btnView;

	private LoginUtils lu;

	public void setBtnView(View v) {
		this.btnView = v;
	}

	/**
	 * Unchecked cast; a wrong T fails with ClassCastException where the caller assigns the result.
	 */
	protected <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Until ScreenConfig.INITBAR is set, each view found is also passed to ScreenConfig.initBar;
	 * in that phase a view with isMin false goes to ScreenConfig.addView instead of being scaled
	 * here.
	 */
	protected <T extends View> T getRateView(int id, boolean isMin) {
		View view = findViewById(id);
		if (!ScreenConfig.INITBAR) {
			if (!isMin) {
				ScreenConfig.addView(view);
			} else {
				rateView(view, isMin);
			}
			ScreenConfig.initBar((Activity) getContext(), view);
		} else {
			rateView(view, isMin);
		}
		return (T) view;
	}

	/**
	 * Scales first, then sets the text size only when the view is a TextView, EditText included.
	 */
	protected <T extends View> T getTextView(int id, boolean isMin, float textSize) {
		View view = getRateView(id, isMin);
		if (view instanceof TextView) {
			LayoutUtils.setTextSize((TextView) view, textSize);
		}
		return (T) view;
	}

	/**
	 * 布局管理
	 * 
	 * @param view
	 * @param isMin
	 */
	protected void rateView(View view, boolean isMin) {
		LayoutUtils.rateScale(getContext(), view, isMin);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when enabled and either the list has scrolled down and its last item is visible
		// (e.g. first 5 + visible 5 >= total 10), or the item count equals pageNum. onScroll
		// repeats, so a subclass can call onBottomStop while loading to keep onBottom from firing
		// again.
		if (isonBottom
				&& ((view.canScrollVertically(-1) && firstVisibleItem
						+ visibleItemCount >= totalItemCount) || isPageMax(totalItemCount))) {
			onBottom();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (btnView != null) {
			// Shown when idle and hidden on a touch drag; a fling leaves it unchanged.
			if (scrollState == SCROLL_STATE_IDLE) {
				btnView.setVisibility(View.VISIBLE);
			} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				btnView.setVisibility(View.GONE);
			}
		}
	}

	public void closeFilterListView() {
	}

	/**
	 * 最大页面数等于页面显示内容时，触发底部
	 * 
	 * @param totalItemCount
	 * @return
	 */
	public boolean isPageMax(int totalItemCount) {
		// pageNum 0 means no page count was set, so this check never triggers.
		if (pageNum == 0) {
			return false;
		} else {
			return pageNum == totalItemCount;
		}
	}

	public int pageNum = 0;

	/**
	 * 设置总页面数
	 * 
	 * @param p
	 */
	public void setOnBottom(int p) {
		pageNum = p;
	}

	private boolean isonBottom = true;

	protected void onBottomStop() {
		isonBottom = false;
	}

	protected void onBottomStart() {
		isonBottom = true;
	}

	public void onBottom() {
	}

	private boolean isTop = false;

	protected void onTopStart() {
		isTop = true;
	}

	protected void onTopStop() {
		isTop = false;
	}

	protected boolean isOnTop() {
		return isTop;
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * The id must name a ViewGroup; the inflated navigation_at_the_top bar is appended as its last
	 * child.
	 */
	public void addSuspendedView(int grouoId) {
		View topView = LayoutInflater.from(getContext()).inflate(
				R.layout.navigation_at_the_top, null);
		ViewGroup container = (ViewGroup) this.findViewById(grouoId);
		container.addView(topView);
	}

	/**
	 * 检查登录
	 */
	public boolean isLogin() {
		// Makes a new LoginUtils on each call and keeps it in lu, replacing any earlier one.
		lu = new LoginUtils(getContext());
		return lu.isLogin();
	}

	public LoginUtils getLoginUtils() {
		if (lu == null) {
			lu = new LoginUtils(getContext());
		}
		return lu;
	}

	public String getToken() {
		// "0" is returned when the user is not logged in.
		String token = "0";
		if (isLogin()) {
			token = getLoginUtils().getToken().tokenBean().getToken();
		}
		return token;
	}
}
