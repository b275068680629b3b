/*
 * Binds a list of coupon items to rows of the fragment_coupon_item layout. Each row is styled by
 * the item's zt status and shows the coupon's name, expiry date and amount. Items come from the
 * constructor list or are appended with addCouponListData. getView reuses row views through a
 * ViewHolder kept in each view's tag.
 */
package com.fenvetix.hicard.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.bean.CouponsResponse;
import com.fenvetix.hicard.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * Holds the very list given to the constructor, so changes made to that list elsewhere show up
	 * here once the rows are redrawn.
	 */
	private List<CouponsResponse.CouponsItem> mList;
	private Context mContext;

	/**
	 * Appends to the current list but does not call notifyDataSetChanged, so the caller has to
	 * trigger a redraw for the new rows to appear.
	 */
	public void addCouponListData(List<CouponsResponse.CouponsItem> data) {
		mList.addAll(data);
	}

	public CouponListAdapter(Context context) {
		this(context, new ArrayList<CouponsResponse.CouponsItem>());
	}

	public CouponListAdapter(Context context,
			List<CouponsResponse.CouponsItem> items) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mList = items;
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

		ViewHolder holder = null;
		// Only a freshly inflated row has its child views looked up; a recycled row brings back
		// the holder stored in its tag here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.fragment_coupon_item,
					null);
			holder.coupon_name = (TextView) convertView
					.findViewById(R.id.coupon_name);
			holder.coupon_time = (TextView) convertView
					.findViewById(R.id.coupon_time);
			holder.coupon_money = (TextView) convertView
					.findViewById(R.id.coupon_money);
			holder.coupon_use_state = (ImageView) convertView
					.findViewById(R.id.coupon_use_state);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// zt 1 draws the coupon in black with the normal background and no stamp, while 2 and 3
		// gray it out and show the used or the expired stamp. Any other value changes none of
		// these, so a recycled row keeps the styling of the item it last showed.
		switch (mList.get(position).getZt()) {
		case 1:
			holder.coupon_use_state.setVisibility(View.GONE);
			holder.coupon_name.setTextColor(mContext.getResources().getColor(
					R.color.black));
			holder.coupon_time.setTextColor(mContext.getResources().getColor(
					R.color.black));
			holder.coupon_money
					.setBackgroundResource(R.drawable.coupon_discount_right_bg);// 优惠券背景
			break;
		case 2:
			holder.coupon_use_state.setVisibility(View.VISIBLE);
			holder.coupon_use_state.setImageResource(R.drawable.yishiyong);// 优惠卷已经使用
			holder.coupon_name.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			holder.coupon_time.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			holder.coupon_money
					.setBackgroundResource(R.drawable.coupon_discount_right_bg_gray);// 优惠券背景
			break;
		case 3:
			holder.coupon_use_state.setVisibility(View.VISIBLE);// 优惠卷已经过期
			holder.coupon_use_state.setImageResource(R.drawable.yiguoqi);
			holder.coupon_name.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			holder.coupon_time.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			holder.coupon_money
					.setBackgroundResource(R.drawable.coupon_discount_right_bg_gray);// 优惠券背景
			break;

		default:
			break;
		}
		// After the name, the expiry date is built by appending "000" to end_time, so 1500000000
		// becomes 1500000000000 milliseconds. That value is formatted as yyyy-MM-dd, and any
		// non-digit is then turned into a hyphen. A non-numeric end_time makes Long.parseLong
		// throw NumberFormatException.
		holder.coupon_name.setText(mList.get(position).getName());
		// end_time is in seconds
		holder.coupon_time
				.setText("有效期至"
						+ new SimpleDateFormat("yyyy-MM-dd").format(
								new Date(Long.parseLong(mList.get(position)
										.getEnd_time() + "000"))).replaceAll(
								"[^0-9]", "-"));
		// The amount text is "¥" followed by whatever Util.conversionDecimal3 returns for the
		// item's money.
		holder.coupon_money.setText("¥"
				+ Util.conversionDecimal3(mList.get(position).getMoney()));
		return convertView;
	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	private class ViewHolder {
		TextView coupon_name;
		TextView coupon_time;
		TextView coupon_money;
		ImageView coupon_use_state;
	}
}
