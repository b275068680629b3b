/*
 * Shows one bill's details, fetched by the "bill_id" extra, and offers share, pay-again, comment
 * and feedback actions. onCreate binds the views and the order-item adapter, then calls initData
 * at once, which sends the detail request with this activity as the callback. requestSucceed keeps
 * the BillBean in response, copies its share fields into inherited share state, and fills in
 * prices, the coupon row, the action button and the pay method. The click handlers later read
 * response and the displayed order number, so they depend on a successful load; a refresh failure
 * sends the user to login.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.OrderItemListAdapter;
import com.fenvetix.hicard.activity.base.BaseShareActivity;
import com.fenvetix.hicard.activity.bean.BillBean;
import com.fenvetix.hicard.activity.pay.PayConfirmActivity;
import com.fenvetix.hicard.manager.BillManager;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.utils.NetworkUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

public class BillDetailActivity extends BaseShareActivity {
    private static final String TAG = "BillDetailActivity";
    /**
     * Null until the first successful detail response arrives; the share click checks for that,
     * but the feedback and state-button handlers read it directly.
     */
    private BillBean response;
    private ImageView bill_logo;
    private TextView bill_name;
    private TextView bill_branch;
    private TextView bills_money;
    private TextView bills_dis_money;
    private TextView coupon_sum;
    private TextView actually_pay_sum;
    private TextView bill_pay_type;
    private TextView bill_create_time;
    private TextView bill_order_number;
    private TextView shareCode;
    private Button bill_state__btn;
    private ListView bill_detail_data_list;
    private ScrollView sv;
    private ImageView bill_share;
    private OrderItemListAdapter billDetailAdapter;
    /**
     * These four strings start empty and are overwritten with the shop fields from each successful
     * response.
     */
    private String brand_name = "";
    private String shop_name = "";
    private String shop_icon = "";
    private String money = "";
    private RelativeLayout coupon_sum_layout;
    private View coupon_sum_up_view;
    private View coupon_sum_down_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        PushAgent.getInstance(this).onAppStart();
        initLoad(false);
        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(this);
        ((TextView) (findViewById(R.id.textview_title)))
                .setText("账单详情");
        bill_share = (ImageView) findViewById(R.id.button_right);
        bill_share.setOnClickListener(this);
        bill_share.setImageResource(R.drawable.share);

        sv = (ScrollView) findViewById(R.id.sv);
        bill_logo = (ImageView) this.findViewById(R.id.bill_logo);
        bill_name = (TextView) findViewById(R.id.bill_name);
        bill_branch = (TextView) findViewById(R.id.bill_branch);
        bills_money = (TextView) findViewById(R.id.bills_money);
        bills_dis_money = (TextView) findViewById(R.id.bills_dis_money);
        coupon_sum = (TextView) findViewById(R.id.coupon_sum);
        actually_pay_sum = (TextView) findViewById(R.id.actually_pay_sum);
        bill_pay_type = (TextView) findViewById(R.id.bill_pay_type);
        bill_create_time = (TextView) findViewById(R.id.bill_create_time);
        bill_order_number = (TextView) findViewById(R.id.bill_order_number);
        bill_state__btn = (Button) findViewById(R.id.bill_state__btn);
        bill_state__btn.setOnClickListener(this);
        coupon_sum_layout = (RelativeLayout) findViewById(R.id.coupon_sum_layout);
        coupon_sum_up_view = findViewById(R.id.coupon_sum_up_view);
        coupon_sum_down_view = findViewById(R.id.coupon_sum_down_view);
        // 设置中划线
        bills_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        bill_detail_data_list = (ListView) findViewById(R.id.bill_detail_data_list);
        billDetailAdapter = new OrderItemListAdapter(this);
        bill_detail_data_list.setAdapter(billDetailAdapter);
        Button bill_feedback_btn = (Button) findViewById(R.id.bill_feedback_btn);
        bill_feedback_btn.setOnClickListener(this);
        initData();

    }

    /**
     * 请求交易详情接口
     */
    @Override
    public void initData() {
        String tradeId = getIntent().getStringExtra("bill_id");
        // The third argument is passed as null, and this activity is passed as the callback whose
        // requestSucceed and requestFailed overrides handle the reply.
        BillManager.requestBillDetailData(this, tradeId, null, this);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        Intent mIntent = null;
        switch (v.getId()) {
        case R.id.button_back:
            finish();
            break;
        case R.id.bill_feedback_btn:
            mIntent = new Intent(BillDetailActivity.this, CommentActivity.class);
            mIntent.putExtra("shop_id", response.getShop_id());
            mIntent.putExtra("brand_id", response.getBrand_id());
            mIntent.putExtra("order_id", response.getId());
            // Feedback opens the same comment screen, with the same three extras and request code
            // 20000, as the paid-state button below.
            startActivityForResult(mIntent, 20000);
            break;
        case R.id.button_right:// 分享
            if (NetworkUtil.isNetworkAvailable(this)) {
                // The share popup opens only after a detail response with a share title has
                // arrived; with no network a toast is shown and nothing opens.
                if (null != response && null != response.getShare_title()) {
                    mPopupWindow.showAtLocation(
                            findViewById(R.id.main),
                            Gravity.BOTTOM, 0, 0);
                }
            } else {
                ToastUtil.show(this, R.string.network_unavailable);
            }

            break;
        case R.id.bill_state__btn:// 付款按钮／去评论
            // State is parsed as an int on each click. State 0 (unpaid) opens payment
            // confirmation, passing the trimmed order number from the on-screen text plus
            // isFromBill; state 1 (paid) opens the comment screen; any other state does nothing.
            switch (Integer.parseInt(response.getState())) {
            case 0:// 未支付
                startActivity(new Intent(this, PayConfirmActivity.class).putExtra("result", bill_order_number.getText().toString().trim()).putExtra("isFromBill", true));
                break;
            case 1:// 支付完，去评论
                mIntent = new Intent(BillDetailActivity.this,
                        CommentActivity.class);
                mIntent.putExtra("shop_id", response.getShop_id());
                mIntent.putExtra("brand_id", response.getBrand_id());
                mIntent.putExtra("order_id", response.getId());
                startActivityForResult(mIntent, 20000);
                break;

            default:
                break;
            }
            break;
        }
    }

    @Override
    public void requestSucceed(Object result) {
        super.requestSucceed(result);
        if (result instanceof BillBean) {

            response = (BillBean) result;
            // The share image is requested with no listener, so nothing here waits for it; the
            // share url, title and description go into inherited fields.
            share_img = response.getShare_img();
            ImageLoader.getInstance().loadImage(share_img, ImageLoaderManager.getLoadImageOptions(), null);

            this.shareUrl = response.getShareUrl();
            this.share_title = response.getShare_title();
            this.share_desc = response.getShare_desc();
            // The scroll view is made visible only after a successful response.
            sv.setVisibility(View.VISIBLE);
            money = response.getDis_money();
            shop_name = response.getName();
            brand_name = response.getBrand_name();
            shop_icon = response.getIcon();
            ImageLoader.getInstance().displayImage(shop_icon,
                    bill_logo,
                    ImageLoaderManager.getRoundImageOptions());

            // The paid line shows dis_money, the struck-through line shows money, and the discount
            // line shows discount_money.
            actually_pay_sum.setText(money + "元");
            bill_name.setText(brand_name + "(" + shop_name + ")");
            bills_money.setText(response.getMoney() + "元");
            bills_dis_money.setText(response.getDiscount_money() + "元");
            bill_create_time.setText(response.getCreate_time());
            bill_order_number.setText(response.getOrder_number());

            // 优惠金额等于（折扣优惠金额 + 优惠券）
            double disSum = Double.parseDouble(response.getDis_money());
            // A coupon_id of 0 means no coupon, so the coupon row and both of its divider views
            // are hidden. Otherwise the amount is shown with a leading minus; for example,
            // coupon_money "5" shows "-5元".
            if (response.getCoupon_id() != 0) {
                double d = disSum + Double.parseDouble(response.getCoupon_money());
                coupon_sum.setText("-" + response.getCoupon_money() + "元");
            } else {
                coupon_sum_layout.setVisibility(View.GONE);
                coupon_sum_up_view.setVisibility(View.GONE);
                coupon_sum_down_view.setVisibility(View.GONE);
            }
            // 判断“按钮”显示状态
            switch (Integer.parseInt(response.getState())) {
            // State 0 shows the button as continue payment. State 1 reveals the share icon and
            // shows the button as go-to-comment only when is_comment is 0, hiding it when
            // is_comment is 1. Other states leave the button and the icon as they are.
            case 0:// 未支付
                bill_state__btn.setVisibility(View.VISIBLE);
                bill_state__btn.setText("继续支付");

                break;
            case 1:// 支付完，去评论
                bill_share.setVisibility(View.VISIBLE);

                switch (response.getIs_comment()) {
                case 0:// 未评论
                    bill_state__btn.setVisibility(View.VISIBLE);
                    bill_state__btn.setText("去评论");
                    break;
                case 1:// 已评论
                    bill_state__btn.setVisibility(View.GONE);
                    break;

                default:
                    break;
                }
                break;

            default:
                break;
            }

            // 判断显示“支付方式”
            switch (Integer.parseInt(response.getPay_type())) {
            // pay_type codes: 1 is account balance, 2 is Alipay and 4 is WeChat; any other number,
            // 3 included, shows unpaid. The string has to parse as an int.
            case 1:
                bill_pay_type.setText("账户余额");
                break;
            case 2:
                bill_pay_type.setText("支付宝");
                break;
            case 4:
                bill_pay_type.setText("微信");
                break;
            default:
                bill_pay_type.setText("未支付");
                break;
            }

            // Order items are passed to the list adapter only when present; otherwise the adapter
            // keeps whatever it already holds.
            if (response.getData() != null) {
                billDetailAdapter.updateData(response.getData());
            }

        }
    }

    @Override
    public void requestFailed(Object result) {
        super.requestFailed(result);
    }

    @Override
    public void refreshFailed() {
        super.refreshFailed();
        // Once the base class has handled a refresh failure, this screen opens login
        // unconditionally.
        IntentManager.intentLoginActivity(this);
    }

}
