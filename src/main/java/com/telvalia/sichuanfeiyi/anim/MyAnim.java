/*
 * Lets an animation carry an int id and an object tag.
 */
package com.telvalia.sichuanfeiyi.anim;

public interface MyAnim {

	public int getId();

	public void setId(int id);

	public Object getTag();

	public void setTag(Object tag);

}
