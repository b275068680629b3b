/*
 * Stand-in for the Umeng share SDK's UMImage (not served here): the picture of a share — a bitmap
 * from the app's image cache (null when it was not cached) or the picture's URL.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Context context;
	private final Bitmap bitmap;
	private final String url;

	public UMImage(Context context, Bitmap bitmap) {
		this.context = context;
		this.bitmap = bitmap;
		this.url = null;
	}

	public UMImage(Context context, String url) {
		this.context = context;
		this.bitmap = null;
		this.url = url;
	}

	/** The bitmap, or null for a picture given by URL. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The URL, or null for a picture given as a bitmap. */
	public String getUrl() {
		return url;
	}

	public Context getContext() {
		return context;
	}
}
