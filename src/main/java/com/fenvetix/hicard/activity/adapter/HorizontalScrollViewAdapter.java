/*
 * Backs a row of technician avatars and tracks which one is picked. Each item's own isSelected
 * flag decides whether its check box shows. selectedPosition mirrors the picked index, so
 * getSelectTechnician() can return the item without scanning. selectTechnician() toggles or moves
 * the pick and unflags every other item, clearTechnician() drops it, and update() swaps in new
 * data; each ends with notifyDataSetChanged() so getView() redraws rows from the flags.
 */
package com.fenvetix.hicard.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.AllTechnicianBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HorizontalScrollViewAdapter extends BaseAdapter {
	
	private static final String TAG = "HorizontalScrollViewAdapter";

	/**
	 * The list passed to the constructor is kept, not copied, so update(), selectTechnician() and
	 * clearTechnician() change the caller's list and its items directly.
	 */
	private List<AllTechnicianBean.AllTechnicianItem> mDatas;

	private Context mContext;

	private LayoutInflater mInflater;
	
	/**
	 * Index of the picked item, or -1 when none is picked; the constructor leaves it at -1
	 * whatever flags the initial items carry.
	 */
	private int selectedPosition = -1;

	public HorizontalScrollViewAdapter(Context context,
			List<AllTechnicianBean.AllTechnicianItem> mDatas) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return this.mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a fresh options object on every call, so every getView() bind creates one rather than
	 * sharing a single instance.
	 */
	private DisplayImageOptions getWholeOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar_holder)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_avatar_holder)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_avatar_holder)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型//
				.delayBeforeLoading(0)
				// delayInMillis为你设置的下载前的延迟时间
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(10))// 是否设置为圆角，弧度为多少
				.build();
		return options;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are inflated only when no recycled view is given; the holder stored as the tag lets
		// a recycled row skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.technician_item, parent,false);
			holder.select_check_box = (CheckBox) convertView
					.findViewById(R.id.technician_select);
			holder.technician_avatar = (ImageView) convertView
					.findViewById(R.id.technician_avatar);
			holder.technician_name = (TextView) convertView
					.findViewById(R.id.techician_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Positions past the end of the list and null items skip binding entirely.
		if(position < mDatas.size()) {
			AllTechnicianBean.AllTechnicianItem item = mDatas.get(position);
			if(item != null) {
				// Both visibility and checked state are set in each branch because a recycled row
				// still carries the previous item's state.
				if(item.isSelected()) {
					holder.select_check_box.setVisibility(View.VISIBLE);
					holder.select_check_box.setChecked(true);
				} else {
					holder.select_check_box.setVisibility(View.GONE);
					holder.select_check_box.setChecked(false);
				}
				ImageLoader.getInstance().displayImage(item.getIcon(), holder.technician_avatar, this.getWholeOptions());
				holder.technician_name.setText(item.getName());
			}
		}
		return convertView;
	}
	
	/**
	 * Recomputes selectedPosition from the isSelected flags of the new items and refreshes the view.
	 */
	public void update(List<AllTechnicianBean.AllTechnicianItem> data) {
		// Clearing and then adding replaces the contents of the existing list in place; the list
		// reference itself stays the same.
		mDatas.clear();
		mDatas.addAll(data);
		selectedPosition = -1;
		// Only the first flagged item counts: for flags false, true, true the position becomes 1.
		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i) != null && mDatas.get(i).isSelected()) {
				selectedPosition = i;
				break;
			}
		}
		notifyDataSetChanged();
	}

	private class ViewHolder {
		CheckBox select_check_box;
		ImageView technician_avatar;
		TextView technician_name;
	}
	
	/**
	 * Walks every item so that all others end up unflagged. Example: with selectedPosition 2 and
	 * item 2 flagged, index 2 unflags it and resets to -1, a toggle. Index 4 instead flags item 4,
	 * sets selectedPosition to 4 and unflags item 2.
	 */
	public void selectTechnician(int index){
		for(int i=0;i<mDatas.size();i++){
			if(index == i){
				if(selectedPosition == index && mDatas.get(i).isSelected()){
					mDatas.get(i).setSelected(false);
					selectedPosition = -1;
				} else {
					mDatas.get(i).setSelected(true);
					selectedPosition = index;
				}
			}else{
				mDatas.get(i).setSelected(false);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Looks the item up by the stored index, or returns null when the index is -1.
	 */
	public AllTechnicianBean.AllTechnicianItem getSelectTechnician(){
		// selectedPosition is recomputed by update(), so it stays within the list.
		return selectedPosition >= 0 ? mDatas.get(selectedPosition) : null;
	}
	
	public void clearTechnician() {
		// Only the tracked item's flag is cleared; flags on other items are left as they are.
		if(selectedPosition >= 0) {
			mDatas.get(selectedPosition).setSelected(false);
		}
		selectedPosition = -1;
		notifyDataSetChanged();
	}
}
