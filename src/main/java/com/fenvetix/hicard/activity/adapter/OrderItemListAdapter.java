/*
 * Lists the services on a bill, each row with an icon, a name, a price and a discount. Optionally
 * a row also shows the discounted price next to the original, which is struck through. Data
 * arrives through updateData(), which redraws with notifyDataSetChanged(). getView() binds one row
 * and then, once the next layout pass runs, caps the name's width at the row layout's width less
 * 60dp.
 */
package com.fenvetix.hicard.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.BillBean;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.fenvetix.hicard.utils.DensityUtil;
import com.fenvetix.hicard.utils.NumberFormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderItemListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts as an empty list; updateData() replaces it with the caller's list itself, which must
	 * not be null because getCount() calls size() on it.
	 */
	private List<BillBean.BillData> mData;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private LayoutInflater mLayoutInflater;
	//是否应该显示实际的消费价格
	private boolean mIsShowActualPrice= false;

	/**
	 * showActualPrice is fixed for the adapter's life and chooses between showing the discounted
	 * price with the original beside it and showing the original price alone.
	 */
	public OrderItemListAdapter(Context mContext, boolean showActualPrice) {
		this.mContext = mContext;
		this.mIsShowActualPrice=showActualPrice;
		mData = new ArrayList<BillBean.BillData>();
		this.options = ImageLoaderManager.getRoundImageOptions();
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Defaults to showing the original price alone.
	 */
	public OrderItemListAdapter(Context context) {
		this(context,false);
	}

	public void updateData(List<BillBean.BillData> data) {
		mData = data;
		notifyDataSetChanged();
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

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.bill_detail_item, parent, false);
			holder = new ViewHolder();
			holder.bill_service_layout= (RelativeLayout) convertView.findViewById(R.id.bill_service_layout);
			holder.serviceName = (TextView) convertView.findViewById(R.id.bill_service_name_detail);
			holder.servicePrice = (TextView) convertView.findViewById(R.id.bill_service_price_detail);
			holder.servicedis = (TextView) convertView.findViewById(R.id.bill_service_price_dis);
			holder.servicePriceActual = (TextView) convertView.findViewById(R.id.bill_service_price_detail_actual);
			// setFlags replaces the paint's flags with strike-through plus anti-aliasing, so this
			// view draws the original price crossed out.
			holder.servicePriceActual.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			holder.bill_goods_logo = (ImageView) convertView.findViewById(R.id.bill_goods_logo);
			convertView.setTag(holder);
		}

		// The holder is read from the tag for both new and recycled views, since the branch above
		// stores it before this line.
		holder = (ViewHolder) convertView.getTag();
		BillBean.BillData item = mData.get(position);

		holder.serviceName.setText(item.getService_name());

		// 如果显示实际的价格，就显示　（原价和贴士的）
		if (mIsShowActualPrice) {
			// The main view shows the discounted amount and the second view shows the original,
			// such as ¥80 beside a struck ¥100.
			holder.servicePrice.setText("¥" + item.getDis_service_price());
			holder.servicePriceActual.setVisibility(View.VISIBLE);
			holder.servicePriceActual.setText("¥" + item.getService_price());
		}else{
			holder.servicePrice.setText("¥" + item.getService_price());

		}

		// 商家最高折扣
		String dis = NumberFormatUtils.conversionDiscount2(item.getDis_count());
		// Unlike the merchant list, a 10.0 text is shown here; only no-discount and 0.0 texts hide
		// the view.
		if (dis.equals("无折扣")|| dis.equals("0.0折")) {
			holder.servicedis.setVisibility(View.GONE);

		} else {
			holder.servicedis.setVisibility(View.VISIBLE);
			holder.servicedis.setText(dis);

		}

		ImageLoader.getInstance().displayImage(mData.get(position).getService_icon(), holder.bill_goods_logo, options);
		// Called on every bind, so a new one-shot listener is added each time a row is shown.
		setMaxWidth(holder);
		return convertView;
	}

	class ViewHolder {
		public RelativeLayout bill_service_layout;
		public TextView serviceName;
		// 实际的购买售价
		public TextView servicePrice;
		// 实际购买服务的折扣
		public TextView servicedis;
		// 原价
		public TextView servicePriceActual;
		public ImageView bill_goods_logo;
	}

	/**
	 * Waits for a layout pass so the layout's width is known; getWidth() returns 0 before the view
	 * has been laid out.
	 */
	private void setMaxWidth(final ViewHolder holder) {
		ViewTreeObserver vto = holder.bill_service_layout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				// Removing itself first keeps the listener one-shot, so later layout passes do not
				// run it again; removeGlobalOnLayoutListener is the older name of
				// removeOnGlobalLayoutListener.
				holder.bill_service_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int width = holder.bill_service_layout.getWidth();
				// If the layout is 1080px wide and dip2px turns 60dp into 180px, the name is
				// capped at 900px.
				holder.serviceName.setMaxWidth(width- DensityUtil.dip2px(mContext, 60));

			}
		});
	}

}
