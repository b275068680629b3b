/*
 * Fills list rows with the branches of a single brand, recycling inflated rows through a holder
 * stored as the view's tag. Each row shows the branch logo loaded through ImageManager, the brand
 * name with the branch name in parentheses, a rating from the score, the label, a formatted
 * distance and an optional purple tag. The adapter keeps a reference to the caller's list rather
 * than copying it, so count and rows follow that list.
 */
package com.fenvetix.hicard.discount;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.discount.bean.BranchsResponse;
import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.util.Util;

import java.util.List;

public class BrandBranchListAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	List<BranchsResponse.BranchsItem> mList;
	private String brandName;
	
	/**
	 * The list is stored by reference, so changes the caller makes to it show up in later getCount
	 * and getView calls.
	 */
	public BrandBranchListAdapter(Context context,List<BranchsResponse.BranchsItem> list,String brandName){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mList = list;
		this.brandName = brandName;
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
		// The id is just the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		// Views are looked up and hidden only when a row is first inflated; because getView never
		// shows them again, the hidden views stay hidden on recycled rows too.
		if(convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = mLayoutInflater.inflate(R.layout.brand_item,null);
			convertView.setBackgroundColor(Color.WHITE);
			
			holder.brand_distance = (TextView) convertView.findViewById(R.id.brand_distance);
			holder.iv_line= (ImageView) convertView.findViewById(R.id.iv_line);
			holder.iv_line.setVisibility(View.GONE);
			holder.brand_item_ll = (LinearLayout) convertView.findViewById(R.id.brand_item_ll);
			holder.brand_item_ll.setVisibility(View.GONE);
			holder.brand_branch = (TextView) convertView.findViewById(R.id.brand_branch);
			holder.brand_branch.setVisibility(View.GONE);
			holder.brand_logo = (ImageView) convertView.findViewById(R.id.brand_logo);
			holder.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
			holder.brand_rb = (RatingBar) convertView.findViewById(R.id.brand_rb);
			holder.bind_btn = (ImageView) convertView.findViewById(R.id.bind_btn);
			holder.bind_btn.setVisibility(View.GONE);
			holder.brand_lable = (TextView) convertView.findViewById(R.id.brand_lable);
			holder.consume_record = (TextView) convertView.findViewById(R.id.consume_record);
			holder.consume_record.setVisibility(View.GONE);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		 
		 
		ImageManager.getInstance(mContext).displayImage(holder.brand_logo, mList.get(position).getLogo(), R.drawable.default_picture_medium);
		// String.valueOf turns a null brand name into the text "null"; brand "A" with branch "B"
		// shows "A(B)".
		holder.brand_name.setText(new StringBuilder(String.valueOf(brandName)).append("(").append(mList.get(position).getName()).append(")").toString());
		// The score is parsed as text and halved, e.g. "9" gives 4.5 stars; a null or non-numeric
		// score shows 0.
		try {
			holder.brand_rb.setRating(Float.parseFloat(mList.get(position).getScore())/2);
		} catch (Exception e) {
			holder.brand_rb.setRating(0);
		}
		holder.brand_lable.setText(mList.get(position).getLabel());
		holder.brand_distance.setText(Util.conversionDistance(mList.get(position).getDistance()));
		
		// The tag ends up empty, "最近消费" (recent purchase) for a paid item, or "距离最近" (nearest).
		String result = "";
		if(mList.get(position).getIs_pay() == 1){
			result = "最近消费";
		}
		
		// "nearest" is shown only when there is no recent-purchase label
		if(TextUtils.isEmpty(result) && mList.get(position).getIs_near() == 1){
			result = new StringBuilder(result).append("距离最近").toString();
		}

		// INVISIBLE keeps the tag's space so row heights stay even, and resetting the text clears
		// a recycled row's old tag.
		if(Util.isEmptyOrNull(result)){
			holder.consume_record.setVisibility(View.INVISIBLE);
			holder.consume_record.setText(result);
		}else{
			holder.consume_record.setVisibility(View.VISIBLE);
			holder.consume_record.setTextColor(mContext.getResources().getColor(R.color.light_purple_1));
			holder.consume_record.setText(result);
		}
			
		return convertView;
	}
	
	private class ViewHolder {
		ImageView brand_logo;
		TextView brand_name;
		TextView brand_branch;
		RatingBar brand_rb;
		TextView brand_comment_count;
		TextView brand_lable;
		TextView brand_distance;
		TextView consume_record;
		ImageView bind_btn;
		ImageView iv_line;
		LinearLayout brand_item_ll;
	}
}
