/*
 * Binds bill line items to bill_detail_item rows: service name, price, an optional struck-through
 * original price and a discount label. The price mode is fixed at construction. updateData swaps
 * in a new list and redraws. Each bind also registers a one-shot layout listener that caps the
 * name width to the row width once the row is laid out.
 */
package com.fenvetix.hicard.mine;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.BillBean;
import com.fenvetix.hicard.utils.DensityUtil;
import com.fenvetix.hicard.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务listAdapter
 * 
 */
public class ItemListAdapter extends BaseAdapter {
	private Context mContext;

	private List<BillBean.BillData> mData;

	private LayoutInflater mLayoutInflater;
	/**
	 * When true, the main price shows the discounted price and the original price appears struck
	 * through beside it.
	 */
	private boolean mIsShowActualPrice = false;

	/**
	 * Defaults to showing only the regular service price.
	 */
	public ItemListAdapter(Context context) {
		this(context, false);
	}

	public ItemListAdapter(Context context, boolean isShowActualPrice) {
		this.mContext = context;
		this.mIsShowActualPrice = isShowActualPrice;
		mData = new ArrayList<BillBean.BillData>();
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself, not a copy. A null list would make getCount fail.
	 */
	public void updateData(List<BillBean.BillData> list) {
		mData = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.bill_detail_item, null);
			holder = new ViewHolder();
			holder.bill_service_layout = (RelativeLayout)convertView.findViewById(R.id.bill_service_layout);
			holder.serviceName = (TextView) convertView.findViewById(R.id.bill_service_name_detail);
			holder.servicePrice = (TextView) convertView.findViewById(R.id.bill_service_price_detail);
			holder.servicedis = (TextView) convertView.findViewById(R.id.bill_service_price_dis);
			holder.servicePriceActual = (TextView) convertView.findViewById(R.id.bill_service_price_detail_actual);
			// The strike-through flags are set once at inflation and stay on the paint of the
			// recycled view.
			holder.servicePriceActual.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BillBean.BillData item = mData.get(position);
		holder.serviceName.setText(item.getService_name());
		if(mIsShowActualPrice) {
			holder.servicePrice.setText(item.getDis_service_price()+ "元");
			holder.servicePriceActual.setVisibility(View.VISIBLE);
			holder.servicePriceActual.setText(item.getService_price() + "元");
		} else {
			holder.servicePrice.setText(item.getService_price() + "元");
		}
		// The discount label comes from Util.conversionDiscount2. The two labels compared here
		// mean no discount, so the discount view is hidden for them.
		String discount_qu = Util.conversionDiscount2(item.getDis_count());
		if(discount_qu.equals("无折扣") || discount_qu.equals("0.0折")) {
			holder.servicedis.setVisibility(View.GONE);
		} else {
			holder.servicedis.setVisibility(View.VISIBLE);
			holder.servicedis.setText(discount_qu);
		}
		// The width is only known after layout, so the cap is applied later by a listener.
		setMaxWidth(holder);
		return convertView;
	}
	
	
	/**
	 * Registers a listener that runs on the next global layout. It caps the name at the row width
	 * minus 60 dp; for example, a 1080 px row at 3x density leaves about 900 px for the name.
	 */
	private void setMaxWidth(final ViewHolder holder){
        ViewTreeObserver vto = holder.bill_service_layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener    (new ViewTreeObserver.OnGlobalLayoutListener() {
                   @Override
                   public void onGlobalLayout() {    
                        // The listener removes itself first, so each registration runs once and
                        // binds don't pile up listeners on recycled rows.
                        holder.bill_service_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = holder.bill_service_layout.getWidth();
                        holder.serviceName.setMaxWidth(width - DensityUtil.dip2px(mContext, 60));
                   } 
              }); 
	}
	

	class ViewHolder {
		public RelativeLayout bill_service_layout;
		public TextView serviceName;
		public TextView servicePrice;
		public TextView servicePriceActual;
		public TextView servicedis;
	}
}
