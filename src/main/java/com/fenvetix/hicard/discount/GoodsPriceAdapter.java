/*
 * Binds goods items to price rows, with an option to cap the count. number, set only by the
 * three-argument constructor, limits getCount. When it is 2, rows use a display layout with a
 * white background, a struck-through original price and a "¥ " prefix. addListItemData appends to
 * the same list that was passed in.
 */
package com.fenvetix.hicard.discount;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.discount.bean.GoodsResponse;

import java.util.List;

public class GoodsPriceAdapter extends BaseAdapter implements ListAdapter {

	private Context mContext;
	private List<GoodsResponse.GoodsItem> mList;
	private LayoutInflater mLayoutInflater;
	/**
	 * -1 means no cap; only a positive value limits the row count.
	 */
	private int number = -1;

	private class ViewHolder {
		TextView good_discount, good_name, good_price;
	}

	public void addListItemData(List<GoodsResponse.GoodsItem> mListItemData) {
		mList.addAll(mListItemData);
	}

	public GoodsPriceAdapter(Context context, List<GoodsResponse.GoodsItem> mListItemData, int number) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = mListItemData;
		this.number = number;
	}

	public GoodsPriceAdapter(Context context, List<GoodsResponse.GoodsItem> mListItemData) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = mListItemData;
	}

	@Override
	public int getCount() {
		// With number 2, five items give 2 rows and one item gives 1; with number -1, every item
		// is shown.
		if (number > 0 && (mList.size() >= number)) {
			return number;
		} else {
			return mList.size();
		}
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
			// The layout is chosen at inflate time; number is set only in the constructor, so
			// recycled views always have the matching layout.
			if (number == 2) {
				convertView = mLayoutInflater.inflate(R.layout.goods_item_show, null);
				convertView.setBackgroundColor(0xffffffff);
				holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
				// The strike-through flag is set on the view's paint, so it stays on when the row
				// is recycled.
				holder.good_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			} else {
				convertView = mLayoutInflater.inflate(R.layout.goods_item, null);
				holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
			}
			holder.good_name = (TextView) convertView.findViewById(R.id.good_name);
			holder.good_discount = (TextView) convertView.findViewById(R.id.good_discount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.good_name.setText(mList.get(position).getName());

		String temp = "";
		// The "¥ " prefix is used only in the number == 2 layout; e.g. price "50" shows as "¥ 50"
		// there and as "50" in the plain list.
		if (number == 2) {
			temp = "¥ ";
		}
		holder.good_price.setText(temp + mList.get(position).getPrice());
		holder.good_discount.setText(temp + mList.get(position).getUser_dis());
		return convertView;
	}
}
