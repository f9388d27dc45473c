/*
 * Declares a callback that receives an index together with a string value.
 */
package com.telvalia.sichuanfeiyi.adapter;

public interface MyBaseSpinnerAdapter {
	public void setIndex(int index,String v);
}
