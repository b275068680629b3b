/*
 * Lists a shop's technicians in one of two row layouts, chosen at construction. The full layout
 * shows avatar, name and grade title; the sub layout shows avatar and name. The adapter owns its
 * list, which only grows through addListItemData, and an optional num caps how many rows are
 * reported. Avatars load through Universal Image Loader with the avatar options from
 * ImageLoaderManager.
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
import com.fenvetix.hicard.activity.bean.AllTechnicianBean;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师列表adapter：全部技师页用完整条目（头像、名字、头衔），商户详情页用小条目（头像、名字）并限制显示数目
 */
public class AllTechnicianAdapter extends BaseAdapter {

	//数据源
	private List<AllTechnicianBean.AllTechnicianItem> items = new ArrayList<AllTechnicianBean.AllTechnicianItem>();
	//布局加载器
	private LayoutInflater mLayoutInflater;
	//加载显示图片
	private DisplayImageOptions options;
	//是否为商户详情页中的小条目
	private boolean isSub;
	//返回条目的数目
	private int num;

	public AllTechnicianAdapter(Context context, boolean isSub) {
		// Passing 0 as num means no cap, so every item is shown.
		this(context, isSub, 0);
	}

	/**
	 * num小于等于0时显示全部条目；大于0时最多显示num个
	 */
	public AllTechnicianAdapter(Context context, boolean isSub, int num) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.isSub = isSub;
		this.num = num;
		options = ImageLoaderManager.getAvatarImageOptions();
	}

	/**
	 * 添加条目
	 * @param list
	 */
	public void addListItemData(List<AllTechnicianBean.AllTechnicianItem> list) {
		if (list != null) {
			// Items are appended and never replaced, so adding the same page twice shows its rows
			// twice. A null list is ignored and does not trigger a refresh.
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		//如果传递了大于0的数值，则表明需要展示指定数目的数据，反之则显示全部数据
		if (num > 0 && items.size() >= num) {
			return num;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
			if (isSub) {
				// Inflating against the parent with attachToRoot false applies the row's layout
				// params without adding the row to the list yet.
				convertView = mLayoutInflater.inflate(R.layout.all_technician_item_sub, parent, false);
			} else {
				convertView = mLayoutInflater.inflate(R.layout.all_technician_item, parent, false);
				// jishi_title is looked up only for the full layout, so in sub mode it stays null
				// and the check below skips it. isSub never changes, so a recycled row always has
				// the matching layout.
				holder.jishi_title = (TextView) convertView.findViewById(R.id.jishi_title);
			}
			holder.jishi_icon = (ImageView) convertView.findViewById(R.id.jishi_icon);
			holder.jishi_name = (TextView) convertView.findViewById(R.id.jishi_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AllTechnicianBean.AllTechnicianItem item = items.get(position);
		// The image loader's getInstance must have been initialized before the first row is bound.
		ImageLoader.getInstance().displayImage(item.getIcon(), holder.jishi_icon, options);
		holder.jishi_name.setText(item.getName());
		if (holder.jishi_title != null) {
			holder.jishi_title.setText(item.getTitle());
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView jishi_icon;
		TextView jishi_name;
		TextView jishi_title;
	}
}
