/*
 * Groups image items under a bucket name, with a count field that starts at zero.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
