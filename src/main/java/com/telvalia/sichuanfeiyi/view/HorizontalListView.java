/*
 * Scrolls adapter views sideways, laying out only children that cover the visible width and
 * recycling the rest through one queue. nextX is the requested scroll offset and currentX the one
 * last applied; each layout pass shifts children by the difference, removes those that left the
 * view, adds new ones at either end and places them left to right from displayOffset. Gestures
 * only change nextX or start the scroller and request a layout, and a running fling keeps posting
 * further layouts until it ends.
 */
package com.telvalia.sichuanfeiyi.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表，数据变化时刷新，点击时回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * leftViewIndex is the adapter position just before the first child and rightViewIndex the one
	 * after the last child, so child i shows position leftViewIndex + 1 + i.
	 */
	private int leftViewIndex, rightViewIndex;
	/**
	 * maxX is the largest scroll offset, Integer.MAX_VALUE until the last item has been added;
	 * displayOffset is the first child's left edge in view coordinates.
	 */
	private int currentX, nextX, maxX, displayOffset;
	private boolean dataChanged = false;
	private Scroller scroller;
	private GestureDetector gesture;
	private Queue<View> removedViews = new LinkedList<View>();

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A data change keeps the scroll position: the next layout rebuilds every child at the
			// old offset.
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gesture = new GestureDetector(context, onGesture);
		initView();
	}

	private void initView() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
	}

	private void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void addAndMeasureChild(View child, int viewPos) {
		// 以 null 为父布局 inflate 的子项没有 LayoutParams
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// The offset is saved before initView zeroes it, so the rebuilt list starts where the
			// user was.
			int oldCurrentX = currentX;
			initView();
			removeAllViewsInLayout();
			nextX = oldCurrentX;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		// Scrolling from currentX 100 to nextX 130 gives dx = -30, so every child moves 30 px
		// left.
		int dx = currentX - nextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = nextX;
		// A running fling needs a layout per frame, so another pass is posted until the scroller
		// finishes.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillList(int dx) {
		View child = getChildAt(getChildCount() - 1);
		int edge = child == null ? 0 : child.getRight();
		// 向右补足
		while (edge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			// Reuses a removed view when one is queued; poll gives null otherwise, and the adapter
			// then creates one.
			child = adapter.getView(rightViewIndex, removedViews.poll(), this);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				// Last item's right edge in content coordinates minus the view width: width 300
				// and five 100 px items from offset 0 give maxX = 500 - 300 = 200, never below 0.
				maxX = Math.max(currentX + edge - getWidth(), 0);
			}
			rightViewIndex++;
		}
		child = getChildAt(0);
		edge = child == null ? 0 : child.getLeft();
		// 向左补足
		while (edge + dx > 0 && leftViewIndex >= 0) {
			child = adapter.getView(leftViewIndex, removedViews.poll(), this);
			addAndMeasureChild(child, 0);
			edge -= child.getMeasuredWidth();
			leftViewIndex--;
			// displayOffset moves left by each prepended width, so positionItems starts at the new
			// first child.
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			// Removing a child on the left moves the start right by its width and advances
			// leftViewIndex, keeping the position mapping intact.
			displayOffset += child.getMeasuredWidth();
			removedViews.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removedViews.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		displayOffset += dx;
		int left = displayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(left, 0, left + w, child.getMeasuredHeight());
			left += w;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, even ones children consume, so drags over clickable items
		// still scroll.
		return gesture.onTouchEvent(ev) || handled;
	}

	private GestureDetector.SimpleOnGestureListener onGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a rightward fling scrolls toward offset 0; the fling is
			// bounded to 0 through maxX.
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is positive when the finger moves left, which raises the offset and
			// reveals later items.
			nextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					int position = leftViewIndex + 1 + i;
					performItemClick(child, position, adapter.getItemId(position));
					break;
				}
			}
			return true;
		}
	};
}
