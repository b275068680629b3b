/*
 * Turns nearby-shop items into rows showing logo, brand and branch names, a star rating, a label,
 * distance, top discount and offer text. The adapter holds the list passed to its constructor, so
 * addListItemData appends to that same list. Each getView reads the item at its position and fills
 * a cached ViewHolder.
 */
package com.fenvetix.hicard.discount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.discount.bean.NearShopResponse;
import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.util.Util;

import java.util.List;

public class LocationListAdapter extends BaseAdapter {
	private List<NearShopResponse.NearShopItem> mList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Appends to the held list without calling notifyDataSetChanged, so the caller has to trigger
	 * the redraw.
	 */
	public void addListItemData(List<NearShopResponse.NearShopItem> list){

		// A null list here would throw, since addAll is called on it directly.
		this.mList.addAll(list);
		
	}
	public LocationListAdapter(Context context, List<NearShopResponse.NearShopItem> list) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The consume record text and bind button are hidden once, at inflation. Nothing in
			// this adapter shows them again, so recycled rows keep them hidden.
			convertView = mLayoutInflater.inflate(R.layout.brand_item, null);
			holder.consume_record = (TextView)convertView.findViewById(R.id.consume_record);
			holder.consume_record.setVisibility(View.GONE);
			holder.brand_logo = (ImageView)convertView.findViewById(R.id.brand_logo);
			holder.brand_name = (TextView)convertView.findViewById(R.id.brand_name);
			holder.brand_branch = (TextView)convertView.findViewById(R.id.brand_branch);
			holder.brand_rb = (RatingBar)convertView.findViewById(R.id.brand_rb);
			holder.bind_btn = (ImageView)convertView.findViewById(R.id.bind_btn);
			holder.bind_btn.setVisibility(View.GONE);
			holder.brand_lable = (TextView)convertView.findViewById(R.id.brand_lable);
			holder.brand_distance = (TextView)convertView.findViewById(R.id.brand_distance);
			holder.brand_high_dis = (TextView)convertView.findViewById(R.id.brand_high_dis);
			holder.discount_desc = (TextView)convertView.findViewById(R.id.discount_desc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// 商家LOGO
		ImageManager.getInstance(mContext).displayImage(holder.brand_logo, mList.get(position).getLogo(), R.drawable.default_picture_medium);
		// 商家名称
		holder.brand_name.setText(mList.get(position).getBrand_name());
		// 门店名称
		holder.brand_branch.setText("("+mList.get(position).getName()+")");
		// 打分星星数
		try {
			// The score string is halved to get stars, so "8" gives 4. A score that is null or not
			// a number ends up in the catch below.
			holder.brand_rb.setRating(Float.parseFloat(mList.get(position).getScore())/2);
		} catch (Exception e) {
			// Falls back to zero stars so that a bad score never leaves a recycled row showing the
			// previous shop's rating.
			holder.brand_rb.setRating(0);
		}
		// The label, the distance formatted by Util.conversionDistance, the discount with its 折
		// suffix and the offer text are all set on every call. This way a recycled row always
		// shows the current item.
		holder.brand_lable.setText(mList.get(position).getLabel());
		// 商家距离  
		holder.brand_distance.setText(Util.conversionDistance(mList.get(position).getDistance()));
		// 折扣
		holder.brand_high_dis.setText(mList.get(position).getBrand_high_dis()+"折");
		// 商家优惠
		holder.discount_desc.setText(mList.get(position).getDic_desc());

		// The branch name is shown wrapped in parentheses, so a branch X reads as "(X)".
		return convertView;
	}
	/**
	 * Holds each row's child views so a recycled row can skip findViewById.
	 */
	private class ViewHolder {
		TextView consume_record;
		ImageView brand_logo;
		TextView brand_name;
		TextView brand_branch;
		RatingBar brand_rb;
		ImageView bind_btn;
		TextView brand_comment_count;
		TextView brand_lable;
		TextView brand_distance;
		TextView brand_high_dis;
		TextView discount_desc;
		
	}

}
