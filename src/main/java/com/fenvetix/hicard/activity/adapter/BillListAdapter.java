/*
 * Lists orders with a logo, "brand(name)", amount, creation time, a status label and an action
 * button. Two switches on the item's numeric state pick the texts and then decide whether the
 * button or the label shows. The button's click reads the state again: an unpaid order opens
 * payment confirmation, and a paid one opens the comment screen for a result while recording its
 * row in the static mPosition. refresh() later uses that position to mark the row as commented.
 * The list is kept by reference; removeItem and both refresh methods notify observers, but
 * addBillsItemData does not.
 */
package com.fenvetix.hicard.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.CommentActivity;
import com.fenvetix.hicard.activity.bean.BillsBean;
import com.fenvetix.hicard.activity.pay.PayConfirmActivity;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BillListAdapter extends BaseAdapter {
	
	private static final String TAG = BillListAdapter.class.getSimpleName();
	
	private Context mContext;
	
	private LayoutInflater mLayoutInflater;
	
	private List<BillsBean.BillsItem> mList;
	//订单操作条目位置
	public static int mPosition = -1;
	
	private DisplayImageOptions options;
	
	public BillListAdapter(Context context,List<BillsBean.BillsItem> list){
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mList = list;
		options = ImageLoaderManager.getRoundImageOptions();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**移除相应数据源，刷新条目*/
	public void removeItem(int position){
		// Later items shift down one position, and notifying rebinds them with their new
		// positions.
		mList.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<BillsBean.BillsItem> getList(){
		return mList;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.bill_item, null);
			holder.bills_logo = (ImageView) convertView.findViewById(R.id.bills_logo);
			holder.bills_brand = (TextView) convertView.findViewById(R.id.bills_brand);
			holder.bills_money = (TextView) convertView.findViewById(R.id.bills_money);
			holder.bills_create_time = (TextView) convertView.findViewById(R.id.bills_create_time);
			holder.bills_state = (TextView) convertView.findViewById(R.id.bills_state);
			holder.bills_btn = (TextView) convertView.findViewById(R.id.bills_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mList.get(position).getIcon(), holder.bills_logo, options);
		// Builds "brand(name)", so brand "A" with name "B" shows "A(B)".
		holder.bills_brand.setText(new StringBuilder().append(mList.get(position).getBrand_name()).append("(").append(mList.get(position).getName()).append(")").toString());
		holder.bills_money.setText("¥"+mList.get(position).getDis_money());
		holder.bills_create_time.setText(mList.get(position).getCreate_time());
		//订单状态：0待支付，1已支付，2支付取消，3等待退款，4退款成功，5退款驳回
		switch(Integer.parseInt(mList.get(position).getState())){
			case 0:
				holder.bills_state.setText("等待支付");
				holder.bills_btn.setText("付款");
				break;
			case 1:
				 //评论状态：0未评论，1已评论
				 switch(mList.get(position).getIs_comment()){
					 case 0:
						 holder.bills_state.setText("等待评论");
						 holder.bills_btn.setText("评论");
						 break;
					 case 1:
						 holder.bills_state.setText("交易完成");
						 holder.bills_btn.setText("评论");
						 break;
				}
				break;
			case 2:
				holder.bills_state.setText("支付取消");
				break;
			case 3:
				holder.bills_state.setText("等待退款");
				break;
			case 4:
				holder.bills_state.setText("退款成功");
				break;
			case 5:
				holder.bills_state.setText("退款驳回");
				break;
			default:
				holder.bills_state.setText("支付异常");
				break;
		}
		
		// Only unpaid orders and paid orders without a comment show the button with the label
		// hidden; every other case shows a gray label and no button.
		switch(Integer.parseInt(mList.get(position).getState())){
			case 0:
				holder.bills_btn.setVisibility(View.VISIBLE);
				holder.bills_state.setVisibility(View.GONE);
				holder.bills_state.setTextColor(mContext.getResources().getColor(R.color.payment_num));
				break;
			case 1:
				 switch(mList.get(position).getIs_comment()){
					 case 0:
						 holder.bills_btn.setVisibility(View.VISIBLE);
						 holder.bills_state.setVisibility(View.GONE);
						 holder.bills_state.setTextColor(mContext.getResources().getColor(R.color.payment_num));
						 break;
					 case 1:
						 holder.bills_btn.setVisibility(View.GONE);
						 holder.bills_state.setVisibility(View.VISIBLE);
						 holder.bills_state.setTextColor(mContext.getResources().getColor(R.color.gray));
						 break;
				}
				break;
			default:
				 holder.bills_btn.setVisibility(View.GONE);
				 holder.bills_state.setVisibility(View.VISIBLE);
				 holder.bills_state.setTextColor(mContext.getResources().getColor(R.color.gray));
				break;
		}
		
		// A new listener is attached on each bind, so it captures this row's position. The state
		// is read at click time.
		holder.bills_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(Integer.parseInt(mList.get(position).getState())){
					case 0:
						// The order number travels under the "result" extra, and isFromBill marks
						// that payment was started from this list.
						mContext.startActivity(new Intent(mContext,PayConfirmActivity.class).putExtra("result", mList.get(position).getOrder_number()).putExtra("isFromBill", true));
						break;
					case 1:
						 // Recorded before launching so that refresh() can find this row once the
						 // comment is posted.
						 mPosition = position;
						 // The context is cast to Activity to start the screen for a result with
						 // request code 20000, so the adapter must be built with an Activity.
						 Intent intent = new Intent(mContext,CommentActivity.class);
						 intent.putExtra("shop_id", mList.get(position).getShop_id());
						 intent.putExtra("brand_id", mList.get(position).getBrand_id());
						 intent.putExtra("order_id", mList.get(position).getId());
						 ((Activity) mContext).startActivityForResult(intent, 20000);
						break;
					default:
						break;
				}
			}
		});
		return convertView;
	}

	public void addBillsItemData(List<BillsBean.BillsItem> list){
		// Appends without notifying, so the caller must refresh the list.
		mList.addAll(list);
	}
	/**刷新单个条目（评论提交成功后调用该方法）*/
	public void refresh(){
		// Sets is_comment to 1 so the next bind shows "交易完成" with a gray label and no button.
		mList.get(mPosition).setIs_comment(1);
		notifyDataSetChanged();
	}
	
	/**
	 * Same as refresh(), but the caller passes the row position instead of relying on the static
	 * mPosition.
	 */
	public void refresh(int position){
		mList.get(position).setIs_comment(1);
		notifyDataSetChanged();
	}
	
	private class ViewHolder{
		ImageView bills_logo;
		TextView bills_brand;
		TextView bills_money;
		TextView bills_create_time;
		TextView bills_state;
		TextView bills_btn;
	}
}
