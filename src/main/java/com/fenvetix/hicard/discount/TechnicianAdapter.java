/*
 * Feeds a list view with technician rows and tracks one chosen technician. update replaces the
 * adapter's own list and clears the tracked index, selectTechnician moves the selected flag
 * between items, and getView turns each item's flag into its row's check box state. Neither update
 * nor selectTechnician calls notifyDataSetChanged, so the caller must call it for rows to redraw.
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
import com.fenvetix.hicard.activity.bean.AllTechnicianBean;
import com.fenvetix.hicard.imageloader.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class TechnicianAdapter extends BaseAdapter {
	
	private final static String TAG = "TechnicianAdapter";
	
	private LayoutInflater mLayoutInflater;
	
	private Context mContext;
	
	private List<AllTechnicianBean.AllTechnicianItem> data;
	
	/**
	 * Index of the currently selected item, or -1 when nothing has been chosen; update resets it
	 * to -1.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Stored as the row's tag, so a recycled row reuses these views instead of repeating the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		
		CheckBox select_check_box;
		
		ImageView technician_avatar;
		
		TextView technician_name;
		
	}
	
	public TechnicianAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		data = new ArrayList<AllTechnicianBean.AllTechnicianItem>();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		
		return data.get(position);
	}
	
	public long getItemId(int position) {
		
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = mLayoutInflater.inflate(R.layout.technician_item, null);
			viewHolder.select_check_box = (CheckBox) convertView.findViewById(R.id.technician_select);
			viewHolder.technician_avatar = (ImageView) convertView.findViewById(R.id.technician_avatar);
			viewHolder.technician_name = (TextView) convertView.findViewById(R.id.techician_name);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		AllTechnicianBean.AllTechnicianItem item = data.get(position);
		if(item != null) {
			// Both branches are needed because a recycled row's check box keeps whatever state the
			// previous item left on it.
			if(item.isSelected()) {
				viewHolder.select_check_box.setChecked(true);
			} else {
				viewHolder.select_check_box.setChecked(false);
			}
		}
		
		viewHolder.technician_name.setText(item.getName());
		ImageManager.getInstance(mContext).displayImage(viewHolder.technician_avatar , item.getIcon() , R.drawable.default_picture_medium);
		
		return convertView;
	}
	
	public void update(List<AllTechnicianBean.AllTechnicianItem> data) {
		// Passing null makes addAll throw after the old items have already been cleared.
		this.data.clear();
		this.data.addAll(data);
		selectedPosition = -1;
	}
	
	/**
	 * Expects position to be a valid index in the current list. Example: selecting 2 then 5 clears
	 * item 2's flag, sets item 5's and stores 5; selecting 5 again clears and re-sets the same
	 * item, so it stays selected.
	 */
	public void selectTechnician(int position) {
		// nothing is selected yet on the first call
		if (selectedPosition >= 0) {
			data.get(selectedPosition).setSelected(false);
		}
		data.get(position).setSelected(true);
		selectedPosition = position;
	}
	
	public AllTechnicianBean.AllTechnicianItem getSelectTechnician() {
		
		// Returns null until a selection is made, and again after every update.
		return selectedPosition >= 0 ? data.get(selectedPosition) : null;
	}

}
