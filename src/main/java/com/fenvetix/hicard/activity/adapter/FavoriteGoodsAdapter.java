/*
 * Shows favorited products. Each row has a remotely loaded icon, a name, a discounted price, a
 * usage count and a struck-through original price. The adapter owns a private list filled by
 * copying the references from the given lists. The add, replace, remove and clear methods each
 * change that list and then redraw.
 */
package com.fenvetix.hicard.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.FavoriteProductsBean;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的商品列表adapter
 */
public class FavoriteGoodsAdapter extends BaseAdapter{
	/**
	 * getList hands this list out directly, so changes a caller makes to it show on screen only
	 * after the next notifyDataSetChanged.
	 */
	private List<FavoriteProductsBean.FavoriteProductsItem> items = new ArrayList<>();
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;
	public FavoriteGoodsAdapter(Context context, List<FavoriteProductsBean.FavoriteProductsItem> list) {
		// Round-image display options shared by every row's icon load.
		options = ImageLoaderManager.getRoundImageOptions();
		if(list != null){
			items.addAll(list);
		}
		mLayoutInflater = LayoutInflater.from(context);
	}
	public FavoriteGoodsAdapter(Context context) {
		this(context, null);
	}
	/**
	 * 移除一个item
	 * @param position
	 */
	public void removeItem(int position){
		// An index outside 0..size-1 makes ArrayList throw IndexOutOfBoundsException.
		items.remove(position);
		notifyDataSetChanged();
	}
	/**
	 * 添加若干item
	 * @param list
	 */
	public void addListItemData(List<FavoriteProductsBean.FavoriteProductsItem> list){
		if(list != null){
			items.addAll(list);
			notifyDataSetChanged();
		}
	}
	/**
	 * 更新item项
	 * @param list
	 */
	public void updataItemData(List<FavoriteProductsBean.FavoriteProductsItem> list){
		// A null list leaves the current items unchanged, while an empty list clears them.
		if(list != null){
			items.clear();
			items.addAll(list);
			notifyDataSetChanged();
		}
	}
	/**
	 * 清空
	 */
	public void clearList(){
		items.clear();
		notifyDataSetChanged();
	}
	/**
	 * 获取列表
	 * @return
	 */
	public List<FavoriteProductsBean.FavoriteProductsItem> getList(){
		return items;
	}
	@Override
	public int getCount() {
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.favorite_pro_item,null);
			holder.product_icon = (ImageView) convertView.findViewById(R.id.product_icon);
			holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			holder.product_dis = (TextView) convertView.findViewById(R.id.product_dis);
			holder.product_person = (TextView) convertView.findViewById(R.id.product_person);
			holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
			// setFlags replaces the paint's flags with strike-through plus anti-aliasing. Setting
			// it at inflation is enough because the paint stays with the recycled view.
			holder.product_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			holder.product_distance = (TextView) convertView.findViewById(R.id.product_distance);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// ImageLoader fills the icon from the item's URL using the shared round options.
		ImageLoader.getInstance().displayImage(items.get(position).getIcon(), holder.product_icon, options);
		holder.product_name.setText(items.get(position).getName());
		// Both prices are prefixed with the yuan sign; the discounted one comes from getUser_dis
		// and the struck-through one from getPrice.
		holder.product_dis.setText("¥" + items.get(position).getUser_dis());
		holder.product_person.setText(items.get(position).getUse_count() + "人做过");
		holder.product_price.setText("¥" + items.get(position).getPrice());
		return convertView;
	}
	
	private class ViewHolder{
		ImageView product_icon;
		TextView product_name,product_dis,product_person,product_price,product_distance;
	}
}
