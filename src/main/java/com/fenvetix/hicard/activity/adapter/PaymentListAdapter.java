/*
 * Shows a history of balance changes, each row with a transaction kind, a signed yuan amount and a
 * formatted creation time. Items come in through the constructor or addPaymentItemData() and leave
 * only through clearItemData(). Both mutators skip notifyDataSetChanged() when they have nothing
 * to add or remove. getView() turns each item's numeric type code into a label and a sign.
 */
package com.fenvetix.hicard.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.PaysBean;
import com.fenvetix.hicard.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/***********************************************************
 * 花瓣账单ListView的adapter
 ***********************************************************/
public class PaymentListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter: incoming lists are copied in with addAll and never stored themselves.
	 */
	private List<PaysBean.PaysItem> mList = new ArrayList<PaysBean.PaysItem>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public PaymentListAdapter(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null or empty list leaves the adapter empty.
	 */
	public PaymentListAdapter(Context context, List<PaysBean.PaysItem> list) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		if (list != null && list.size() > 0) {
			this.mList.addAll(list);
		}

	}

	/**
	 * 增加账单item数据
	 * 
	 * @param list
	 */
	public void addPaymentItemData(List<PaysBean.PaysItem> list) {
		// Null or empty input is ignored, and no redraw happens.
		if (list != null && list.size() > 0) {
			this.mList.addAll(list);
			notifyDataSetChanged();
		}

	}

	/**
	 * 清除ListView展示的账单数据
	 */
	public void clearItemData() {
		if (mList != null && mList.size() > 0) {
			this.mList.clear();
			notifyDataSetChanged();
		}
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
			// Inflates with a null parent, so the layout_ attributes on the layout's root element
			// are not applied.
			convertView = mLayoutInflater.inflate(R.layout.payment_list_item, null);
			holder.payment_type = (TextView) convertView.findViewById(R.id.payment_type);
			holder.payment_num = (TextView) convertView.findViewById(R.id.payment_num);
			holder.payment_time = (TextView) convertView.findViewById(R.id.payment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The type must be a numeric string; parseInt throws NumberFormatException on null or a
		// non-number.
		int type = Integer.parseInt(mList.get(position).getType());
		// Codes 0 and 1 are both top-ups and share a branch; 2 and 3 subtract and 4 and 5 add.
		// Type "3" with money "50" shows 提现 and -50元. Any other code matches no case and sets
		// neither text.
		switch (type) {
		case 0:
		case 1:
			holder.payment_type.setText("账户充值");
			holder.payment_num.setText("+" + mList.get(position).getMoney() + "元");
			break;
		case 2:
			holder.payment_type.setText("交易支付");
			holder.payment_num.setText("-" + mList.get(position).getMoney() + "元");
			break;
		case 3:
			holder.payment_type.setText("提现");
			holder.payment_num.setText("-" + mList.get(position).getMoney() + "元");
			break;
			
		case 4:
			holder.payment_type.setText("赠送");
			holder.payment_num.setText("+" + mList.get(position).getMoney() + "元");
			break;
		case 5:
			holder.payment_type.setText("退款");
			holder.payment_num.setText("+" + mList.get(position).getMoney() + "元");
			break;
			
		}

		// The raw create_time value is formatted for display by DateFormatUtils.conversionDate2.
		holder.payment_time.setText(DateFormatUtils.conversionDate2(mList.get(position).getCreate_time()));

		return convertView;
	}

	private class ViewHolder {
		TextView payment_type;
		TextView payment_num;
		TextView payment_time;
		TextView payment_state;
	}

}
