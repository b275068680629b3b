/*
 * Backs a list of coupons. Each row's look comes from the item's status code. For status 1
 * coupons, the user can expand the description and hand the coupon on through a dialog. getView
 * reads every item field on each call, so row state such as expansion lives in the item's select
 * flag rather than in the view. A transfer goes from the row's grant button to a CustomDialog,
 * then initData sends the request through UserManager, and the Grant callback updates the same
 * list item and redraws. The adapter keeps the caller's list object itself, so items added through
 * addCouponListData also appear in that list.
 */
package com.fenvetix.hicard.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.BaseBean;
import com.fenvetix.hicard.activity.bean.CouponsBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.NumberFormatUtils;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的优惠券列表适配器
 */
@SuppressLint("SimpleDateFormat")
public class CouponListAdapter extends BaseAdapter {
    private String TAG = "CouponListAdapter";
    private Context mContext;
    /**
     * The same list object passed to the constructor, not a copy; it must be non-null because
     * getCount reads its size.
     */
    private List<CouponsBean.CouponsItem> mList;
    private LayoutInflater mLayoutInflater;

    public CouponListAdapter(Context context, List<CouponsBean.CouponsItem> list, EditText et_message) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mList = list;
    }


    /**
     * Appends a page of items to the shared list and redraws; a null page is ignored, while an
     * empty one still triggers a redraw.
     */
    public void addCouponListData(List<CouponsBean.CouponsItem> list) {
        if (list != null) {
            mList.addAll(list);
            notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a fresh view is inflated and its children are looked up once, then
        // the holder is stored as the tag so later calls skip the lookups.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.fragment_coupon_item, null);
            holder.explain = (TextView) convertView.findViewById(R.id.explain);
            holder.up_down = (ImageView) convertView
                    .findViewById(R.id.up_down);
            holder.coupon_name = (TextView) convertView
                    .findViewById(R.id.coupon_name);
            holder.coupon_time = (TextView) convertView
                    .findViewById(R.id.coupon_time);
            holder.coupon_money = (TextView) convertView
                    .findViewById(R.id.coupon_money);
            holder.coupon_use_state = (ImageView) convertView
                    .findViewById(R.id.coupon_use_state);
            holder.down_relativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.down_relativeLayout);
            holder.coupon_relativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.coupon_relativeLayout);
            holder.grant = (ImageView) convertView.findViewById(R.id.grant);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibilities, colors and listeners are set again below because a recycled row still
        // carries the settings and listeners of the item it showed before.
        holder.explain.setText(mList.get(position).getDescription());
        // The status code selects the row style: only status 1 gets the expand arrow and the grant
        // handling, while 2, 3 and 4 show a state badge and a gray background and hide the detail
        // area.
        switch (mList.get(position).getZt()) {
            case 1:
            holder.coupon_use_state.setVisibility(View.GONE);
            holder.coupon_name.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            holder.coupon_time.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            holder.coupon_relativeLayout
                    .setBackgroundResource(R.drawable.coupon_background_orange);
            holder.up_down.setVisibility(View.VISIBLE);
            holder.grant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Half a second after the tap, a Timer thread toggles the soft keyboard
                    // through InputMethodManager, letting the dialog appear first.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ((InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE))
									.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 500);
                    // The text the user confirms in the dialog becomes the message argument of the
                    // grant request for this row's coupon.
                    new CustomDialog(mContext, "请输入转赠手机号", "手机号",
                            new CustomDialog.OnCustomDialogListener() {

                                @Override
                                public void callBack(String msg) {
                                    initData(position,
                                            msg);

                                }
                            }, CustomDialog.DialogStyle.CompilePhone).show();
                }
            });
            holder.grant.requestFocus();
            // The item's select flag records whether the detail area is open, so the state
            // survives recycling; true shows the detail and an up arrow.
            if (mList.get(position).isSelect()) {
                holder.down_relativeLayout.setVisibility(View.VISIBLE);
                holder.up_down.setImageResource(R.drawable.arrows_up);
            } else {
                holder.down_relativeLayout.setVisibility(View.GONE);
                holder.up_down.setImageResource(R.drawable.arrows_down);
            }
            holder.up_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag and the arrow at once, then notifyDataSetChanged re-runs
                    // getView, which applies the matching detail visibility.
                    ImageView imageView = (ImageView) v;
                    if (mList.get(position).isSelect()) {
                        mList.get(position)
                                .setSelect(false);
                        imageView.setImageResource(R.drawable.arrows_down);

                    } else {
                        mList.get(position).setSelect(true);
                        imageView.setImageResource(R.drawable.arrows_up);
                    }
                    CouponListAdapter.this.notifyDataSetChanged();
                }
            });
            break;

            case 2:
            holder.coupon_use_state.setVisibility(View.VISIBLE);
            holder.coupon_use_state
                    .setImageResource(R.drawable.yishiyong);
            holder.coupon_name.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            holder.coupon_time.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            holder.coupon_relativeLayout
                    .setBackgroundResource(R.drawable.coupon_background_gray);
            // Hidden here so that a recycled row which was expanded for a status 1 coupon does not
            // stay open.
            holder.down_relativeLayout.setVisibility(View.GONE);
            holder.up_down.setVisibility(View.GONE);
            break;

            case 3:
            holder.coupon_use_state.setVisibility(View.VISIBLE);
            holder.coupon_use_state
                    .setImageResource(R.drawable.yiguoqi);
            holder.coupon_name.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            holder.coupon_time.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            holder.up_down.setVisibility(View.GONE);
            holder.down_relativeLayout.setVisibility(View.GONE);
            holder.coupon_relativeLayout
                    .setBackgroundResource(R.drawable.coupon_background_gray);
            break;

            case 4:
            holder.coupon_use_state.setVisibility(View.VISIBLE);
            holder.coupon_use_state
                    .setImageResource(R.drawable.yizhuanzeng);
            holder.coupon_name.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            holder.coupon_time.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            holder.up_down.setVisibility(View.GONE);
            holder.down_relativeLayout.setVisibility(View.GONE);
            holder.coupon_relativeLayout
                    .setBackgroundResource(R.drawable.coupon_background_gray);
            break;
        }
        holder.coupon_name.setText(mList.get(position).getName());
        // End time is held as a string of seconds; multiplying by 1000 gives the milliseconds Date
        // expects, e.g. "1500" becomes 1500000 ms. A non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(Long.parseLong(mList.get(position)
                .getEnd_time()) * 1000);
        holder.coupon_time.setText("有效期至" + formatter.format(curDate));
        holder.coupon_money.setText(NumberFormatUtils
                .conversionDecimal2(mList.get(position).getMoney()));
        return convertView;
    }

    private class ViewHolder {
        TextView explain, coupon_name, coupon_time, coupon_money;
        ImageView grant, up_down, coupon_use_state;
        RelativeLayout down_relativeLayout, coupon_relativeLayout;
    }

    /**
     * Sends the row's coupon id and the dialog text to the server, with a Grant callback that
     * remembers which row to update.
     */
    private void initData(int position, String messsage) {
        UserManager.requestGrantCoupon(mContext,
                mList.get(position).getId(), messsage, new Grant(position));
    }

    /**
     * Result handler for one grant request, bound to the list position captured when the request
     * was sent.
     */
    private class Grant implements RequestResultCallBack {
        private int position;

        public Grant(int position) {
            this.position = position;
        }

        @Override
        public void requestSucceed(Object result) {
            // On success the item is collapsed and moved to status 4, so the next redraw shows it
            // gray with the badge and no expand arrow.
            mList.get(position).setSelect(false);
            mList.get(position).setZt(4);
            CouponListAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void requestFailed(Object result) {
            // A BaseBean failure shows its message when that message is non-empty; any other
            // non-null result is ignored, and a null result is reported as no network.
            if (result != null) {
                if (result instanceof BaseBean) {
                    BaseBean baseBean = (BaseBean) result;
                    if (baseBean != null && !TextUtils.isEmpty(baseBean.getMsg().getMes())) {
                        ToastUtil.show(mContext, baseBean.getMsg().getMes());
                    }
                }
            }else {
                ToastUtil.show(mContext, R.string.network_unavailable);
            }
        }

        @Override
        public void refreshFailed() {

        }
    }
}
