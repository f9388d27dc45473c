/*
 * Wraps a list with a header that drags out from above while the list is at its top. The header's
 * top margin follows half the finger distance; the status turns from pull to release once the
 * whole header shows, and releasing then animates the header fully in and calls onRefresh, until
 * finishRefreshing hides it again. The time of the last finished refresh is kept in shared
 * preferences for each id and shown in the header as time elapsed.
 */
package com.telvalia.sichuanfeiyi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;

/**
 * 下拉刷新：列表在顶部时下拉露出头部，拉过头部高度后松手即刷新。onRefresh 在主线程调用
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public static final int STATUS_PULL_TO_REFRESH = 0;
	public static final int STATUS_RELEASE_TO_REFRESH = 1;
	public static final int STATUS_REFRESHING = 2;
	public static final int STATUS_REFRESH_FINISHED = 3;

	private static final long ONE_MINUTE = 60 * 1000;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final String UPDATED_AT = "updated_at";

	private PullToRefreshListener listener;
	private SharedPreferences preferences;
	private View header;
	private AbsListView listView;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView description;
	private TextView updateAt;
	private MarginLayoutParams headerLayoutParams;
	private ValueAnimator animator;
	/**
	 * Key suffix for the last-update time; -1 until setOnRefreshListener supplies one.
	 */
	private int id = -1;
	/**
	 * Negative header height, the top margin that hides the header exactly.
	 */
	private int hideHeaderHeight;
	private int currentStatus = STATUS_REFRESH_FINISHED;
	/**
	 * Status whose texts the header currently shows; updateHeaderView redraws only when it differs
	 * from currentStatus.
	 */
	private int lastStatus = currentStatus;
	private float yDown;
	private int touchSlop;
	private boolean loadOnce;
	private boolean ableToPull;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null);
		progressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		description = (TextView) header.findViewById(R.id.description);
		updateAt = (TextView) header.findViewById(R.id.updated_at);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshUpdatedAtValue();
		setOrientation(VERTICAL);
		headerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(header, 0, headerLayoutParams);
	}

	/**
	 * 首次布局时把头部藏到上方，并找到下面的列表
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once, at the first layout with changed bounds, when the header's height is known.
		if (changed && !loadOnce) {
			hideHeaderHeight = -header.getHeight();
			headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
			setHeaderTopMargin(hideHeaderHeight);
			// Starts at 1 because child 0 is the header; only the first list after it gets the
			// touch listener.
			for (int i = 1; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof AbsListView) {
					listView = (AbsListView) getChildAt(i);
					listView.setOnTouchListener(this);
					break;
				}
			}
			loadOnce = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Recomputed on every event, so a pull can begin mid-gesture once the list reaches its
		// top.
		setIsAbleToPull(event);
		if (!ableToPull) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - yDown);
			// 上推且头部已藏起时交给列表
			if (distance <= 0 && headerLayoutParams.topMargin <= hideHeaderHeight) {
				return false;
			}
			// Downward moves shorter than the touch slop are left to the list.
			if (distance < touchSlop) {
				return false;
			}
			if (currentStatus != STATUS_REFRESHING) {
				// 阻尼：头部移动手指距离的一半，整个头部露出后松手即刷新
				int margin = distance / 2 + hideHeaderHeight;
				currentStatus = margin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
				setHeaderTopMargin(margin);
			}
			break;
		default:
			// Any action other than down and move lands here, including up and cancel.
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				currentStatus = STATUS_REFRESHING;
				updateHeaderView();
				animateHeaderTo(0);
				if (listener != null) {
					// Called directly from the touch handler, so it runs on the main thread.
					listener.onRefresh();
				}
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				currentStatus = lastStatus = STATUS_REFRESH_FINISHED;
				animateHeaderTo(hideHeaderHeight);
			} else {
				// While refreshing, or with no pull under way, the event is left to the list.
				return false;
			}
			return true;
		}
		if (currentStatus == STATUS_PULL_TO_REFRESH || currentStatus == STATUS_RELEASE_TO_REFRESH) {
			// True only on the first event of a pull, while lastStatus is not yet a pull status.
			if (lastStatus != STATUS_PULL_TO_REFRESH && lastStatus != STATUS_RELEASE_TO_REFRESH) {
				// 开始下拉：取消列表的按下，松手时不会点中列表项
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			updateHeaderView();
			return true;
		}
		return false;
	}

	/**
	 * @param listener 刷新回调
	 * @param id 区分不同界面的上次更新时间
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
		this.id = id;
		refreshUpdatedAtValue();
	}

	/**
	 * 刷新结束：记下时间，收起头部
	 */
	public void finishRefreshing() {
		currentStatus = STATUS_REFRESH_FINISHED;
		// Stored under updated_at plus the id, e.g. updated_at3 for id 3.
		preferences.edit().putLong(UPDATED_AT + id, System.currentTimeMillis()).apply();
		animateHeaderTo(hideHeaderHeight);
	}

	private void setIsAbleToPull(MotionEvent event) {
		View firstChild = listView.getChildAt(0);
		// An empty list, or a first item flush with the top, counts as being at the top.
		boolean atTop = firstChild == null
				|| (listView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0);
		if (atTop && !ableToPull) {
			// On reaching the top, the pull distance is measured from this point instead of the
			// original down point.
			yDown = event.getRawY();
		}
		ableToPull = atTop;
	}

	private void setHeaderTopMargin(int margin) {
		headerLayoutParams.topMargin = margin;
		header.setLayoutParams(headerLayoutParams);
	}

	private void animateHeaderTo(int margin) {
		if (animator != null) {
			// A running animation is cancelled so two animators never set the margin at the same
			// time.
			animator.cancel();
		}
		// Starts from the current margin, so an interrupted drag or animation continues without a
		// jump.
		animator = ValueAnimator.ofInt(headerLayoutParams.topMargin, margin);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setHeaderTopMargin((Integer) a.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void updateHeaderView() {
		if (lastStatus == currentStatus) {
			return;
		}
		if (currentStatus == STATUS_REFRESHING) {
			description.setText(getResources().getString(R.string.refreshing));
			progressBar.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.GONE);
		} else {
			description.setText(getResources().getString(currentStatus == STATUS_PULL_TO_REFRESH
					? R.string.pull_to_refresh : R.string.release_to_refresh));
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// 松手可刷新时箭头朝上
			arrow.setRotation(currentStatus == STATUS_RELEASE_TO_REFRESH ? 180 : 0);
		}
		lastStatus = currentStatus;
		// Redraws the elapsed time each time the header changes state.
		refreshUpdatedAtValue();
	}

	private void refreshUpdatedAtValue() {
		// -1 marks a key never written. E.g. 90 minutes passed falls in the hour branch as 90 / 60
		// = 1, shown as 1小时; a stored time later than now gives time_error.
		long lastUpdateTime = preferences.getLong(UPDATED_AT + id, -1);
		long timePassed = System.currentTimeMillis() - lastUpdateTime;
		String value;
		if (lastUpdateTime == -1) {
			value = getResources().getString(R.string.not_updated_yet);
		} else if (timePassed < 0) {
			value = getResources().getString(R.string.time_error);
		} else if (timePassed < ONE_MINUTE) {
			value = getResources().getString(R.string.updated_just_now);
		} else if (timePassed < ONE_HOUR) {
			value = String.format(getResources().getString(R.string.updated_at), timePassed / ONE_MINUTE + "分钟");
		} else if (timePassed < ONE_DAY) {
			value = String.format(getResources().getString(R.string.updated_at), timePassed / ONE_HOUR + "小时");
		} else {
			value = String.format(getResources().getString(R.string.updated_at), timePassed / ONE_DAY + "天");
		}
		updateAt.setText(value);
	}

	public interface PullToRefreshListener {
		/**
		 * 在主线程调用
		 */
		void onRefresh();
	}
}
