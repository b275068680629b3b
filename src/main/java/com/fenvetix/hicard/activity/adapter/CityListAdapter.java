/*
 * Lists the opened cities from the caller's list and marks the one whose select flag is true with
 * a check image. setSelect writes the flags straight into the shared beans, so the choice is part
 * of the data rather than of the rows. Each bind reads the flag back, so recycled rows always show
 * the right mark.
 */
package com.fenvetix.hicard.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.CityListBean;

import java.util.List;

/**
 * 开通城市列表adapter，当前选中的城市后面显示对勾
 */
public class CityListAdapter extends BaseAdapter {

	/**
	 * 直接使用调用方的列表，选中状态记在各城市的select上
	 */
	private List<CityListBean.ProvinceBean> mList;
	private LayoutInflater mLayoutInflater;

	public CityListAdapter(Context context, List<CityListBean.ProvinceBean> list) {
		this.mList = list;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 选中某个城市，其余城市取消选中
	 * 
	 * @param position
	 */
	public void setSelect(int position) {
		// At most one city ends up selected. For example, position 2 among 5 cities sets only
		// index 2 to true. A position of -1, or one past the end, clears every flag.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setSelect(i == position);
		}
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.city_item, parent, false);
			holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
			holder.right = (ImageView) convertView.findViewById(R.id.right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityListBean.ProvinceBean item = mList.get(position);
		holder.city_name.setText(item.getName());
		// 选中的城市显示对勾
		holder.right.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView city_name;
		ImageView right;
	}
}
