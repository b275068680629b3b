/*
 * Shows favorited shops with a logo, brand and branch name, label, discount, business district,
 * distance, star rating and visitor count. The adapter copies the given items into its own list,
 * and the add, replace, remove and clear methods change that list and then redraw. getView turns
 * raw fields into display text. The score becomes half as many stars, the distance goes through
 * DistanceUtil, and the top discount goes through NumberFormatUtils, with the discount badge
 * hidden when there is none.
 */
package com.fenvetix.hicard.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.FavoriteShopsBean;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.fenvetix.hicard.utils.DistanceUtil;
import com.fenvetix.hicard.utils.NumberFormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的商家列表
 */
public class FavoriteShopAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Owned by the adapter; getList returns this same object.
	 */
	private List<FavoriteShopsBean.FavoriteBrandsItem> mList = new ArrayList<>();
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;
	public FavoriteShopAdapter(Context context, List<FavoriteShopsBean.FavoriteBrandsItem> list) {
		mContext = context;
		if(list != null){
			mList.addAll(list);
		}
		mLayoutInflater = LayoutInflater.from(mContext);
		options = ImageLoaderManager.getRoundImageOptions();
	}
	/**
	 * 添加若干item
	 * @param list
	 */
	public void addListItemData(List<FavoriteShopsBean.FavoriteBrandsItem> list){
		if(list != null){
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	/**
	 * 更新item项
	 * @param list
	 */
	public void updataItemData(List<FavoriteShopsBean.FavoriteBrandsItem> list){
		// Null keeps the current items; an empty list clears them.
		if(list != null){
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	/**
	 * 移除item
	 * @param position
	 */
	public void removeItem(int position){
		// Throws IndexOutOfBoundsException when position is outside the list.
		mList.remove(position);
		notifyDataSetChanged();
	}
	/**
	 * 清空列表
	 */
	public void clearList(){
		mList.clear();
		notifyDataSetChanged();
	}
	/**
	 * 获取列表数据
	 * @return
	 */
	public List<FavoriteShopsBean.FavoriteBrandsItem> getList(){
		return mList;
	}
	public FavoriteShopAdapter(Context context) {
		this(context, null);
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.favorite_item, null);
			holder.businessDistrict = (TextView) convertView.findViewById(R.id.businessDistrict);
			
			holder.brand_logo = (ImageView) convertView.findViewById(R.id.brand_logo);
			holder.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
			
			holder.brand_branch = (TextView) convertView.findViewById(R.id.brand_branch);
			holder.brand_rb = (RatingBar) convertView.findViewById(R.id.brand_rb);
			holder.brand_label = (TextView) convertView.findViewById(R.id.brand_label);
			// setFlags replaces all paint flags, so only anti-aliasing stays on for the label.
			holder.brand_label.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			holder.brand_dis = (TextView) convertView.findViewById(R.id.brand_dis);
			holder.discount_desc = (TextView) convertView.findViewById(R.id.discount_desc);
			holder.brand_location = (TextView) convertView.findViewById(R.id.brand_location);
			holder.favorite_price_dis = (TextView) convertView.findViewById(R.id.favorite_price_dis);
			holder.brand_rb_score = (TextView) convertView.findViewById(R.id.brand_rb_score);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The logo loads through ImageLoader with the round options built in the constructor.
		ImageLoader.getInstance().displayImage(mList.get(position).getIcon(), holder.brand_logo, options);
		holder.brand_name.setText(mList.get(position).getBrand_name());
		
		// The branch name is wrapped in parentheses, e.g. a name "X" shows as "(X)".
		holder.brand_branch.setText("(" + mList.get(position).getName() + ")");
		holder.brand_label.setText(mList.get(position).getLabel());
		holder.brand_dis.setText(mList.get(position).getHigh_dis() + "折");
		holder.discount_desc.setText(mList.get(position).getDic_desc());
		
		holder.businessDistrict.setText(mList.get(position).getShopcentre());
		
		try {
			// The score arrives as a string and is halved for the stars, e.g. "8.0" gives a rating
			// of 4. If parsing throws, the catch sets the rating to 0.
			holder.brand_rb.setRating(Float.parseFloat(mList.get(position).getScore()) / 2);
			// A count of zero hides the visitor text instead of showing "0人光顾".
			if(mList.get(position).getUse_count() == 0){
				holder.brand_rb_score.setVisibility(View.GONE);
			}else{
				holder.brand_rb_score.setVisibility(View.VISIBLE);
				holder.brand_rb_score.setText(mList.get(position).getUse_count() + "人光顾");
			}
		} catch (Exception e) {
			holder.brand_rb.setRating(0);
		}
		// Made visible on every row, whether or not the score parsed.
		holder.brand_rb.setVisibility(View.VISIBLE);
		holder.brand_location.setText(DistanceUtil.conversionDistance(mList.get(position).getDistance()));
		// The formatted discount decides the badge: the results "无折扣" and "0.0折" hide it, and any
		// other text is shown as is.
		String dis = NumberFormatUtils.conversionDiscount(mList.get(position).getHigh_dis());
		if(dis.equals("无折扣") || dis.equals("0.0折")){
			holder.favorite_price_dis.setVisibility(View.GONE);
			
		}else{
			holder.favorite_price_dis.setVisibility(View.VISIBLE);
			holder.favorite_price_dis.setText(dis);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView businessDistrict, brand_label, brand_name, brand_branch,
		 brand_dis, brand_location, favorite_price_dis, discount_desc, brand_rb_score;
		ImageView brand_logo;
		RatingBar brand_rb;
	}
}
