/*
 * Turns withdrawal items into withdrawal_list_item rows. It fills in the money and account text
 * and maps the numeric type and status codes to fixed labels. The list constructor uses the
 * caller's list object as mList, so addBillsItemData appends to that same list and tells the
 * ListView to redraw.
 */
package com.fenvetix.hicard.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.bean.WithdrawaListResponse;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalListAdapter extends BaseAdapter {
	/**
	 * Starts empty for the context-only constructor; the two-argument constructor replaces it with
	 * the given list.
	 */
	private List<WithdrawaListResponse.WithdrawaListItem> mList = new ArrayList<WithdrawaListResponse.WithdrawaListItem>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public WithdrawalListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public WithdrawalListAdapter(Context context,
			List<WithdrawaListResponse.WithdrawaListItem> list) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = list;
	}

	/**
	 * A null or empty list is ignored, and no redraw is requested.
	 */
	public void addBillsItemData(List<WithdrawaListResponse.WithdrawaListItem> list) {
		if (null != list && list.size() > 0) {
			mList.addAll(list);
			this.notifyDataSetChanged();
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
		// The row id is just the position, so ids change if items are ever inserted ahead of a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated only when no view is recycled, and its holder is kept in the tag
		// so later calls skip findViewById.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.withdrawal_list_item, null);
			holder.withdrawal_type = (TextView) convertView
					.findViewById(R.id.withdrawal_type);
			holder.withdrawal_state = (TextView) convertView
					.findViewById(R.id.withdrawal_state);
			holder.withdrawal_money = (TextView) convertView
					.findViewById(R.id.withdrawal_money);
			holder.withdrawal_account = (TextView) convertView
					.findViewById(R.id.withdrawal_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.withdrawal_money.setText(mList.get(position).getMoney());
		holder.withdrawal_account.setText(mList.get(position).getAccount());
		
		// Type 1 and type 2 get fixed labels; any other value leaves the type text as it was.
		switch (mList.get(position).getType()) {
		case 1:
			holder.withdrawal_type.setText("银行卡");
			break;
		case 2:
			holder.withdrawal_type.setText("支付宝");
			break;
		default:
			break;
		}
		// Status 0, 1 and 2 map to pending, success and failure labels; any other value leaves the
		// status text as it was.
		switch (mList.get(position).getStatus()) {
		case 0:
			holder.withdrawal_state.setText("待处理");
			break;
		case 1:
			holder.withdrawal_state.setText("提现成功");
			break;
		case 2:
			holder.withdrawal_state.setText("提现失败");
			break;
		default:
			break;
		}
		
		return convertView;
	}

	/**
	 * Caches the four text views of one row so a recycled row can be refilled directly.
	 */
	private class ViewHolder {
		TextView withdrawal_type ,withdrawal_state ,withdrawal_money ,withdrawal_account;

	}
}
