/*
 * Binds selectable coupons to rows with a check box and keeps at most one of them selected. The
 * select flag lives on each item, and mPosition remembers the checked row so setmPosition can
 * clear it when another row is picked.
 */
package com.fenvetix.hicard.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.bean.CouponsResponse;
import com.fenvetix.hicard.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponSelectListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<CouponsResponse.CouponsItem> mList;
	private Context mContext;
	/**
	 * -1 means no row is known to be selected.
	 */
	private int mPosition = -1;

	/**
	 * Toggles single selection. With mPosition 2, a tap on row 5 clears row 2, sets row 5 and
	 * makes mPosition 5. A second tap on row 5 clears it and resets mPosition to -1.
	 */
	public void setmPosition(int position) {
		if (mList.get(position).isSelect()) {
			this.mPosition = -1;
			mList.get(position).setSelect(false);
		} else {
			if (mPosition != -1) {
				mList.get(mPosition).setSelect(false);
			}
			mList.get(position).setSelect(true);
			this.mPosition = position;
		}
		// Redraws the rows so the check boxes follow the flags just changed.
		notifyDataSetChanged();
	}

	public CouponSelectListAdapter(Context context) {
		this(context, new ArrayList<CouponsResponse.CouponsItem>());
	}

	public CouponSelectListAdapter(Context context,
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.fragment_coupon_item, null);
			holder.coupon_name = (TextView) convertView
					.findViewById(R.id.coupon_name);
			holder.coupon_time = (TextView) convertView
					.findViewById(R.id.coupon_time);
			holder.coupon_money = (TextView) convertView
					.findViewById(R.id.coupon_money);
			holder.coupon_choose = (CheckBox) convertView
					.findViewById(R.id.coupon_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Unlike the plain coupon list, the date here has no prefix text. It is end_time seconds
		// times 1000, formatted as yyyy-MM-dd, with any non-digit turned into a hyphen.
		holder.coupon_name.setText(mList.get(position).getName());
		// end_time is in seconds
		holder.coupon_time
				.setText(new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date(Long.parseLong(mList.get(position)
								.getEnd_time() + "000"))).replaceAll(
								"[^0-9]", "-"));
		holder.coupon_money.setText("¥"
				+ Util.conversionDecimal3(mList.get(position).getMoney()));
		holder.coupon_choose.setVisibility(View.VISIBLE);
		// Drawing a selected row records its position. This is how a coupon preselected before the
		// adapter existed becomes the one setmPosition clears later. Until that row is drawn,
		// mPosition stays -1.
		if (mList.get(position).isSelect()) {
			mPosition = position;
			holder.coupon_choose.setChecked(true);
		}else{
			// The unchecked state is set explicitly because a recycled row may still show the
			// check of the item it held before.
			holder.coupon_choose.setChecked(false);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView coupon_name;
		TextView coupon_time;
		TextView coupon_money;
		CheckBox coupon_choose;
	}
}
