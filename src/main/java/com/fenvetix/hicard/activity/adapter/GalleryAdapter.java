/*
 * Feeds a Gallery with one image per pop-up activity item. Each item is an ImageView built in
 * code, with a fixed size derived from the screen size passed in. Universal Image Loader fills
 * each image using the default options from ImageLoaderManager.
 */
package com.fenvetix.hicard.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenvetix.hicard.activity.bean.PopItemBean;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动弹出页的画廊adapter：每个活动一张图，图的大小按屏幕宽高取比例
 */
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private List<PopItemBean> mList;
	//每张图的宽、高
	private int itemWidth;
	private int itemHeight;
	private DisplayImageOptions options;

	/**
	 * @param context
	 * @param width 屏幕宽度（像素），图宽取其4/5
	 * @param height 屏幕高度（像素），图高取其3/5
	 * @param list 活动列表
	 */
	public GalleryAdapter(Context context, int width, int height, List<PopItemBean> list) {
		this.mContext = context;
		this.mList = list;
		// Integer math truncates the result: a 1080 by 1920 screen gives 864 by 1152, and a width
		// of 1081 gives 4324 / 5 = 864.
		this.itemWidth = width * 4 / 5;
		this.itemHeight = height * 3 / 5;
		this.options = ImageLoaderManager.getDefultImageOptions();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			// The layout params are Gallery.LayoutParams because the image's parent is the
			// Gallery, and FIT_CENTER keeps the picture's aspect ratio inside that fixed box.
			imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			// A recycled view is assumed to be one of the ImageViews built above, so it already
			// has its size and scale type.
			imageView = (ImageView) convertView;
		}
		ImageLoader.getInstance().displayImage(mList.get(position).getIcon(), imageView, options);
		return imageView;
	}
}
