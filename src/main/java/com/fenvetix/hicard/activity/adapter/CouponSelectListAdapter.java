/*
 * Backs a list of coupons from which at most one can be picked. The picked row is tracked in
 * mPosition alongside each item's select flag. setmPosition changes the selection and redraws, and
 * getView mirrors the flags into each row's check box.
 */
package com.fenvetix.hicard.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.CouponsBean;
import com.fenvetix.hicard.utils.NumberFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 优惠券选择列表适配器
 */
public class CouponSelectListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CouponsBean.CouponsItem> mList;
    private LayoutInflater mLayoutInflater;

    public CouponSelectListAdapter(Context context, List<CouponsBean.CouponsItem> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    /**
     * Starts with an empty list that this adapter owns.
     */
    public CouponSelectListAdapter(Context context) {
        this(context, new ArrayList<CouponsBean.CouponsItem>());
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

    /**
     * Index of the selected row, or -1 when no row is selected.
     */
    private int mPosition = -1;

    /**
     * Toggles the row: tapping the selected row clears it and stores -1, while tapping another row
     * first clears the old one. Example: with row 2 selected, setmPosition(5) unselects 2, selects
     * 5 and stores 5; calling setmPosition(5) again leaves nothing selected.
     */
    public void setmPosition(int position) {
        if (mList.get(position).isSelect()) {
            mPosition = -1;
            mList.get(position).setSelect(false);
        } else {
            if (mPosition != -1) {
                mList.get(mPosition).setSelect(false);
            }
            mList.get(position).setSelect(true);
            mPosition = position;
        }
        CouponSelectListAdapter.this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.use_counpon, null);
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

        holder.coupon_name.setText(mList.get(position).getName());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Appending "000" to the seconds string turns it into milliseconds, e.g. "1500" becomes
        // 1500000.
        Date curDate = new Date(Long.parseLong(mList.get(position).getEnd_time() + "000"));
        holder.coupon_time.setText(formatter.format(curDate));
        holder.coupon_money.setText(NumberFormatUtils.conversionDecimal2(mList.get(position).getMoney()));
        holder.coupon_choose.setVisibility(View.VISIBLE);
        // Drawing a selected row records its index, so if the list arrives with an item already
        // flagged, setmPosition can still clear that item later.
        if (mList.get(position).isSelect()) {
            mPosition = position;
            holder.coupon_choose.setChecked(true);
        } else {
            holder.coupon_choose.setChecked(false);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView coupon_name, coupon_time, coupon_money;
        CheckBox coupon_choose;
    }

}
