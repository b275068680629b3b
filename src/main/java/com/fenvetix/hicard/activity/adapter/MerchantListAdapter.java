/*
 * Shows merchants as rows with a logo, brand and branch name, a category label, a rating, the
 * distance, a visit count, the best discount and an optional favourite or consumption mark. The
 * adapter owns its own ArrayList. The constructor seeds it, addListItemData() grows it,
 * removeItem() shrinks it and clearList() empties it, and each of these calls
 * notifyDataSetChanged(). getView() reads the item at the position afresh for every field and uses
 * one DisplayImageOptions built in the constructor.
 */
package com.fenvetix.hicard.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.MerchantListBean;
import com.fenvetix.hicard.utils.DistanceUtil;
import com.fenvetix.hicard.utils.NumberFormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/*************************************************************************
 * Description:  商家列表adapter
 **************************************************************************/
public class MerchantListAdapter extends BaseAdapter {
	
	/**
	 *  ListView中展示的商家数据集合
	 */
	private ArrayList<MerchantListBean.MerchantItem> mList = new ArrayList<MerchantListBean.MerchantItem>();
	/**
	 * 是否应该显示状态
	 */
	private boolean mIsShowState = false;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	/**
	 * Copies the given items into the adapter's own list, so later additions to the caller's list
	 * do not show here; isShowfState decides once, for the adapter's life, whether getView() draws
	 * the state mark.
	 */
	public MerchantListAdapter(Context context, ArrayList<MerchantListBean.MerchantItem> list,boolean isShowfState) {
		this.mContext = context;
		this.mList.addAll(list);
		mLayoutInflater = LayoutInflater.from(mContext);
		mIsShowState=isShowfState;
		// Built once here and shared by every getView() call instead of being rebuilt for each
		// row.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.round_defult) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.round_defult) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.round_defult) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型//
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.displayer(new RoundedBitmapDisplayer(10))// 是否设置为圆角，弧度为多少
				.build();
	}

	
	/**
	 *  适配器中添加数据
	 * @param list
	 */
	public void addListItemData(ArrayList<MerchantListBean.MerchantItem> list) {
		this.mList.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public void removeItem(int position){
		// Removes by index; an index outside 0 to size-1 throws IndexOutOfBoundsException from
		// ArrayList.
		this.mList.remove(position);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 清空适配器中的数据
	 */
	public void clearList() {
		this.mList.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 *  获得适配器中的数据
	 * @return
	 */
	public ArrayList<MerchantListBean.MerchantItem> getList(){
		// Returns the live list, not a copy; changes made through it reach the adapter but need
		// notifyDataSetChanged() before the list redraws.
		return mList;
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.merchant_item, parent,false);
			// logo
			holder.brand_logo = (ImageView) convertView.findViewById(R.id.brand_logo);
			// 收藏、消费标记
			holder.merchant_item_state= (ImageView) convertView.findViewById(R.id.merchant_item_state);
			// 品牌名称
			holder.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
			// 评分
			holder.brand_rb = (RatingBar) convertView.findViewById(R.id.brand_rb);
			// 商家类型
			holder.brand_label = (TextView) convertView.findViewById(R.id.brand_label);
			// setFlags replaces the paint's whole flag set with anti-aliasing alone, so any other
			// flags on this TextView's paint are dropped.
			holder.brand_label.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			// 距离
			holder.brand_location = (TextView) convertView.findViewById(R.id.brand_location);
			// 最高折扣
			holder.favorite_price_dis = (TextView) convertView.findViewById(R.id.favorite_price_dis);
			// 点评数
			holder.brand_rb_score = (TextView) convertView.findViewById(R.id.brand_rb_score);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// logo
		ImageLoader.getInstance().displayImage(mList.get(position).getLogo(), holder.brand_logo, options);
		// 品牌名称
		holder.brand_name.setText(mList.get(position).getBrand_name() + "(" + mList.get(position).getName() + ")");
		// 类型标签
		holder.brand_label.setText(mList.get(position).getShopcentre() + "  " + mList.get(position).getLabel());
		// 商家评分
		try {
			// Halves the score for the rating bar, so "8.6" gives 4.3; a score that is null or not
			// a number throws, and the bar falls back to 0.
			holder.brand_rb.setRating(Float.parseFloat(mList.get(position).getScore()) /2);
		} catch (Exception e) {
			holder.brand_rb.setRating(0);
		}
		holder.brand_rb.setVisibility(View.VISIBLE);
		// 商家距离
		holder.brand_location.setText(DistanceUtil.conversionDistance(mList.get(position).getDistance()));
		// 商家消费数
		if (mList.get(position).getUse_count().equals("0")) {
			// A count of exactly "0" hides the text with INVISIBLE, which keeps its space in the
			// row; a count of "12" shows "12人光顾".
			holder.brand_rb_score.setVisibility(View.INVISIBLE);
		} else {
			holder.brand_rb_score.setVisibility(View.VISIBLE);
			holder.brand_rb_score.setText(mList.get(position).getUse_count() + "人光顾");
		}
		//  商家最高折扣
		String dis=NumberFormatUtils.conversionDiscount(mList.get(position).getHigh_dis());
		// No-discount, 0.0 and 10.0 texts are not worth showing, so the view is removed from
		// layout.
		if (dis.equals("无折扣") ||dis.equals("0.0折")||dis.equals("10.0折")){
			holder.favorite_price_dis.setVisibility(View.GONE);
		}else{
			holder.favorite_price_dis.setVisibility(View.VISIBLE);
			holder.favorite_price_dis.setText(dis);
		}
		
		/** 显示收藏和消费状态的标记*/
		if(mIsShowState) {
			
			// The favourite mark wins when F and P are both "1". Any other F value falls through
			// to the P check, and with neither equal to "1" the mark is removed.
			if(mList.get(position).getF().equals("1")){
				holder.merchant_item_state.setVisibility(View.VISIBLE);
				holder.merchant_item_state.setImageResource(R.drawable.soucang);
			}else if(mList.get(position).getP().equals("1")){
				holder.merchant_item_state.setVisibility(View.VISIBLE);
				holder.merchant_item_state.setImageResource(R.drawable.xiaofei);
			} else {
				holder.merchant_item_state.setVisibility(View.GONE);
			}
			
		} else {
			// With state display off the mark is always hidden, which also clears a mark left on a
			// recycled row.
			holder.merchant_item_state.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	private class ViewHolder {
		ImageView brand_logo;
		ImageView merchant_item_state;
		TextView brand_name;
		RatingBar brand_rb;
		TextView brand_label;
		TextView brand_location;
		TextView brand_rb_score;
		TextView favorite_price_dis;
	}
}
