/*
 * Binds a list of technicians to rows that show an avatar, a name and a check box, and keeps at
 * most one technician selected. selectTechnician flips the tapped item's selected flag, clears
 * every other item's flag, records the index in selectedPosition and then asks the list to redraw.
 * getView shows the check box only for the item whose flag is set. getSelectTechnician reads back
 * the recorded index, and update replaces the contents and forgets the selection.
 */
package com.fenvetix.hicard.discount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.discount.bean.TechnicianItem;
import com.fenvetix.hicard.imageloader.ImageManager;

import java.util.List;

public class HorizontalScrollViewAdapter extends BaseAdapter{

	private static final String TAG = "HorizontalScrollViewAdapter";

	private List<TechnicianItem> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Index of the selected technician, or -1 when none is selected. selectTechnician keeps it in
	 * step with the items' own selected flags.
	 */
	private int selectedPosition = -1;// 选中的位置

	public HorizontalScrollViewAdapter(Context context, List<TechnicianItem> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = list;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and caches the child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.technician_item,
					parent, false);
			viewHolder.select_check_box = (CheckBox) convertView
					.findViewById(R.id.technician_select);
			viewHolder.technician_avatar = (ImageView) convertView
					.findViewById(R.id.technician_avatar);
			viewHolder.technician_name = (TextView) convertView
					.findViewById(R.id.techician_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		TechnicianItem item = mDatas.get(position);
		if(item!=null){
			// Each branch sets both visibility and checked state, because a recycled row may still
			// carry the previous item's state.
			if(item.isSelected()){
				viewHolder.select_check_box.setVisibility(View.VISIBLE);
				viewHolder.select_check_box.setChecked(true);
			}else{
				viewHolder.select_check_box.setVisibility(View.GONE);
				viewHolder.select_check_box.setChecked(false);
			}
		}
		ImageManager.getInstance(mContext).displayImage(
				viewHolder.technician_avatar,item.getIcon(), R.drawable.default_picture_medium);
		viewHolder.technician_name.setText(item.getName());
		return convertView;
	}
	
	/**
	 * Copies the new items into the held list and drops the selection, but does not itself notify
	 * the view of the change.
	 */
	public void update(List<TechnicianItem> data){
		mDatas.clear();
		mDatas.addAll(data);
		selectedPosition = -1;
	}
	

	private class ViewHolder {
		CheckBox select_check_box;
		ImageView technician_avatar;
		TextView technician_name;
	}
	
	public void selectTechnician(int position){
		for(int i =0 ; i< mDatas.size();i++){
			if(position == i){
				// A second tap on the already selected item deselects it. For example, tapping 2
				// with nothing selected sets item 2 and selectedPosition 2, and tapping 2 again
				// clears both. Tapping 3 instead clears item 2 in the else branch and selects 3.
				if(selectedPosition == position && mDatas.get(i).isSelected()){// 如果为当前选中状态，则取消选中
					mDatas.get(i).setSelected(false);
					selectedPosition = -1;
				}else{
					mDatas.get(i).setSelected(true);
					selectedPosition = position;
				}
				
			}else{
				mDatas.get(i).setSelected(false);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Returns null when nothing is selected, for instance after the selected item is tapped a
	 * second time.
	 */
	public TechnicianItem getSelectTechnician(){
		// Relies on selectedPosition still being a valid index; update resets it to -1.
		return (selectedPosition>=0)?mDatas.get(selectedPosition):null;
	}
}
