/*
 * Feeds the home-page grid with at most the first four brands of the caller's list, each cell
 * showing the brand's icon and name. A cell is inflated from top4_grid_item only when no recycled
 * view is offered, and its two views are kept in a ViewHolder on the tag. The adapter holds the
 * caller's list itself, so changes to that list show on the next refresh.
 */
package com.fenvetix.hicard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.discount.bean.BrandsResponse;
import com.fenvetix.hicard.imageloader.ImageManager;

import java.util.List;

/**
 * 首页品牌格子：只显示列表的前四个品牌
 */
public class Top4GirdAdapter extends BaseAdapter {
	private static final int TOP_COUNT = 4;

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<BrandsResponse.BrandsItem> mList;

	public Top4GirdAdapter(Context context, List<BrandsResponse.BrandsItem> list) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = list;
	}

	@Override
	public int getCount() {
		// This is the smaller of the list size and four: 7 brands show 4 cells, 2 brands show 2,
		// and an empty list shows none. The grid only asks getView for positions below this count,
		// so lookups stay in range.
		return mList.size() < TOP_COUNT ? mList.size() : TOP_COUNT;
	}

	@Override
	public Object getItem(int position) {
		// getItem does not apply the cap itself and relies on callers passing positions below
		// getCount.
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
			convertView = mLayoutInflater.inflate(R.layout.top4_grid_item, null);
			holder.brand_logo = (ImageView) convertView.findViewById(R.id.brand_logo);
			holder.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is requested with default_picture_medium as its default image.
		ImageManager.getInstance(mContext).displayImage(holder.brand_logo, mList.get(position).getIcon(), R.drawable.default_picture_medium);
		holder.brand_name.setText(mList.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView brand_logo;
		TextView brand_name;
	}
}
