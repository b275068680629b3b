/*
 * Image record with path fields and a selection flag; the fixed serialVersionUID keeps its
 * serialized form readable when compatible fields change.
 */
package com.fenvetix.hicard.discount.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = -7188270558443739436L;
	
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public String cpsPath;
	public boolean isSelected = false;
	
	
}
