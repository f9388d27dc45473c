/*
 * Describes one image by its id and two paths, with a selection flag that starts false.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.io.Serializable;

public class ImageItem implements Serializable   {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	 
}
