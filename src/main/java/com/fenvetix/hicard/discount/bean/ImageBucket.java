/*
 * Public fields with no methods; count starts at 0, selected at false, and imageList stays null
 * until assigned.
 */
package com.fenvetix.hicard.discount.bean;

import java.util.List;

/**
 * 媒体库存储的图片按文件夹分组
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	public boolean selected = false;
	
}
