/*
 * Activity contract: get the swipe-back layout, toggle it, scroll to finish.
 */
package com.cd.libs.back;

public interface SwipeBackActivityBase {
	SwipeBackLayout getSwipeBackLayout();

	void setSwipeBackEnable(boolean enable);

	void scrollToFinishActivity();
}
