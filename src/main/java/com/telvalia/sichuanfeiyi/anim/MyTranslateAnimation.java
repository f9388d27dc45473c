/*
 * A TranslateAnimation that also carries an int id and an arbitrary tag through MyAnim, so one
 * shared listener can tell which animation ended. Until set, the id is 0 and the tag is null.
 */
package com.telvalia.sichuanfeiyi.anim;

import android.view.animation.TranslateAnimation;

/**
 * 带id和tag的移动动画，供共用的监听器区分是哪个动画结束
 */
public class MyTranslateAnimation extends TranslateAnimation implements MyAnim {

	private int id;
	private Object tag;

	public MyTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}
}
