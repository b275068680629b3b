/*
 * Feeds a grid of picked images that ends with a camera cell for adding another, until four images
 * are held. getCount and isShowAddItem both place the add cell at the index equal to the list
 * size. getView draws that cell with the camera drawable; every other cell loads the image at its
 * position through ImageManager at 100 by 100.
 */
package com.fenvetix.hicard.discount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.discount.bean.ImageItem;
import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter1 extends BaseAdapter {

	private Context mContext;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();

	public ImagePublishAdapter1(Context context, List<ImageItem> list) {
		mContext = context;
		mDataList = list;
	}

	@Override
	public int getCount() {
		// A null list gives only the add cell, and four images fill the grid with no add cell.
		// Otherwise one extra cell follows the images: two images give three cells, and the third
		// is the add cell.
		int pubImg = 1;

		if (null == mDataList) {
			pubImg = 1;
		} else if (mDataList.size() == 4) {
			pubImg = 4;
		} else {
			pubImg = mDataList.size() + 1;
		}

		return pubImg;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// With four images, positions map straight to items. Otherwise position p returns item p -
		// 1, and position 0 returns null.
		if (mDataList != null && mDataList.size() == 4) {
			obj = mDataList.get(position);
		} else if (mDataList != null && position - 1 >= 0 && position <= mDataList.size()) {
			obj = mDataList.get(position - 1);
			
		} else {
			obj = null;
		}

		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on each call instead of reusing convertView; the lint
		// annotation above silences the warning about that.
		convertView = View.inflate(mContext, R.layout.item_publish, null);
		ImageView imageIv = (ImageView) convertView
				.findViewById(R.id.item_grid_image);
		if (isShowAddItem(position)) {
			imageIv.setImageResource(R.drawable.feedback_camera);
			imageIv.setVisibility(View.VISIBLE);
		} else {
			ImageItem imageItem = mDataList.get(position);
			ImageManager manager = ImageManager.getInstance(mContext);
			manager.displayImage(imageIv, imageItem.sourcePath,
					R.drawable.default_picture_medium, 100, 100);
		}
		return convertView;
	}

	/** 是否显示添加按钮 **/
	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		// With four images the count is also four, so no position reaches the size and the add
		// cell never appears.
		return position == size;
	}

	private Bitmap decodeBitmap(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image's dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int widthRadio = (int) Math.ceil((options.outWidth)
				/ (DensityUtil.dip2px(mContext, 80.0F)));
		int heightRadio = (int) Math.ceil((options.outHeight)
				/ (DensityUtil.dip2px(mContext, 80.0F)));
		// Subsampling applies only when both ratios exceed 1, and then uses the larger one. Ratios
		// 3 and 2 give inSampleSize 3, while ratios 3 and 1 decode at full size.
		if (widthRadio > 1 && heightRadio > 1) {
			if (widthRadio > heightRadio) {
				options.inSampleSize = widthRadio;
			} else {
				options.inSampleSize = heightRadio;
			}
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagePath, options);
	}
}
