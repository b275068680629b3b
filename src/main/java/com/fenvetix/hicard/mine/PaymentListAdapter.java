/*
 * Binds payment items to payment_list_item rows. Each row shows a label and a signed amount chosen
 * by the item's type code, plus a formatted creation time. Later pages are appended to the same
 * list through addPaymentItemData.
 */
package com.fenvetix.hicard.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.bean.PaysResponse;
import com.fenvetix.hicard.util.Util;

import java.util.List;

public class PaymentListAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	
	private Context mContext;
	
	private List<PaysResponse.PaysItem> mList;
	
	/**
	 * Keeps a reference to the caller's list, not a copy, so adding or clearing items changes that
	 * list too.
	 */
	public PaymentListAdapter(Context context, List<PaysResponse.PaysItem> list) {
		
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = list;
	}
	public void addPaymentItemData(List<PaysResponse.PaysItem> list){
		// Ignores null or empty pages, so nothing is redrawn for them.
		if(list != null  && list.size() >0){
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the view after clearing.
	 */
	public void clearItemData(){
		if(mList != null  && mList.size() >0){
			mList.clear();
		}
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
		// Inflates a row only when no recycled view is passed in. Recycled rows reuse the
		// ViewHolder stored in their tag and skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.payment_list_item,
					null);
			holder.payment_type = (TextView) convertView.findViewById(R.id.payment_type);;
			holder.payment_num = (TextView) convertView.findViewById(R.id.payment_num);;
			holder.payment_time = (TextView) convertView.findViewById(R.id.payment_time);;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The type string must parse as an integer, or parseInt throws. Types 2 and 3 get a minus
		// sign; types 0, 1, 4 and 5 get a plus sign. For example, type "3" with money "50" shows
		// the withdrawal label and "-50元". Any other type sets no text, so a recycled row keeps
		// its old label and amount.
		switch (Integer.parseInt(mList.get(position).getType())) {
		case 2:
			holder.payment_type.setText("交易支付");
			holder.payment_num.setText("-"+mList.get(position).getMoney()+"元");
			break;
			
		case 3:
			holder.payment_type.setText("提现");
			holder.payment_num.setText("-"+mList.get(position).getMoney()+"元");
			break;
		case 5:
			holder.payment_type.setText("退款");
			holder.payment_num.setText("+"+mList.get(position).getMoney()+"元");
			break;
		case 1:
		case 0:
			holder.payment_type.setText("账户充值");
			holder.payment_num.setText("+"+mList.get(position).getMoney()+"元");
			break;
		case 4:
			holder.payment_type.setText("赠送");
			holder.payment_num.setText("+"+mList.get(position).getMoney()+"元");
			break;

		default:
			break;
		}
		holder.payment_time.setText(Util.conversionDate2(mList.get(position).getCreate_time()));

		return convertView;
	}
	
	private class ViewHolder {
		TextView payment_type,
				payment_num,
				payment_time,
				payment_state;

	}
}
